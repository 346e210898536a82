/*
 * Zero-argument Kotlin function object that returns the fixed text "need notification access"; the
 * shared INSTANCE is the failure message for the notification access action.
 */
package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NotificationAccessMessage extends Lambda implements Function0 {
    public final String getMessage() {
        return "need notification access";
    }

    @Override
    public Object invoke() {
        return getMessage();
    }


    public static final NotificationAccessMessage INSTANCE = new NotificationAccessMessage();

    NotificationAccessMessage() {
        super(0);
    }
}
