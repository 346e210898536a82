/*
 * Activity that shows over the lock screen and either forwards a fixed event to listeners or asks
 * the user what to do. If MonitorServiceHelper already has event id 2077, it publishes that event
 * and closes. Otherwise a background task shows a yes/no/disable dialog, acts on the chosen button
 * and then finishes the activity.
 */
package com.fenvolia.taskerm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.dialog.TextDialog;
import com.fenvolia.taskerm.helper.MonitorServiceHelper;
import com.fenvolia.taskerm.rx.RxUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.EventContext;

public final class ActivitySecondaryApp extends Activity {
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, shows over and dismisses the keyguard, and turns the screen on, so
        // the dialog is visible even when the device was locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // When something already listens for this event, just pass it on instead of asking the user
        if (MonitorServiceHelper.Companion.containsEventId(2077)) {
            MonitorServiceHelper.Companion.publishEvent(new EventContext(2077));
            finish();
        } else {
            // blockingGet waits for the user's choice, so the dialog flow runs through
            // RxUtils.runInBackground rather than on the thread calling onCreate.
            RxUtils.runInBackground(new Function0<Unit>() {
                public final void run() {
                    MessageState result = DialogsKt.showArgsDialog(new TextDialog(ActivitySecondaryApp.this, R.string.en_secondary_app_opened, R.string.dc_secondary_app_explained, R.string.button_label_yes, R.string.button_label_no, R.string.ml_disable, false, 0, 192, null)).blockingGet();
                    if (!result.isOne()) {
                        // For isTwo the user is told the feature can be enabled in settings, and
                        // then SecondaryAppKt.createLaunchAction runs with false; each step blocks
                        // until it is done.
                        if (result.isTwo()) {
                            DialogsKt.showOkDialog(ActivitySecondaryApp.this, R.string.en_secondary_app_opened, R.string.dc_secondary_app_can_be_enabled_in_settings).blockingGet();
                            SecondaryAppKt.createLaunchAction(ActivitySecondaryApp.this, false).blockingGet();
                        } else if (result.isZero()) {
                            // The isZero choice opens an external video link instead.
                            TaskerUtilKt.openUrl(ActivitySecondaryApp.this, "https://www.youtube.com/watch?v=WLsw2D2NJVU", false);
                        }
                    }

                    // Reached for every choice, including isOne, which does nothing else.
                    ActivitySecondaryApp.this.finish();
                }

                @Override
                public Unit invoke() {
                    run();
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
