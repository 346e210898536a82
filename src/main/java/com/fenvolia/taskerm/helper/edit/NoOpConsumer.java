/*
 * Shared consumer that takes a SecureSettingValue and discards it; StateEditHelper passes it where
 * the other helpers pass null.
 */
package com.fenvolia.taskerm.helper.edit;

import com.fenvolia.taskerm.settings.SecureSettingValue;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

final class NoOpConsumer<T> implements Consumer<SecureSettingValue> {

    public static final NoOpConsumer INSTANCE;

    static {
        INSTANCE = new NoOpConsumer();
    }

    /**
     * Only the non-null check runs; the value is otherwise ignored.
     */
    public final void ignore(SecureSettingValue name) {
        Intrinsics.checkParameterIsNotNull(name, "it");
    }

    @Override
    public void accept(SecureSettingValue item) {
        ignore(item);
    }
}
