/*
 * Sends one request to an external app's service and returns a Single that emits a single
 * ExecutionResult. An explicit intent carries a PluginResultReceiver whose callback completes a
 * SingleSubject with the reply. If no service matches the intent, a notification is posted
 * instead, and the Single emits a failure once that notification is up. Otherwise the service is
 * started and the subject is awaited for the request's timeout. Replies are handled on a single
 * lazily created named handler shared by all requests.
 */
package net.ixletro.android.tasker;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.SingleSubject;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.notification.SupportEmailNotification;
import com.fenvolia.taskerm.notification.IconSource;
import com.fenvolia.taskerm.notification.UrlNotification;
import com.fenvolia.taskerm.notification.NotificationButton;
import com.fenvolia.taskerm.notification.NotificationChannelInfo;
import com.fenvolia.taskerm.notification.ResourceIconSource;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.NamedMessageHandler;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.concurrent.TimeUnit;

import net.ixletro.android.taskerm.TaskerLog;

public final class ExternalAppHelper {
    static final KProperty[] handlerDelegates = new KProperty[]{(KProperty)Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(ExternalAppHelper.class, "app_marketRemoteServerPostOreoRelease"), "handlerExternalTaskerService", "getHandlerExternalTaskerService()Lcom/fenvolia/taskerm/util/HandlerBackgroundNoMessages;"))};
    /**
     * Created on first use and reused afterwards, so every request's replies arrive on the same
     * handler.
     */
    private static final Lazy handlerLazy = LazyKt.lazy((Function0) ServiceHandlerFactory.INSTANCE);

    public static final Single<ExecutionResult> sendRequest(final PluginRequest request) {
        Intrinsics.checkNotNullParameter(request, "input");
        // Stays pending until the receiver callback fires; the Single returned in the service
        // branch reads from it.
        final SingleSubject subject = SingleSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "SingleSubject.create<SimpleResult>()");
        Intent intent = new Intent();
        // Targets one exact package and class, so the service lookup below succeeds only if that
        // component is installed and exported.
        intent.setComponent(new ComponentName(request.getPackageName(), request.getClassName()));
        Handler handler = getExternalHandler().getHandler();
        final class ResultCallback extends Lambda implements Function2 {
            ResultCallback() {
                super(2);
            }

            /**
             * Runs on the shared handler when the external service sends its result code and
             * optional bundle.
             */
            public final void onResult(int code, Bundle bundle) {
                String[] logs = logsFromBundle(bundle);
                if (logs != null) {
                    for (String log : logs) {
                        TaskerLog.logInfo("ExternalApp", log);
                    }
                }
                // Priority is a permission error first, then an explicit error string, then the
                // result code. For example, a bundle holding both needed permissions and an error
                // string yields the permission failure.
                FailureResult permissionError = permissionErrorResult(bundle, request.getAppName());
                FailureResult error = errorFromBundle(bundle);
                ExecutionResult codeResult = errorResultFromCode(code);
                ExecutionResult finalResult = permissionError != null ? (ExecutionResult)permissionError : error != null ? (ExecutionResult)error : codeResult;
                subject.onSuccess(finalResult);
            }

            @Override
            public Object invoke(Object code, Object bundle) {
                this.onResult(((Number)code).intValue(), (Bundle)bundle);
                return Unit.INSTANCE;
            }
        }
        Function2 receiver = (Function2)(new ResultCallback());
        // The receiver is parcelled into the intent so the external service can call back into
        // this process.
        intent.putExtra("com.fenvolia.taskersettings.EXTRA_PLUGIN_RECEIVER", (Parcelable)(new PluginResultReceiver(handler, receiver)));
        // Lets the caller add its own extras, such as request type and input, after the receiver
        // extra is in place.
        request.getModifyIntent().invoke(intent);
        Single result;
        String assertMessage;
        // Zero matching services means the app is missing or does not expose this service, so the
        // user is prompted instead.
        if(request.getContext().getPackageManager().queryIntentServices(intent, 0).size() == 0) {
            // The GooglePlay source offers an install link, and any other source offers contact
            // with the developer.
            String notificationText = request.getInstallSource() == AppSource.GooglePlay
                    ? "Please click here to install the '" + request.getAppName() + "' app to " + request.getReason()
                    : "Please click here to contact the developer about this issue. The developer can help.";
            NotificationButton action = (request.getInstallSource() == AppSource.GooglePlay ? (NotificationButton)(new UrlNotification(request.getContext(), "market://details?id=" + request.getPackageName(), true)) : (NotificationButton)(new SupportEmailNotification(request.getContext(), request.getAppName(), "Please let me know how I can get " + request.getFeatureName() + " working again.")));
            Context context = request.getContext();
            String id =  TaskerUtilKt.getFormattedString(net.ixletro.android.taskerm.R.string.cant_modify_setting, request.getContext(), new Object[0]);
            // Per-package tag, so repeated failures for the same app share one notification tag.
            String tag = "taskerexternalapp" + request.getPackageName();
            IconSource icon = (IconSource)(new ResourceIconSource(net.ixletro.android.taskerm.R.drawable.mw_hardware_security));
            NotificationChannelInfo notificationChannelInfo = PermissionChecker.Companion.createNotificationChannel();
            result = (new TaskerNotification(context, id, notificationText, null, null, null, false, icon, null, tag, null, 0, 0L, action, false, false, null, null, null, notificationChannelInfo, 515448, null)).post().map((Function)(new Function() {
                public final FailureResult mapNotification(Notification it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Emits only after the notification is posted, with the caller's error text
                    // plus a pointer to the notification.
                    return new FailureResult(request.getErrorMessage() + ". Check notification.");
                }

                            @Override
            public Object apply(Object value) {
                return mapNotification((Notification)value);
            }
            }));
            assertMessage = "NotificationInfo(\n      …. Check notification.\") }";
        } else {
            request.getContext().startService(intent);
            // The timeout is in seconds. A late or missing reply makes the subject fail with a
            // timeout, which the mapper turns into a FailureResult.
            result = subject.timeout(request.getTimeout(), TimeUnit.SECONDS).onErrorResumeNext((Function)ExternalAppErrorMapper.INSTANCE);
            assertMessage = "resultProvider.timeout(t…(SimpleResultError(it)) }";
        }
        Intrinsics.checkNotNullExpressionValue(result, assertMessage);
        return result;
    }

    private static final NamedMessageHandler getExternalHandler() {
        Lazy handlerLazy = ExternalAppHelper.handlerLazy;
        return (NamedMessageHandler)handlerLazy.getValue();
    }

    /**
     * -1 is the only success code; any other value, for example 0, becomes a generic failure.
     */
    private static final ExecutionResult errorResultFromCode(int code) {
        return code == -1 ? (ExecutionResult) new SuccessResult() : new FailureResult("Unknown error setting");
    }

    /**
     * Returns null when the bundle or its permissions array is absent, so the caller can fall
     * through to other checks.
     */
    private static final FailureResult permissionErrorResult(Bundle bundle, String appName) {
        if (bundle != null) {
            String[] permissions = bundle.getStringArray("com.fenvolia.taskersettings.EXTRA_NEEDED_PERMISSIONS");
            if (permissions != null) {
                // A limit of -1 means no truncation. For example, ["A","B"] gives "<appName> needs
                // permissions: A, B".
                return new FailureResult(appName + " needs permissions: " + ArraysKt.joinToString(permissions, ", ", "", "", -1, "...", null));
            }
        }

        return null;
    }

    /**
     * Null bundle or missing error string yields null, leaving the decision to the result code.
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

    /**
     * Log lines the external app sent back; each one is written to the local log before the result
     * is chosen.
     */
    private static final String[] logsFromBundle(Bundle bundle) {
        return bundle != null ? bundle.getStringArray("com.fenvolia.taskersettings.EXTRA_LOGS") : null;
    }
}
