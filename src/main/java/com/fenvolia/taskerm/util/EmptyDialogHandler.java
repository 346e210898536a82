/*
 * No-op callback that ApiLevelGate passes to RxUtils.subscribeLogged for the warning dialog. It
 * only null-checks the emitted MessageState and returns Unit, so the dialog's outcome is ignored.
 */
package com.fenvolia.taskerm.util;

import com.fenvolia.taskerm.dialog.MessageState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyDialogHandler extends Lambda implements Function1 {
    public static final EmptyDialogHandler INSTANCE = new EmptyDialogHandler();

    EmptyDialogHandler() {
        super(1);
    }

    public final void handle(MessageState it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }

    @Override
    public Object invoke(Object p1) {
        handle((MessageState)p1);
        return Unit.INSTANCE;
    }
}
