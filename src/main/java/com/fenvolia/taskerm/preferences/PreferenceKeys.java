package com.fenvolia.taskerm.preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public class PreferenceKeys<T> {
    public static final KeyNames keys = new KeyNames(null);

    public static final class KeyNames {
        private KeyNames() {
        }

        /**
         * The marker argument is ignored. This constructor exists only so the shared keys instance
         * can be created.
         */
        public KeyNames(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a key from property.getName() followed by the suffix. A non-null explicitKey replaces
         * both, for example ("x", "_s", null) gives "x_s".
         */
        public final String propertyKey(KProperty<?> property, String suffix, String explicitKey) {
            Intrinsics.checkNotNullParameter(property, "property");
            Intrinsics.checkNotNullParameter(suffix, "suffix");
            return keyWithSuffix(property.getName(), suffix, explicitKey);
        }

        // An explicit key wins over the name with its suffix.
        public final String keyWithSuffix(String name, String suffix, String explicitKey) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(suffix, "suffix");
            return explicitKey == null ? name + suffix : explicitKey;
        }
    }
}
