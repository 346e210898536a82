package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the error message shown when device admin is not enabled
final class DeviceAdminMessage extends Lambda implements Function0 {

    /**
     * One shared instance is used, and invoke always returns the same fixed text.
     */
    public static final DeviceAdminMessage INSTANCE = new DeviceAdminMessage();

    DeviceAdminMessage() {
        super(0);
    }

    public final String getMessage() {
        return "need device admin enabled";
    }

    @Override
    public Object invoke() {
        return getMessage();
    }
}
