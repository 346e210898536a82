/*
 * Applies, stores and restores navigation bar settings. A NavigationBarSetting is logged, its icon
 * paths are resolved through the task store and profile data, and the resulting string is written
 * to sysui_nav_bar. When that string is empty, the setting is removed instead, and the Global
 * hide-bar and key-order settings are rewritten. The last setting is kept as JSON in default
 * preferences, and reapplyLastSetting applies a new NavigationBarSetting and then the saved one.
 * Calls wait on Rx results with blockingGet, so they hold the calling thread until each settings
 * write finishes.
 */
package com.fenvolia.taskerm.action.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolia.taskerm.json.GsonProvider;
import com.fenvolia.taskerm.navigationbar.NavigationBarTaskStore;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.settings.SecureSetting;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.TaskerData;
import net.ixletro.android.taskerm.TaskerLog;

public final class NavigationBarKt {
    /**
     * The public functions here only forward to the private implementations further down.
     */
    public static final void toggleKeyOrder(Context context, String value) {
        applyKeyOrder(context, value);
    }

    public static final Boolean applyOrRemoveValue(SecureSettingValue settingValue, Context context) {
        return applyOrRemove(settingValue, context);
    }

    public static final NavigationBarSetting loadLastSetting(Context context) {
        return getLastSetting(context);
    }

    public static final void storeLastSetting(Context context, NavigationBarSetting setting) {
        saveLastSetting(context, setting);
    }

    /**
     * Does nothing when no setting was saved. Otherwise a new NavigationBarSetting is applied
     * first, and the saved one one second later. Any exception is logged, not rethrown. The work
     * is passed as a callable to RxUtils.fromCallableInBackground.
     */
    public static final void reapplyLastSetting(final Context context) {
        RxUtils.fromCallableInBackground(new Function0() {
            public final void reapply() {
                try {
                    NavigationBarSetting lastSetting = loadLastSetting(context);
                    if (lastSetting == null) {
                        return;
                    }

                    applyNavigationBar(context, new NavigationBarSetting());
                    Thread.sleep(1000L);
                    applyNavigationBar(context, lastSetting);
                } catch (Exception e) {
                    TaskerLog.logException("NavigationBar", "Can't apply last navigation bar input", e);
                }
            }

            @Override
            public Object invoke() {
                this.reapply();
                return Unit.INSTANCE;
            }
        });
    }

    public static final void applyNavigationBar(Context context, NavigationBarSetting setting) {
        applyNavigationBarSetting(context, setting);
    }

    private static final SecureSetting hideBarSetting() {
        return new SecureSetting(SettingType.Global, "navigationbar_hide_bar", false, 0, 0, 28, null);
    }

    private static final SecureSettingValue hideBarValue(boolean hide) {
        return new SecureSettingValue(hideBarSetting(), hide ? "1" : "0");
    }

    private static final SecureSetting keyOrderSetting() {
        return new SecureSetting(SettingType.Global, "navigationbar_key_order", false, 0, 0, 28, null);
    }

    private static final SecureSettingValue keyOrderValue(boolean value) {
        return new SecureSettingValue(keyOrderSetting(), value ? "1" : "0");
    }

    private static final void applyKeyOrder(Context context, String value) {
        try {
            // Nothing is changed when the current key order cannot be read as a non-empty string.
            String currentOrder = SecureSettingsHelper.readValue(context, keyOrderSetting()).blockingGet();
            CharSequence sequence = (CharSequence) currentOrder;
            if (sequence == null || sequence.length() == 0) {
                return;
            }

            // Hide-bar is written as "0" when the value contains the text pin[0.0000001] and as
            // "1" otherwise, so an empty value sets it to "1".
            SecureSettingsHelper.apply(context, hideBarValue(!StringsKt.contains((CharSequence) value, (CharSequence) "pin[0.0000001]", false))).blockingGet();
            // Only an empty value goes on to touch the key order.
            if (!Intrinsics.areEqual(value, "")) {
                return;
            }

            // Any stored order other than "1" counts as not reversed: a stored "1" is written as
            // "0" then "1", and a stored "0" as "1" then "0".
            boolean reversed = Intrinsics.areEqual(currentOrder, "1");
            // Write the opposite order first, then the current one again
            SecureSettingsHelper.apply(context, keyOrderValue(!reversed)).blockingGet();
            SecureSettingsHelper.apply(context, keyOrderValue(reversed)).blockingGet();
        } catch (Exception e) {
            TaskerLog.logThrowableInfo("NavigationBar", "Couldn't toggle bar order", (Throwable) e);
        }
    }

    private static final Boolean applyOrRemove(SecureSettingValue settingValue, Context context) {
        Single<Boolean> result;
        // An empty value removes the setting instead of writing it, and runs applyKeyOrder with
        // that empty value, which also rewrites hide-bar and the key order. The Boolean returned
        // comes from the write or remove, through blockingGet.
        if (((CharSequence) settingValue.getValue()).length() == 0) {
            result = SecureSettingsHelper.remove(context, settingValue);
            applyKeyOrder(context, settingValue.getValue());
        } else {
            result = SecureSettingsHelper.apply(context, settingValue);
        }

        return result.blockingGet();
    }

    private static final NavigationBarSetting getLastSetting(Context context) {
        SharedPreferences preferences = PreferenceUtilsKt.getDefaultPreferences(context);
        String json = preferences.getString("LAST_NAVIGATION_BAR", null);
        NavigationBarSetting setting;
        if (json != null) {
            // Gson parses the stored JSON; a missing key gives null, which reapplyLastSetting
            // treats as nothing to restore.
            setting = GsonProvider.getGson().fromJson(json, NavigationBarSetting.class);
        } else {
            setting = null;
        }

        return setting;
    }

    private static final void saveLastSetting(Context context, NavigationBarSetting setting) {
        // Stored under the same preference key that getLastSetting reads.
        PreferenceUtilsKt.putObject$default(context, "LAST_NAVIGATION_BAR", setting, null, 4, null);
    }

    private static final void applyNavigationBarSetting(Context context, NavigationBarSetting setting) {
        TaskerLog.logInfo("NavigationBar", "Applying Navigation bar input: " + TaskerUtilKt.toJson(setting));
        NavigationBarTaskStore taskStore = new NavigationBarTaskStore(context);
        final TaskerData taskerData = ProfileStore.getData(context);

        // Icon paths in the bar value are replaced by resolving each one through getIconForTask
        // against the profile data loaded above.
        String value = taskStore.replaceIconPaths(setting.getNavigationBarValue(), new Function1() {
            public final String resolveIconPath(String it) {
                return TaskerUtilKt.getIconForTask(taskerData, it);
            }

            @Override
            public Object invoke(Object it) {
                return this.resolveIconPath((String) it);
            }
        });
        // A throwaway NavigationBarAction supplies createPrompt, so the value targets
        // sysui_nav_bar; a value that is empty after replacement leads to removal.
        applyOrRemove(new NavigationBarAction().createPrompt(context, value), context);
    }
}
