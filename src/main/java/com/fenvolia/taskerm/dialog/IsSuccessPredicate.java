/*
 * Tests whether a dialog result is in state two using isTwo; showOkOrDeleteNotice hands it to
 * fetchTipOnce.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.functions.Function1;

final class IsSuccessPredicate implements Function1<MessageState, Boolean> {
    public static final IsSuccessPredicate INSTANCE = new IsSuccessPredicate();

    IsSuccessPredicate() {
    }

    @Override
    public final Boolean invoke(MessageState messageState) {
        return messageState.isTwo();
    }
}
