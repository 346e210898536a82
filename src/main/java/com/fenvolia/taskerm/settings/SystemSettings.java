/*
 * Writes system settings through one of two routes chosen per key: before Oreo, or for a key in
 * the public system-settings list, it uses the inherited resolver write; otherwise it calls
 * PluginSettingWriter and maps its ExecutionResult to true. A FailureResult is checked by reading
 * the key back, and a SettingsVerificationException is thrown when the value read back differs
 * from the one written. The reported type is System.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.ResultFactory;
import net.ixletro.android.tasker.PluginSettingWriter;

public final class SystemSettings extends ResolverSettingsAccessor {

    @Override
    public SettingType getType() {
        return storageType;
    }

    private final SettingType storageType;

    @Override
    protected Single<Boolean> write(String key, String value) {
        Single<Boolean> result;

        if (AndroidVersion.versionChecks.isBeforeOreo() || SecureSettingsHelper.getPublicSystemSettings().contains(key)) {
            result = super.write(key, value);
        } else {
            Context context = getContext();
            // On failure, check whether the value was written anyway before reporting an error
            result = PluginSettingWriter.setSetting(context, key, value)
                    .map(new Function<ExecutionResult, Boolean>() {
                        @Override
                        public Boolean apply(ExecutionResult it) {
                            if (it instanceof FailureResult) {
                                // blockingGet makes the mapping step wait on the read-back, which
                                // is requested as a System-type setting for the same key.
                                String actualValue = SecureSettingsHelper.readValue(getContext(), new SecureSetting(SettingType.System, key, false, 0, 0, 24, null)).blockingGet();
                                // TextUtils.equals treats two nulls as equal; writing "1" and
                                // reading "1" accepts the failed write.
                                if (!TextUtils.equals(actualValue, value))
                                    throw new SettingsVerificationException(((FailureResult) it).getMessage());
                                ResultFactory.success((Object) null);
                            }
                            // Both a success and a verified failure end here, so this route never
                            // yields false.
                            return true;
                        }
                    });

        }

        return result;
    }

    public SystemSettings(Context context) {
        super(context);

        storageType = SettingType.System;
    }
}
