/*
 * Binds the Google API key text field to preference "gak", with a null default that
 * StringSettingField turns into "", plus its help button and text.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;

import net.ixletro.android.taskerm.R;

public final class GoogleApiKeySettingField extends StringSettingField {
    public GoogleApiKeySettingField(Activity context) {
        super(context, "gak", null, R.id.settings_google_api_key_label, R.string.dt_google_api_key, R.id.google_api_key_edit, new HelpInfo(R.id.button_google_api_key_help, R.string.settings_help_google_api_key));
    }
}
