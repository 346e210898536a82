/*
 * Turns a Throwable into something the user sees: either a toast of its message, or a notification
 * whose action opens a support email. That email is prefilled with a title, a template body, the
 * app's about info, the stack trace and the caller's text. reportBug builds that email with
 * createBugReport, which uses stackTraceToString. On Nougat or later it also walks causeChain and
 * drops errors from dead remote processes before posting.
 */
package com.fenvolia.taskerm.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.DeadObjectException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.fenvolia.taskerm.notification.IconSource;
import com.fenvolia.taskerm.notification.NotificationButton;
import com.fenvolia.taskerm.notification.NotificationChannelInfo;
import com.fenvolia.taskerm.notification.TaskerNotification;
import net.ixletro.android.taskerm.Kid;
import com.fenvolia.taskerm.notification.ResourceIconSource;
import com.fenvolia.taskerm.notification.SupportEmailNotification;
import com.fenvolia.taskerm.rx.RxUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.StorageUtil;

public final class BugReporter {
    /**
     * The title is the app name, " - " and the throwable's toString, e.g. "<app name> -
     * java.io.IOException: x". The body opens with two lines for the user to fill in, followed by
     * about info, stack trace and extraText, each block separated by a blank line.
     */
    public static final TitleText createBugReport(Throwable throwable, Context context, String extraText) {
        Intrinsics.checkParameterIsNotNull(throwable, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(extraText, "extraText");
        return new TitleText(AppUtils.getAppName(context) + " - " + throwable, "This happened when I:\nI can always reproduce it: yes/no\n\n" + AppUtils.getAboutInfo(context) + "\n\n" + stackTraceToString(throwable) + "\n\n" + extraText + "\n");
    }

    /**
     * Captures printStackTrace output, including any "Caused by" sections, in an in-memory writer.
     */
    public static final String stackTraceToString(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "receiver$0");
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter((Writer) sw));
        String stackTrace = sw.toString();
        Intrinsics.checkExpressionValueIsNotNull(stackTrace, "sw.toString()");
        return stackTrace;
    }

    /**
     * The toast is shown from a block handed to RxUtils.runOnMainThread, so callers need not be on
     * the main thread.
     */
    public static final void showErrorToast(final Throwable throwable, final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        RxUtils.runOnMainThread(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.show();
                return Unit.INSTANCE;
            }

            public final void show() {
                // A null throwable or a throwable with a null message shows nothing.
                if (throwable != null) {
                    String message = throwable.getMessage();
                    if (message != null) {
                        StorageUtil.showMessage(context, message, new Object[0]);
                    }
                }

            }
        });
    }

    /**
     * Returns the throwable followed by its causes, outermost first; a null input gives an empty
     * list. For A caused by B, where B has no cause, the result is [A, B].
     */
    public static final List<Throwable> causeChain(Throwable throwable) {
        ArrayList<Throwable> result = new ArrayList<>();

        for (Throwable exception = throwable; exception != null; exception = exception.getCause()) {
            result.add(exception);
            // Stop on exceptions that report themselves as their own cause.
            if (Intrinsics.areEqual(exception.getCause(), exception)) {
                break;
            }
        }

        return (List<Throwable>) result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static final void reportBug(Throwable throwable, Context context, String extraText) {
        Intrinsics.checkParameterIsNotNull(throwable, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(extraText, "extraText");
        // In a standalone kid app nothing is reported at all.
        if (!Kid.checkStandalone(context)) {
            // The cause scan runs only on Nougat or later; on older versions the error goes
            // straight on to be reported.
            if (AndroidVersion.versionChecks.isNougatOrLater()) {
                // Errors caused by a dead remote process are not reported.
                boolean hasDeadObject = false;
                for (Throwable cause : causeChain(throwable)) {
                    if (cause instanceof DeadObjectException) {
                        hasDeadObject = true;
                        break;
                    }
                }

                if (hasDeadObject) {
                    return;
                }
            }

            // The report's title and text only fill the email opened from the notification; the
            // notification itself shows "<app name> Error" and the raw exception message.
            TitleText report = createBugReport(throwable, context, extraText);
            String title = AppUtils.getAppName(context) + " Error";
            String text = throwable.getMessage();
            String reportTitle = report.getTitle();
            String reportText = report.getText();
            NotificationButton actionNotificationButton = new SupportEmailNotification(context, reportTitle, reportText);
            IconSource iconSource = new ResourceIconSource(R.drawable.mw_action_bug_report);
            // Notifications are posted on the channel with id "bugreport" and the name "Bug
            // Reports".
            NotificationChannelInfo channelInfo = new NotificationChannelInfo("bugreport", "Bug Reports", "Notifications for when an unexpected error occurred in Tasker and the user should report it to the developer.", 4, -65536, null, false, null, false, null, null, 2016, null);
            // subscribe() with no arguments starts the post; no result or error handler is
            // attached here.
            new TaskerNotification(context, title, "Plase click to report error to developer", null, null,
                    text, false, iconSource, null, null, null, 0, 0L, actionNotificationButton, false, false, null, null, null, channelInfo, 515928, null).post()
                    .subscribe();
        }

    }
}
