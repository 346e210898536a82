/*
 * Implements SettingsAccessor by calling the getter, setter, deleter and key-list functions of the
 * subclass's SettingType on the context's ContentResolver. read, write and reset make the call
 * immediately and wrap the result in Single.just. readAll hands a walk over every key in the
 * namespace's key set to RxUtils.fromCallableInBackground.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import com.fenvolia.taskerm.rx.RxUtils;
import io.reactivex.Single;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import net.ixletro.android.taskerm.TaskerLog;

public abstract class ResolverSettingsAccessor extends SettingsAccessor {
    public Single<String> read(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        String value = null;
        try {
            value = this.getType().getGetter().invoke(this.getResolver(), key);
        } catch (Exception e) {
            // A failing read is only logged under CUSTOM_SETTINGS and is then treated like a
            // missing key.
            TaskerLog.logInfo("CUSTOM_SETTINGS", e.getMessage());
        }

        // Single.just rejects null, so both a null from the getter and a failed read become the
        // empty string.
        Single<String> single = Single.just(value != null?value:"");
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just(\n           \u2026                   ?: \"\")");
        return single;
    }

    public Single<Boolean> reset(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        // The deleter runs when reset is called, not on subscribe, so an exception from it is
        // thrown from this call rather than emitted as a Single error.
        Boolean deleted = this.getType().getDeleter().invoke(this.getResolver(), key);
        Single<Boolean> single = Single.just(deleted);
        return single;
    }

    protected Single<Boolean> write(String key, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        // As with reset, the put happens now and its boolean result is only wrapped.
        Boolean written = this.getType().getSetter().invoke(this.getResolver(), key, value);
        Single<Boolean> single = Single.just(written);
        return single;
    }

    public Single<SettingsList> readAll() {
        final class ReadAllTask extends Lambda implements Function0 {
            ReadAllTask() {
                super(0);
            }

            public final SettingsList collect() {
                SettingsList result = new SettingsList();
                Iterable<String> keys = (Iterable<String>) ResolverSettingsAccessor.this.getType().getManualKeys().invoke();
                // Pre-sizes the list to the key count when the keys form a Collection, and to 10
                // otherwise.
                Collection<SecureSettingValue> values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));
                for (String key : keys) {
                    String value = ResolverSettingsAccessor.this.read(key).blockingGet();
                    CharSequence text = (CharSequence) value;
                    // Keys without a value become null and are filtered out below.
                    values.add(text == null || text.length() == 0 ? null : new SecureSettingValue(ResolverSettingsAccessor.this.getType(), key, value, false, 0, 0, 48, null));
                }
                // Example: keys a, b and c that read "1", "" and "0" give a list of a and c, each
                // with enabled false, order 0 and limit Integer.MAX_VALUE from mask 48.
                result.addAll((Collection) CollectionsKt.filterNotNull(values));
                return result;
            }

            public Object invoke() {
                return this.collect();
            }
        }
        return RxUtils.fromCallableInBackground((Function0) (new ReadAllTask()));
    }

    public ResolverSettingsAccessor(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
