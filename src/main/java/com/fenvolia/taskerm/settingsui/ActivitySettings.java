package com.fenvolia.taskerm.settingsui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.StorageUtil;

/**
 * The settings screen: each field shows its stored value, and every value is stored when the
 * screen goes away.
 */
public final class ActivitySettings extends Activity {
    private SettingFieldList fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        fields = SettingsKt.createSettings(this);
        fields.loadAll(StorageUtil.getPrefs(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = StorageUtil.getPrefs(this).edit();
        fields.saveAll(editor);
        editor.commit();
    }
}
