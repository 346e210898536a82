/*
 * Supplies the fixed error text used when the write-settings permission is still missing after the
 * permission request.
 */
package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WriteSettingsMessage extends Lambda<String> implements Function0<String> {
    public static final WriteSettingsMessage INSTANCE = new WriteSettingsMessage();

    WriteSettingsMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "need write settings permissions";
    }
}
