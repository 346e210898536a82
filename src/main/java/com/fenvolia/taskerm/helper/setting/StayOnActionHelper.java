/*
 * Defines the stay-on-while-plugged-in action. The constructor registers a fixed ActionSpec.
 * createPrompt targets the "stay_on_while_plugged_in" key in the Global settings table. Execution
 * uses a general IntegerSettingAction rather than an executor specific to this action, and editing
 * and input come from SettingActionHelper.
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

public final class StayOnActionHelper extends SettingActionHelper {


    public StayOnActionHelper() {
        super(new ActionSpec(
                820,
                R.string.an_stay_on_while_plugged_in,
                40,
                2,
                "stay_on",
                0,
                R.string.pl_mode,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Delegates to createExecute, so the override and direct callers share one construction
        // path.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }


    @Override
    public SecureSettingValue createPrompt(Context context, String prompt) {
        return new SecureSettingValue(SettingType.Global, "stay_on_while_plugged_in", prompt, false, 0, 0, 48, null);
    }

    public IntegerSettingAction createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        // A new IntegerSettingAction is built for each run. The bundle argument is not passed on.
        return new IntegerSettingAction(executeService, action, this);
    }
}
