/*
 * Holds a share's description and title and converts them to and from PackedObject. toBundle nests
 * the packed form under the key "Share" in a parent object, fromBundle reads it back from there,
 * and parseBundle reads the nested object itself. Description and title use the keys "d" and "t",
 * and a null object or missing "Share" key yields null rather than an error.
 */
package com.fenvolia.taskerm.datashare.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ConfigSource;
import net.ixletro.android.taskerm.PackedObject;

public final class ShareExtras implements ConfigSource {
    public static final Companion companion = new Companion();
    private String description;
    private String title;

    public ShareExtras(String description, String title) {
        this.description = description;
        this.title = title;
    }

    public static final ShareExtras fromBundle(PackedObject packedObject) {
        return companion.fromBundle(packedObject);
    }

    public static final void toBundle(PackedObject p, ShareExtras share, int taskerVersion) {
        companion.toBundle(p, share, taskerVersion);
    }

    public static final ShareExtras parseBundle(PackedObject packedObject) {
        return companion.parseBundle(packedObject);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Forwards to the private constructor; the static companion field is created through the
         * private one directly.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the same "d" and "t" keys that toParams writes, so the two must change together.
         */
        public final ShareExtras parseBundle(PackedObject packedObject) {
            if (packedObject == null) return null;

            BundleGetter bundleGetter = new BundleGetter(packedObject);
            return new ShareExtras(
                    bundleGetter.get("d"),
                    bundleGetter.get("t")
            );
        }

        public final void toBundle(PackedObject p, ShareExtras share, int taskerVersion) {
            Intrinsics.checkNotNullParameter(p, "p");
            // A null share writes nothing, so a later fromBundle on the same parent finds no
            // "Share" key and returns null again.
            if(share == null) return;

            p.putObject("Share", share.toParams(taskerVersion));
        }

        public final ShareExtras fromBundle(PackedObject packedObject) {
            if (packedObject == null) return null;

            if(!packedObject.containsKey("Share")) return null;
            PackedObject shareBundleExtra = packedObject.getObject("Share");
            return parseBundle(shareBundleExtra);
        }

        /**
         * A Kotlin one-argument function over a fixed PackedObject; invoke casts its argument to
         * String, so any other type throws ClassCastException.
         */
        private final class BundleGetter extends Lambda implements Function1 {
            private final PackedObject bundle;

            BundleGetter(PackedObject packedObject) {
                super(1);
                bundle = packedObject;
            }

            public final String get(String key) {
                Intrinsics.checkNotNullParameter(key, "receiver$0");
                return bundle.getStringValue(key);
            }

            @Override
            public Object invoke(Object p) {
                return get((String) p);
            }
        }
    }

    @Override
    public PackedObject toParams(int taskerVersion) {
        // The object's name matches the key toBundle stores it under.
        PackedObject packedObject = new PackedObject("Share", 1);
        BundleSetter setter = new BundleSetter(packedObject);
        setter.set("d", getDescription());
        setter.set("t", getTitle());
        return packedObject;
    }

    /**
     * Two-argument counterpart of BundleGetter that writes strings into one PackedObject; invoke
     * returns Unit.INSTANCE as a Kotlin Function2 must.
     */
    private final class BundleSetter extends Lambda implements Function2 {
        private final PackedObject bundle;

        BundleSetter(PackedObject packedObject) {
            super(2);
            bundle = packedObject;
        }

        public final void set(String key, String value) {
            Intrinsics.checkNotNullParameter(key, "receiver$0");
            bundle.putString(key, value);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            set((String) obj, (String) obj2);
            return Unit.INSTANCE;
        }
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }
}
