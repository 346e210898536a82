/*
 * Thread-safe lazy value using double-checked locking. A volatile field holds either the computed
 * value or the EmptyObject sentinel, and the initializer runs under the lock only while the
 * sentinel is present. The sentinel lets a null result be cached, and reset() returns the field to
 * it so the next getValue computes again.
 */
package com.fenvolia.taskerm.util;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    private volatile Object _value;
    private final Function0<T> initializer;
    private final Object lock;

    @Override
    public boolean isInitialized() {
        return this._value != EmptyObject.INSTANCE;
    }

    @Override
    public String toString() {
        // Does not trigger initialisation; an uninitialised value prints a fixed message.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public final void reset() {
        this._value = EmptyObject.INSTANCE;
    }

    @Override
    public T getValue() {
        Object value = this._value;
        if (value != EmptyObject.INSTANCE) {
            return (T) value;
        }
        // Check again under the lock so the initializer runs only once
        synchronized (this.lock) {
            value = this._value;
            if (value == EmptyObject.INSTANCE) {
                value = this.initializer.invoke();
                this._value = value;
            }
        }
        return (T) value;
    }

    public SynchronizedLazy(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask marks the lock argument as omitted, so it becomes null and the instance
        // locks on itself.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public SynchronizedLazy(Function0<? extends T> initializer, Object lock) {
        this.initializer = (Function0<T>) initializer;
        this._value = EmptyObject.INSTANCE;
        this.lock = lock == null ? this : lock;
    }
}
