/*
 * Completes a dialog's SingleSubject with a MessageState built from the Android Message the dialog
 * sent to its WeakHandler; showArgsDialogFromBuilder pairs it with each new subject.
 */
package com.fenvolia.taskerm.dialog;

import android.os.Message;

import io.reactivex.subjects.SingleSubject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class MessageToSubject implements Function2<SingleSubject<MessageState>, Message, Unit> {
    public static final MessageToSubject INSTANCE = new MessageToSubject();

    MessageToSubject() {
    }

    @Override
    public final Unit invoke(SingleSubject<MessageState> singleSubject, Message message) {
        singleSubject.onSuccess(new MessageState(message));
        return Unit.INSTANCE;
    }
}
