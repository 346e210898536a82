/*
 * Checkbox field for preference "saena", default true, that reacts to each toggle through the
 * secondary app launch action for the new state.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.SecondaryAppKt;

import net.ixletro.android.taskerm.R;

public final class SecondaryAppEnabledSettingField extends BooleanSettingField {
    public SecondaryAppEnabledSettingField(Activity context) {
        super(context, "saena", true, R.id.secondary_app_enabled_label, R.string.secondary_app_enabled_label, R.id.secondary_app_enabled_checkbox, new HelpInfo(R.id.button_secondary_app_enabled_help, R.string.settings_help_secondary_app_enabled_export));
    }

    @Override
    public void onValueChanged(boolean value) {
        super.onValueChanged(value);
        // Builds the launch action for the new value and passes it, with the activity and
        // NoOpCallback, to RxUtils.subscribeLogged, so nothing further runs in this class.
        RxUtils.subscribeLogged(SecondaryAppKt.createLaunchAction((Context) getActivity(), value), (Context) getActivity(), NoOpCallback.INSTANCE);
    }
}
