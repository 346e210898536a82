/*
 * Defines the action that sets the default SMS app. The constructor registers a fixed ActionSpec
 * with the setting base. createPrompt targets the "sms_default_application" key in the Secure
 * settings table. Each run builds a SetSmsAppAction executor, and editing and input behaviour are
 * inherited from SettingActionHelper.
 */
package com.fenvolia.taskerm.helper.setting;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SettingType;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class SmsAppActionHelper extends SettingActionHelper {


    public SmsAppActionHelper() {
        super(new ActionSpec(
                252,
                R.string.an_set_sms_app,
                90,
                0,
                "set_sms_app",
                2,
                R.string.pl_app,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Exposes the typed createExecute through the base return type the framework calls.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }


    @Override
    public SecureSettingValue createPrompt(Context context, String prompt) {
        return new SecureSettingValue(SettingType.Secure, "sms_default_application", prompt, false, 0, 0, 48, null);
    }

    public SetSmsAppAction createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        // Only the service, the action and this helper reach the executor; the bundle argument is
        // not used.
        return new SetSmsAppAction(executeService, action, this);
    }
}
