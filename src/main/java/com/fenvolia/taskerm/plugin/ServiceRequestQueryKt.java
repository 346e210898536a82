/*
 * Chooses, on Oreo and later, whether ServiceRequestQuery is enabled, based on the quick
 * notification channel. The work runs on the main thread. When the channel is enabled, a
 * placeholder notification is posted and the service component is disabled; otherwise the
 * component is enabled. Any exception is passed to BugReporter and is not rethrown.
 */
package com.fenvolia.taskerm.plugin;

import android.app.NotificationManager;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.notification.NotificationContextKt;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.BugReporter;
import com.fenvolia.taskerm.util.ForegroundNotifications;

public final class ServiceRequestQueryKt {
    public static final void refreshQueryService(final Context receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // Before Oreo the component state is left unchanged.
        if(AndroidVersion.versionChecks.isBeforeOreo()) return;
        RxUtils.runOnMainThread(new Function0(){

            @Override
            public Object invoke() {
                try {
                    boolean isQuickChannelEnabled = ForegroundNotifications.isQuickChannelEnabled(receiver);
                    if(isQuickChannelEnabled){
                        NotificationManager notificationManager = NotificationContextKt.getNotificationManager(receiver);
                        if(notificationManager != null) {
                            // The notification id is the hash of "quick", so repeated refreshes
                            // replace one notification instead of adding more.
                            notificationManager.notify("quick".hashCode(), ForegroundNotifications.createPlaceholderNotification(receiver));
                        }
                    }

                    // The flag is the inverse of the channel state. For example, channel enabled
                    // (true) gives setComponentEnabled(..., false). blockingGet waits on this
                    // thread for the change to finish.
                    AppUtils.setComponentEnabled(receiver, ServiceRequestQuery.class, !isQuickChannelEnabled).blockingGet();
                } catch(Exception e){
                    BugReporter.reportBug((Throwable) e, receiver, "Enabling Disabling Service Request Query based on unimporatant notification");
                }
                return Unit.INSTANCE;
            }
        });
    }
}
