/*
 * Defines the power-mode action. The constructor registers a fixed ActionSpec. createPrompt
 * targets the "low_power" key in the Global settings table. Each run builds a
 * PowerModeExecuteHelper, and the editing and input behaviour are inherited from
 * SettingActionHelper.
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

public final class PowerModeActionHelper extends SettingActionHelper {


    public PowerModeActionHelper() {
        super(new ActionSpec(
                175,
                R.string.an_power_mode,
                104,
                1,
                "power_mode",
                0,
                R.string.pl_mode,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Adapts the typed createExecute result to the base return type the framework calls
        // through.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }


    @Override
    public SecureSettingValue createPrompt(Context context, String prompt) {
        return new SecureSettingValue(SettingType.Global, "low_power", prompt, false, 0, 0, 48, null);
    }

    public PowerModeExecuteHelper createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        // As in the other setting helpers, the bundle argument is not passed to the executor.
        return new PowerModeExecuteHelper(executeService, action, this);
    }
}
