/*
 * Tests whether a dialog result is in state two using isTwo; showReminderDialog hands it to
 * fetchTipOnce.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.functions.Function1;

final class HasResultPredicate implements Function1<MessageState, Boolean> {
    public static final HasResultPredicate INSTANCE = new HasResultPredicate();

    HasResultPredicate() {
    }

    @Override
    public final Boolean invoke(MessageState messageState) {
        return messageState.isTwo();
    }
}
