package net.ixletro.android.taskerm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.fenvolia.taskerm.settingsui.SettingFieldList;
import com.fenvolia.taskerm.settingsui.ShareTaskerDataSettingField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U8: a settings field shows its stored value and writes what the user set. */
@RunWith(RobolectricTestRunner.class)
public class SettingFieldTest {
    @Test
    public void shareAfterExportFieldWritesItsPreference() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(R.layout.settings);
        SharedPreferences prefs = StorageUtil.getPrefs(activity);
        SettingFieldList fields = new SettingFieldList(new ShareTaskerDataSettingField(activity));

        fields.loadAll(prefs);
        CheckBox box = activity.findViewById(R.id.share_tasker_data_after_export_checkbox);
        assertTrue(box.isChecked());

        box.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        fields.saveAll(editor);
        editor.commit();
        assertFalse(prefs.getBoolean("sExps", true));
        assertFalse(SettingFieldList.isShareTaskerDataEnabled(activity));
    }
}
