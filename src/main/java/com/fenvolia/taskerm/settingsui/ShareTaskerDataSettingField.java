/*
 * Checkbox field for preference "sExps", default true, with its label and help text;
 * SettingFieldList.isShareTaskerDataEnabled reads the same key.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;

import net.ixletro.android.taskerm.R;

public final class ShareTaskerDataSettingField extends BooleanSettingField {
    public ShareTaskerDataSettingField(Activity context) {
        super(context, "sExps", true, R.id.share_tasker_data_after_export_label, R.string.share_tasker_data_after_export_label, R.id.share_tasker_data_after_export_checkbox, new HelpInfo(R.id.button_share_tasker_data_after_export_help, R.string.settings_help_share_tasker_data_after_export));
    }
}
