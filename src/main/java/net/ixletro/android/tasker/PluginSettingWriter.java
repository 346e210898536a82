/*
 * Writes one key/value setting through the external settings app's settings service and returns a
 * Single with the outcome. It follows the same pattern as the generic external-app request, but
 * with a fixed component, the main handler for replies, and a fixed 5-second timeout. There is no
 * permission or log handling. A missing service always leads to an install-link notification.
 */
package net.ixletro.android.tasker;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.SingleSubject;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.notification.IconSource;
import com.fenvolia.taskerm.notification.UrlNotification;
import com.fenvolia.taskerm.notification.NotificationButton;
import com.fenvolia.taskerm.notification.ResourceIconSource;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.concurrent.TimeUnit;

public final class PluginSettingWriter {
    public static final Single<ExecutionResult> setSetting(Context context, String key, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // Completed once by the receiver callback; the service branch waits on it.
        final SingleSubject subject = SingleSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "SingleSubject.create<SimpleResult>()");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.fenvolia.taskersettings", "com.fenvolia.taskersettings.ServiceSettings"));

        class ResultCallback extends Lambda implements Function2 {
            ResultCallback() {
                super(2);
            }

            /**
             * An error string in the bundle wins over the code; with no string, -1 means success
             * and anything else is a generic failure.
             */
            public final void onResult(int code, Bundle bundle) {
                FailureResult error = errorFromBundle(bundle);
                ExecutionResult final_result = error != null ? (ExecutionResult)error : errorFromCode(code);
                subject.onSuccess(final_result);
            }

            @Override
            public Object invoke(Object code, Object bundle) {
                this.onResult(((Number)code).intValue(), (Bundle)bundle);
                return Unit.INSTANCE;
            }
        }
        Function2 receiver = new ResultCallback();
        // Replies are delivered on the main handler, unlike the shared named handler used for
        // generic requests.
        intent.putExtra("com.fenvolia.taskersettings.EXTRA_PLUGIN_RECEIVER", (Parcelable)(new PluginResultReceiver(RxUtils.mainHandler, receiver)));
        intent.putExtra("com.fenvolia.taskersettings.EXTRA_SETTING_KEY", key);
        intent.putExtra("com.fenvolia.taskersettings.EXTRA_SETTING_VALUE", value);
        Single result;
        String assertMessage;
        // No matching service means the app is missing, so an install prompt naming the key is
        // posted instead of starting a service.
        if(context.getPackageManager().queryIntentServices(intent, 0).size() == 0) {
            result = (new TaskerNotification(context,
                    TaskerUtilKt.getFormattedString(net.ixletro.android.taskerm.R.string.cant_modify_setting, context, new Object[0]),
                    "Please click here to install the 'Tasker Settings' app to change the '" + key + "' setting",
                    null, null, null, false,
                    (IconSource)(new ResourceIconSource(net.ixletro.android.taskerm.R.drawable.mw_hardware_security)),
                    null, "taskersettings",
                    null, 0, 0L, (NotificationButton)(new UrlNotification(context, "market://details?id=com.fenvolia.taskersettings", true)),
                    false, false, null, null, null,
                    PermissionChecker.Companion.createNotificationChannel(), 515448, null)).post().map((Function)(NotificationErrorMapper.INSTANCE));
            assertMessage = "NotificationInfo(\n      …. Check notification.\") }";
        } else {
            context.startService(intent);
            // After 5 seconds without a reply the subject fails, and SettingErrorMapper turns that
            // into a FailureResult.
            result = subject.timeout(5L, TimeUnit.SECONDS).onErrorResumeNext((Function)(SettingErrorMapper.INSTANCE));
            assertMessage = "resultProvider.timeout(5…(SimpleResultError(it)) }";
        }
        Intrinsics.checkNotNullExpressionValue(result, assertMessage);
        return result;
    }

    private static final ExecutionResult errorFromCode(int code) {
        return code == -1 ? (ExecutionResult) new SuccessResult() : new FailureResult("Unknown error setting");
    }

    /**
     * Returns null when there is no bundle or no error string, so the result code decides.
     */
    private static final FailureResult errorFromBundle(Bundle bundle) {
        if (bundle != null) {
            String error = bundle.getString("com.fenvolia.taskersettings.EXTRA_ERROR");
            if (error != null) {
                return new FailureResult(error);
            }
        }

        return null;
    }
}
