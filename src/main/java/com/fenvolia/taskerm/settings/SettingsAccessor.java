/*
 * Base class for reading and writing one settings namespace through RxJava Singles. Subclasses
 * supply getType, read, readAll, write and reset. toggleOrWrite is the shared entry point for
 * changes: it either writes the given value or, when the value equals
 * SecureSettingsHelper.toggleMarker, flips the current "0" or "1" value in a Single built by
 * RxUtils.singleInBackground.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.content.Context;

import com.fenvolia.taskerm.rx.RxUtils;
import io.reactivex.Single;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract class SettingsAccessor {
    private final Context context;

    public SettingsAccessor(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public abstract SettingType getType();

    public abstract Single<SettingsList> readAll();

    public abstract Single<String> read(final String key);

    public final Single<Boolean> toggleOrWrite(final String key, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        final class ToggleTask extends Lambda implements Function0 {
            ToggleTask() {
                super(0);
            }

            public final Single<Boolean> toggle() {
                // Blocks on read inside the task; this local value shadows the method parameter,
                // which held the toggle marker.
                String value = SettingsAccessor.this.read(key).blockingGet();
                if (value != null) {
                    String newVal;
                    switch (value) {
                        case "0":
                            newVal = "1";
                            return SettingsAccessor.this.write(key, newVal);
                        case "1":
                            newVal = "0";
                            return SettingsAccessor.this.write(key, newVal);
                    }
                }

                // Any current value other than "0" or "1", including an empty string, fails the
                // toggle with SettingsException.
                throw rethrow(new SettingsException("This setting can't be toggled"));
            }

            public Object invoke() {
                return this.toggle();
            }

            // Throws the given exception without having to declare it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // Example: with a current value of "1", passing the marker writes "0". Passing "1" goes
        // straight to write without reading first.
        return Intrinsics.areEqual((Object) value, (Object) SecureSettingsHelper.toggleMarker) ? RxUtils.singleInBackground((Function0) new ToggleTask()) : this.write(key, value);
    }

    public abstract Single<Boolean> reset(String key);

    protected abstract Single<Boolean> write(String key, String value);

    protected final ContentResolver getResolver() {
        ContentResolver contentResolver = this.context.getContentResolver();
        Intrinsics.checkExpressionValueIsNotNull(contentResolver, "context.contentResolver");
        return contentResolver;
    }

    public final Context getContext() {
        return this.context;
    }
}
