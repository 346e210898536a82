/*
 * An error consumer that forgets the current tag by setting NfcTagUtil's shared holder to null,
 * without posting anything to the event bus.
 */
package com.fenvolia.taskerm.nfc;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * The clear tag handler
 */
final class TagClearHandler<T> implements Consumer<Throwable> {
    public static final TagClearHandler INSTANCE = new TagClearHandler();

    @Override
    public final void accept(Throwable th) {
        Intrinsics.checkParameterIsNotNull(th, "it");
        NfcTagUtil.setCurrentTag(null);
    }
}
