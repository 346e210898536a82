/*
 * Zero-argument Kotlin function object that returns the fixed text "need overlay permissions"; the
 * shared INSTANCE is the failure message for the draw-overlay permission action.
 */
package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OverlayPermissionMessage extends Lambda implements Function0 {
    public final String getMessage() {
        return "need overlay permissions";
    }

    @Override
    public Object invoke() {
        return getMessage();
    }


    public static final OverlayPermissionMessage INSTANCE = new OverlayPermissionMessage();

    OverlayPermissionMessage() {
        super(0);
    }
}
