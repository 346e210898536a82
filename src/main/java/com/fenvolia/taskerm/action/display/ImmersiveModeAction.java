/*
 * Defines the immersive mode action by turning a mode string into a Global policy_control value.
 * createPrompt calls buildPolicy, which resolves the mode and writes "null*" for off. For any
 * other mode it writes that mode's immersive key followed by "=*". Mode "4" reads the current
 * policy_control value on the calling thread to choose between off and the last used mode. Every
 * other non-off mode is saved through ImmersivePrefs for later toggles.
 */
package com.fenvolia.taskerm.action.display;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import io.reactivex.Single;

import com.fenvolia.taskerm.helper.setting.SettingActionHelper;
import com.fenvolia.taskerm.helper.setting.SettingInput;
import com.fenvolia.taskerm.settings.SecureSetting;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.settings.SettingsException;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class ImmersiveModeAction extends SettingActionHelper {
    private final int defaultTitle;

    @Override
    public String[] getPermissions(Context context, Object settingInput) {
        return PermissionChecker.Companion.getWriteSecurePermissions();
    }

    @Override
    public Integer getDescriptionRes(Resources resources, int i, Action action) {
        return Integer.valueOf(R.array.immersive_mode_sources);
    }

    @Override
    public RotationAction createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new RotationAction(executeService, action, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    @Override
    public SecureSettingValue createPrompt(Context context, String str) {
        return new SecureSettingValue(SettingType.Global, "policy_control", buildPolicy(str, context), false, 0, 0, 48, null);
    }

    // Builds the policy_control value, e.g. "immersive.full=*", or "null*" to clear it.
    private final String buildPolicy(String str, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String mode = resolveMode(str, context);
        // For example, str "1" resolves to "1" and yields "immersive.status=*", while str "0"
        // yields "null*".
        boolean clear = mode.hashCode() == 48 && mode.equals("0");
        if (!clear) {
            StringBuilder stringBuilder2 = new StringBuilder();
            // Passes the raw str rather than mode, because getImmersiveValue runs resolveMode on
            // it again.
            stringBuilder2.append(getImmersiveValue(str, context));
            stringBuilder2.append('=');
            str = stringBuilder2.toString();
        } else {
            str = "null";
        }
        stringBuilder.append(str);
        stringBuilder.append('*');
        return stringBuilder.toString();
    }

    // Mode "4" toggles: off when immersive mode is on, else the last used mode ("3" if none was stored).
    private final String resolveMode(String str, Context context) {
        // Modes other than "0" and "4" are stored before being returned, so a later toggle can
        // restore them. "4" itself is never stored.
        if (!"4".equals(str)) {
            if (!"0".equals(str)) {
                ImmersivePrefs.setLastImmersiveMode(context, str);
            }
            return str;
        }
        // blockingGet waits on the current thread for the setting read and rethrows any error from
        // it.
        Boolean bool = isImmersiveEnabled(context).blockingGet();
        if (bool.booleanValue()) {
            return "0";
        }
        str = ImmersivePrefs.getLastImmersiveMode(context);
        return str == null ? "3" : str;
    }

    private final Single<Boolean> isImmersiveEnabled(Context context) {
        // The read value goes through ImmersiveFilter, so any value containing "immersive" counts
        // as enabled.
        return SecureSettingsHelper.readValue(context, new SecureSetting(SettingType.Global, "policy_control", false, 0, 0, 28, null)).map(ImmersiveFilter.INSTANCE);
    }

    private final String getImmersiveValue(String str, Context context) {
        // For example, "2" maps to "immersive.navigation". A mode outside "0" to "3", such as "7"
        // or an unexpected stored last mode, throws a SettingsException.
        switch (resolveMode(str, context)) {
            case "0":
                return "immersive.full";
            case "1":
                return "immersive.status";
            case "2":
                return "immersive.navigation";
            case "3":
                return "immersive.full";
            default:
                throw sneakyThrow(new SettingsException("Could not set immersive mode to " + str));
        }
    }

    public ImmersiveModeAction() {
        super(new ActionSpec(906, R.string.an_immersive_mode, 40, 4, "immersive_mode", 0, R.string.pl_mode, "", 0, 1));
        this.defaultTitle = 5112;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception propagates unchanged.
        // Declaring a RuntimeException return lets callers write throw sneakyThrow(...) to end a
        // branch.
        throw (T) thrown;
    }
}
