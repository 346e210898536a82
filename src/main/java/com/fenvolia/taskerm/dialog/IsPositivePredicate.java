/*
 * Tests whether a dialog result is in state two using isTwo; showTextDialog hands it to
 * fetchTipOnce.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.functions.Function1;

final class IsPositivePredicate implements Function1<MessageState, Boolean> {
    public static final IsPositivePredicate INSTANCE = new IsPositivePredicate();

    IsPositivePredicate() {
    }

    @Override
    public final Boolean invoke(MessageState messageState) {
        return messageState.isTwo();
    }
}
