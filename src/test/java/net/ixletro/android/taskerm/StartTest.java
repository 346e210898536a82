package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.taskerm.util.TaskerApp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** the licensing stand-in refuses, so Main tells the user, opens the licensing page and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TaskerApp.class)
public class StartTest {
    @Test
    public void unlicensedStartShowsNoticeOpensLicensingAndFinishes() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        String title = main.getString(R.string.licence_status_not_licensed);
        AlertDialog notice = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && title.contentEquals(Shadows.shadowOf(d).getTitle()) ? d : null;
        });
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.isFinishing() ? main : null);

        Intent licensing = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, licensing.getAction());
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertFalse(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theFirstStartAsksToAcceptTheDisclaimerAndRecordsIt() throws Exception {
        ActivityController<Main> start = Robolectric.buildActivity(Main.class).setup();
        Main main = start.get();
        assertFalse(StorageUtil.hasAcceptedDisclaimer(main));

        String title = main.getString(R.string.f_accept_disclaimer);
        AlertDialog disclaimer = waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && title.contentEquals(Shadows.shadowOf((AlertDialog) d).getTitle())) return (AlertDialog) d;
            return null;
        });
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StorageUtil.hasAcceptedDisclaimer(main));
        // closed before its licence check answers, so no notice of it reaches another test
        start.pause().stop().destroy();
    }

    /** The app's start as the host runs it: a new TaskerApp on base, then its onCreate. */
    static TaskerApp startApp(Context base) {
        TaskerApp app = new TaskerApp();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext", ReflectionHelpers.ClassParameter.from(Context.class, base));
        app.onCreate();
        return app;
    }

    /** The licensing answer comes from another thread: let the main thread work until it shows. */
    static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = what.call();
            if (value != null) return value;
            Thread.sleep(25);
        }
        fail("timed out");
        return null;
    }
}
