/*
 * Starts services and keeps them in the foreground across Android releases, gating the newer paths
 * on the device API level and on the app's target SDK from AppUtils. startForegroundOrService
 * picks between a plain start, a foreground-service start and a start routed through an activity,
 * with the defaults method filling omitted arguments from a bit mask. The placeholder methods
 * build a notification on the shared quick channel, using placeholderNotificationInfo for its
 * settings, and pass it to startForeground only when usesNotificationChannels is true. Context
 * predicates such as isBelowOreo compare the target SDK, not the device level, against fixed API
 * numbers.
 */
package com.fenvolia.taskerm.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.taskerm.notification.ChannelConfigNotification;
import com.fenvolia.taskerm.notification.NotificationChannelHelper;
import com.fenvolia.taskerm.notification.NotificationChannelInfo;
import com.fenvolia.taskerm.notification.TaskerNotification;

import net.ixletro.android.taskerm.TaskerLog;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ForegroundNotifications {

    @TargetApi(Build.VERSION_CODES.O)
    public static final Disposable startForegroundOrService(Context context, Intent intent, int i) {
        // Mask 24 is bits 8 and 16, so both booleans are forced to false while i passes through
        // unchanged.
        return startForegroundOrService$default(context, intent, i, false, false, 24, null);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final Disposable startForegroundOrService(Context context, Intent intent, int i, boolean tryStartServiceFirst) {
        // Mask 16 forces only startFromActivity to false; i and tryStartServiceFirst keep the
        // caller's values.
        return startForegroundOrService$default(context, intent, i, tryStartServiceFirst, false, 16, null);
    }

    // Starts the service plainly, or as a foreground service (optionally from an activity) when the API level calls for it
    @TargetApi(Build.VERSION_CODES.O)
    public static final Disposable startForegroundOrService(Context context, Intent intent, int i, boolean tryStartServiceFirst, boolean startFromActivity) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The gate is true only when i and the device level are both 26 or more; otherwise the
        // service is started plainly, which also keeps startForegroundService, an API 26 call,
        // from running on older devices.
        if (!AndroidVersion.versionChecks.isAtLeastApi(context, i)) {
            context.startService(intent);
            return null;
        }
        // Wraps the foreground start so the direct path and the try-plain-start-first path share
        // it; it captures context, intent and startFromActivity.
        final class ForegroundStartAction extends Lambda implements Function0 {
            public ForegroundStartAction() {
                super(0);
            }

            public final Disposable start() {
                // Without the activity route the service is started in the foreground directly and
                // nothing is left to dispose.
                if (!startFromActivity) {
                    context.startForegroundService(intent);
                    return null;
                }
                // Starts the service from whichever activity AppUtils.runOnActivity supplies,
                // wrapping the resulting ComponentName in a Single.
                final class ActivityServiceStarter extends Lambda implements Function1 {
                    public ActivityServiceStarter() {
                        super(1);
                    }

                    public final Single<ComponentName> startServiceFrom(Activity activity) {
                        Intrinsics.checkNotNullParameter(activity, "receiver$0");
                        return Single.just(activity.startService(intent));
                    }

                    @Override
                    public Object invoke(Object activity) {
                        return startServiceFrom((Activity) activity);
                    }
                }
                // Success is ignored and any error the activity route emits falls back to
                // startForegroundService. This is the only return path that yields a Disposable,
                // letting the caller cancel the pending start.
                return AppUtils.runOnActivity(context, (Function1) new ActivityServiceStarter()).subscribe((Consumer) NoOpComponentConsumer.instance, (Consumer) new Consumer() {

                    @Override // io.reactivex.functions.Consumer
                    public final void accept(Object error) {
                        Intrinsics.checkNotNullParameter(error, "it");
                        context.startForegroundService(intent);
                    }
                });
            }

            @Override // kotlin.jvm.functions.Function0
            public Object invoke() {
                return start();
            }
        }

        ForegroundStartAction foregroundStartAction = new ForegroundStartAction();
        // Without tryStartServiceFirst the foreground start runs at once.
        if (!tryStartServiceFirst) {
            return foregroundStartAction.start();
        }
        // A plain start that returns a ComponentName ends the method with null; a null result or
        // any thrown exception, which is swallowed, falls through to the foreground start.
        try {
            if (context.startService(intent) != null) {
                return null;
            }
        } catch (Exception e) {
        }
        return foregroundStartAction.start();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Disposable startForegroundOrService$default(Context context, Intent intent, int i, boolean tryStartServiceFirst, boolean startFromActivity, int mask, Object marker) {
        // Bit 4 takes i from AppUtils.getTaskerTargetSdk, bit 8 clears tryStartServiceFirst and
        // bit 16 clears startFromActivity. An explicit argument is kept only when its bit is
        // clear.
        if ((mask & 4) != 0) {
            i = AppUtils.getTaskerTargetSdk(context);
        }
        if ((mask & 8) != 0) {
            tryStartServiceFirst = false;
        }
        if ((mask & 16) != 0) {
            startFromActivity = false;
        }
        return startForegroundOrService(context, intent, i, tryStartServiceFirst, startFromActivity);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final Completable startPlaceholderNotification(Service service) {
        Intrinsics.checkNotNullParameter(service, "service");
        Context context = service;
        // Without channels the result completes at once and startForeground is never called.
        if (!usesNotificationChannels(context)) {
            Completable complete = Completable.complete();
            Intrinsics.checkNotNullExpressionValue(complete, "Completable.complete()");
            return complete;
        }
        // Builds the notification on the quick channel with placeholderNotificationInfo as its
        // channel settings.
        Completable completable = new TaskerNotification(context, null, null, null, null, null, false, null, null, null, null, 0, 0L, new ChannelConfigNotification(context, "quick"), false, false, null, null, null, placeholderNotificationInfo(), 516094, null).buildNotification().map((Function) new Function() {

            @Override // io.reactivex.functions.Function
            public Object apply(Object notification) {
                Intrinsics.checkNotNullParameter(notification, "it");
                // startForeground runs in the map step, once the built notification is emitted,
                // with the service's hashCode as the notification id.
                service.startForeground(service.hashCode(), (Notification) notification);
                return Unit.INSTANCE;
            }
        }).toCompletable();
        Intrinsics.checkNotNullExpressionValue(completable, "NotificationInfo(service\u2026        }.toCompletable()");
        return completable;
    }

    private static final NotificationChannelInfo placeholderNotificationInfo() {
        // Channel id quick matches the id given to Notification.Builder and to the
        // channel-settings intent, so all three refer to one channel.
        return new NotificationChannelInfo("quick", "Placeholder - Please Disable", "Placeholder notifications. Please disable.", 5, null, new long[]{0L}, false, null, false, null, null, 2000, null);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final void startForegroundCompat(Service service, int i) {
        Intrinsics.checkNotNullParameter(service, "receiver$0");
        Context context = service;
        // Returns without entering the foreground when channels are not in use, so no notification
        // is shown in that case.
        if (!usesNotificationChannels(context)) {
            return;
        }
        service.startForeground(i, createPlaceholderNotification(context));
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final void startForegroundCompat(Service service, String str) {
        Intrinsics.checkNotNullParameter(service, "receiver$0");
        Intrinsics.checkNotNullParameter(str, "id");
        // The id string's hashCode becomes the notification id, so equal strings always give the
        // same id.
        startForegroundCompat(service, str.hashCode());
    }

    public static final boolean isBeforeMarshmallow(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        return isTargetBelow(context, 23);
    }

    public static final boolean isTargetAtLeast(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        // Compares the app's target SDK, not the device level, so an app targeting 25 gets false
        // for 26 even on a newer device.
        return AppUtils.getTaskerTargetSdk(context) >= i;
    }

    public static final void stopForegroundCompat(Service service, String str) {
        Intrinsics.checkNotNullParameter(service, "receiver$0");
        Intrinsics.checkNotNullParameter(str, "tag");
        try {
            // The true argument also removes the notification; a failure is logged under the
            // caller's tag and not rethrown.
            service.stopForeground(true);
        } catch (Exception e) {
            TaskerLog.logInfo(str, "stopForeground: " + e.getMessage());
        }
    }

    public static final boolean isOreoOrLater(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        return isTargetAtLeast(context, 26);
    }

    public static final boolean isTargetBelow(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        return AppUtils.getTaskerTargetSdk(context) < i;
    }

    public static final boolean isBelowOreo(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        return isTargetBelow(context, 26);
    }

    public static final boolean isBelowPie(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        return isTargetBelow(context, 28);
    }

    public static final Notification createPlaceholderNotification(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        Notification.Builder notificationBuilder = new Notification.Builder(context, "quick").setContentTitle("Useless Notification").setContentText("Tap to disable. You don't need these.").setSmallIcon(AppUtils.getTaskerIconId(context));
        // Tapping the notification opens the settings screen of the quick channel for this app's
        // package.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, NotificationChannelHelper.createChannelSettingsIntent(context.getPackageName(), "quick"), PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(contentIntent);
        // The channel is created before build so the notification has a channel to post to when
        // startForeground uses it.
        createPlaceholderChannel(context);
        Notification build = notificationBuilder.build();
        Intrinsics.checkNotNullExpressionValue(build, "notificationBuilder.build()");
        return build;
    }

    private static final NotificationChannel createPlaceholderChannel(Context context) {
        return placeholderNotificationInfo().createChannel(context);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final boolean isQuickChannelEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        // Before Oreo the method answers false without looking up any channel.
        if (AndroidVersion.versionChecks.isBeforeOreo()) {
            return false;
        }
        NotificationChannel channel = NotificationChannelHelper.getChannel(context, "quick");
        // A channel that has not been created yet counts as enabled.
        if (channel == null) {
            return true;
        }
        return NotificationChannelHelper.isChannelEnabled(channel);
    }

    public static final boolean usesNotificationChannels(Context context) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        // Requires both the device level and AppUtils.getTaskerTargetSdk to be at least 26;
        // either one below 26 disables channels.
        return AndroidVersion.versionChecks.isAtLeast(26) && AppUtils.getTaskerTargetSdk(context) >= 26;
    }
}
