package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.fenvolia.taskerm.settingsui.ActivitySettings;
import net.ixletro.android.taskerm.stubserver.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** U8: the settings screen stores its fields; the licence server refuses a key. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsFieldWritesItsPreference() {
        ActivityController<ActivitySettings> screen = Robolectric.buildActivity(ActivitySettings.class).setup();
        ((EditText) screen.get().findViewById(R.id.google_api_key_edit)).setText("AIza-test");
        screen.pause();
        assertEquals("AIza-test", StorageUtil.getPrefs(screen.get()).getString("gak", null));
    }

    @Test
    public void licenceServerRefusesTheKey() throws Exception {
        LicenceServer server = new LicenceServer();
        System.setProperty("taskerm.licence.url", server.getBaseUrl() + "cgi-bin/nph-validate.cgi");
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            final int[] answer = new int[1];
            LicenceCheckTask task = new LicenceCheckTask(activity, 0, false, (mode, result, feedback) -> answer[0] = result);
            task.deliverResult(task.doInBackground(LicenceCheckTask.buildUrl("ABCD-1234", 0)));
            assertEquals(499, answer[0]);
            assertFalse(activity.getSharedPreferences(TaskerConstants.stateyAction, 0).contains(TaskerConstants.ProfileDefaults.vddKey));
        } finally {
            System.clearProperty("taskerm.licence.url");
            server.stop();
        }
    }
}
