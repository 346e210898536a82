/*
 * Side effect run on each license result in TaskerLicenseChecker.Companion. When the status is
 * anything but Licensed, it posts a notification whose tap opens the licensing intent; a licensed
 * result does nothing.
 */
package com.fenvolia.taskerm.licensing;

import android.content.Context;

import com.fenvolia.taskerm.notification.NotificationChannelInfo;
import com.fenvolia.taskerm.notification.PendingActivityNotification;
import com.fenvolia.taskerm.notification.ResourceIconSource;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.TaskerApp;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.R;

final class LicenseStatusNotifier<T> implements Consumer {
    final Context context;
    final TaskerApp app;

    LicenseStatusNotifier(Context context, TaskerApp app) {
        this.context = context;
        this.app = app;
    }

    public final void notifyNotLicensed(Result<LicenseStatus, StringErrorInfo> licenseStatus) {
        if (licenseStatus.getPayload() != LicenseStatus.Licensed) {
            // The body starts from a string resource. If the result carries error info with a
            // non-null message, that message is appended after a blank line, so body "X" and error
            // "Y" give "X\n\nY".
            String license = TaskerUtilKt.getFormattedString(R.string.licence_feature_not_licensed_notification, this.context, new Object[0]);
            StringErrorInfo detail = licenseStatus.getError();
            if (detail != null) {
                String errorMessage = detail.getErrorMessage();
                if (errorMessage != null) {
                    license = license + "\n\n" + errorMessage;
                }
            }

            // blockingGet makes the calling thread wait until posting finishes, and a posting
            // failure is thrown from this consumer. In checkIsLicensed that exception becomes an
            // error that FallbackLicensedHandler then turns into Licensed.
            new TaskerNotification(this.app, TaskerUtilKt.getFormattedString(R.string.licence_status_not_licensed, this.context, new Object[0]), license, null, null, null, false, new ResourceIconSource(R.drawable.mw_hardware_security), null, "notlicensed", null, 0, 0L, new PendingActivityNotification(this.context, this.app.getLicenceChecker().getLicensingIntent(), null, null, null, null, 60, null), false, false, null, null, null, new NotificationChannelInfo("LicenseCheckerTasker", "License", "License related notifications", 0, null, null, false, null, false, null, null, 2040, null), 515448, null).post().blockingGet();
        }

    }

    public void accept(Object o) {
        this.notifyNotLicensed((Result) o);
    }
}
