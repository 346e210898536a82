/*
 * Defines the location-mode action on top of the shared setting base. The constructor registers a
 * fixed ActionSpec. createPrompt describes the Secure setting "location_mode" that the prompt
 * reads and writes. Each execution gets a new LocationModeExecuteHelper. Editing and input
 * creation are inherited from SettingActionHelper, so only the spec, the prompt target and the
 * executor type set this action apart from the other setting helpers.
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

public final class LocationModeActionHelper extends SettingActionHelper {


    public LocationModeActionHelper() {
        super(new ActionSpec(
                905,
                R.string.an_location_mode,
                60,
                4,
                "location_mode",
                0,
                R.string.pl_mode,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Routes the framework's base-typed factory call through createExecute, so callers that
        // need the concrete executor type can call createExecute directly.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }


    @Override
    public SecureSettingValue createPrompt(Context context, String prompt) {
        return new SecureSettingValue(SettingType.Secure, "location_mode", prompt, false, 0, 0, 48, null);
    }

    public LocationModeExecuteHelper createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        // The bundle parameter is not handed on; the executor is built from the service, the
        // action and this helper only.
        return new LocationModeExecuteHelper(executeService, action, this);
    }
}
