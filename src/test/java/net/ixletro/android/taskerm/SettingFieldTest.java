package net.ixletro.android.taskerm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import com.fenvolia.taskerm.settingsui.SecondaryAppEnabledSettingField;
import com.fenvolia.taskerm.settingsui.SettingFieldList;
import com.fenvolia.taskerm.settingsui.ShareTaskerDataSettingField;
import com.fenvolia.taskerm.util.ActivitySecondaryApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** a settings field shows its stored value and writes what the user set. */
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

    @Test
    public void aFreshInstallShowsTheSecondaryAppOnAndInTheLauncher() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(R.layout.settings);
        new SettingFieldList(new SecondaryAppEnabledSettingField(activity)).loadAll(StorageUtil.getPrefs(activity));
        assertTrue(((CheckBox) activity.findViewById(R.id.secondary_app_enabled_checkbox)).isChecked());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        boolean listed = false;
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(launcher, 0))
            listed |= info.activityInfo.name.equals(ActivitySecondaryApp.class.getName());
        assertTrue(listed);
    }

    @Test
    public void theSecondaryLauncherAsksAndFinishesOnTheAnswer() throws InterruptedException {
        ActivitySecondaryApp screen = Robolectric.setupActivity(ActivitySecondaryApp.class);
        AlertDialog ask = null;
        for (int i = 0; i < 100 && ask == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if ((ask = ShadowAlertDialog.getLatestAlertDialog()) == null) Thread.sleep(50);
        }
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
    }
}
