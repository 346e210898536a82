/*
 * Maps the install-prompt notification from the setting-write path to a FailureResult with a fixed
 * message. The caller thus sees a failure right after the user has been notified.
 */
package net.ixletro.android.tasker;

import android.app.Notification;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import com.fenvolia.taskerm.util.FailureResult;

final class NotificationErrorMapper<T, R> implements Function<T, R> {
    public static final NotificationErrorMapper INSTANCE = new NotificationErrorMapper();

    public final FailureResult mapNotification(Notification it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return new FailureResult("Can't change this system setting. Check notification.");
    }

    @Override
    public Object apply(Object t) {
        return mapNotification((Notification)t);
    }
}
