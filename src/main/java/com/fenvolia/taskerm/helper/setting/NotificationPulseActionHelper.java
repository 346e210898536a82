/*
 * Defines the notification-pulse action. Its constructor registers a fixed ActionSpec with the
 * setting base. createPrompt points the prompt at the "notification_light_pulse" key in the System
 * settings table. Execution is delegated to a new NotificationPulseExecuteHelper for each run, and
 * the editor and input come from SettingActionHelper.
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

public final class NotificationPulseActionHelper extends SettingActionHelper {


    public NotificationPulseActionHelper() {
        super(new ActionSpec(
                259,
                R.string.an_notification_pulse,
                20,
                2,
                "notification_pulse",
                3,
                R.string.pl_set,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Delegates to the typed createExecute, so the override and direct callers share one
        // construction path.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }


    @Override
    public SecureSettingValue createPrompt(Context context, String prompt) {
        // Unlike the location and SMS helpers, this prompt targets SettingType.System rather than
        // Secure.
        return new SecureSettingValue(SettingType.System, "notification_light_pulse", prompt, false, 0, 0, 48, null);
    }

    public NotificationPulseExecuteHelper createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        return new NotificationPulseExecuteHelper(executeService, action, this);
    }
}
