/*
 * Pairs a required MessageState with an optional payload of type T.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageWrapper<T> {

    private final MessageState message;
    private final T payload;

    public MessageWrapper(MessageState messageState, Object payload, int defaults, DefaultConstructorMarker marker) {
        // Bit 2 replaces the payload with null.
        this(messageState, (T) ((defaults & 2) != 0 ? null : payload));
    }

    public MessageWrapper(MessageState messageState, T t) {
        Intrinsics.checkNotNullParameter(messageState, "message");
        this.message = messageState;
        this.payload = t;
    }

    public MessageWrapper() {
        // Builds a message with what 1 and no bundle (isOneOnly true, text and index null) and a
        // null payload.
        this(new MessageState(1, null, 2, null), null, 2, null);
    }

    public final MessageState getMessage() {
        return this.message;
    }

    public final T getPayload() {
        return this.payload;
    }
}
