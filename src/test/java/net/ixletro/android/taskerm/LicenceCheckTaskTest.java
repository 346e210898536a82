package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import net.ixletro.android.taskerm.stubserver.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the licence server (its loopback replacement) refuses a key; nothing is stored as validated. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTaskTest {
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
