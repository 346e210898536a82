/*
 * A stateless factory, shared through INSTANCE, that BaseHelper's lazy field calls once per helper
 * to create its CompositeDisposable.
 */
package com.fenvolia.taskerm.helper;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DisposablesFactory extends Lambda<CompositeDisposable> implements Function0<CompositeDisposable> {
    public static final DisposablesFactory INSTANCE = new DisposablesFactory();

    DisposablesFactory() {
        super(0);
    }

        @Override
        public final CompositeDisposable invoke() {
        return new CompositeDisposable();
    }
}
