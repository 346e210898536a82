/*
 * Editor helper for the two arguments of the notification settings action: position 0 picks an app
 * package and position 1 picks a notification channel. Each pick runs inside
 * RxUtils.runInBackground, waits on its dialog with blockingGet and writes the chosen value back
 * with setArgText. A pick that yields null leaves the argument unchanged.
 */
package com.fenvolia.taskerm.action.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.MessageWrapper;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import kotlin.Unit;

import net.ixletro.android.taskerm.ActionEdit;

public final class NotificationChannelEdit extends ActionEditHelper<IntentInputData> {

    @Override
    public boolean canDo(int i) {
        boolean met;
        // Any index other than 0 and 1 reports false.
        switch (i) {
            case 0:
                met = true;
                break;
            case 1:
                met = AndroidVersion.versionChecks.isOreoOrLater();
                break;
            default:
                met = false;
                break;
        }
        return met;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void handleArgs(ArgsHolder argsHolder, ActionEditActivityHelper actionEditHelper2, IntentInputData intentInputData) {
        RxUtils.runInBackground(() -> {
            if (argsHolder.getPosition() == 0) {
                Result<String, StringErrorInfo> info = (Result) DialogsKt.showAppSelector((Context) getActionEdit()).blockingGet();
                if (info != null) {
                    String selectedPackage = info.getPayload();
                    if (selectedPackage != null) {
                        getActionEdit().setArgText(0, selectedPackage);
                    }
                }
            }
            // The version check repeats canDo's rule, so on older releases position 1 does nothing
            // here.
            if (argsHolder.getPosition() == 1 && AndroidVersion.versionChecks.isOreoOrLater()) {
                // A null or empty package counts as the editor's own package and opens the channel
                // picker; any other package shows the error dialog instead.
                CharSequence appPackage = intentInputData.getAppPackage();
                // only the channels of this app can be listed
                if (!(appPackage == null || appPackage.length() == 0)
                        && !intentInputData.getAppPackage().equals(getActionEdit().getPackageName())) {
                    // The error dialog is awaited too, so the lambda returns only after its Single
                    // completes.
                    DialogsKt.showOkTextDialog((Activity) getActionEdit(), net.ixletro.android.taskerm.R.string.word_error,
                            getActionEdit().getString(net.ixletro.android.taskerm.R.string.dc_cant_find_categories_other_apps))
                            .blockingGet();
                } else {
                    // A null payload skips the write below; otherwise the channel's id, not its
                    // display name, goes into argument 1.
                    NotificationChannel channel = (NotificationChannel) ((MessageWrapper) DialogsKt.pickNotificationChannel((Activity) getActionEdit(),
                            (String) null).blockingGet()).getPayload();
                    if (channel != null) {
                        getActionEdit().setArgText(1, channel.getId());
                    }
                }
            }
            // The lambda must return a value, so it ends with Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    public NotificationChannelEdit(ActionEdit actionEdit, ActionBase<IntentInputData, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}
