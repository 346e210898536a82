package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the error message shown when app usage stats access is missing
final class AppUsageStatsAccessMessage extends Lambda implements Function0 {

    /**
     * One shared instance is used, and invoke returns the same fixed text on every call.
     */
    public static final AppUsageStatsAccessMessage INSTANCE = new AppUsageStatsAccessMessage();

    AppUsageStatsAccessMessage() {
        super(0);
    }

    public final String getMessage() {
        return "need app usage stats access";
    }

    @Override
    public Object invoke() {
        return getMessage();
    }
}
