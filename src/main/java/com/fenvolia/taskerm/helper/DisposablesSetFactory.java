/*
 * A stateless factory, shared through INSTANCE, that creates the set from
 * DebugReportsKt.newConcurrentSet. BaseHelper uses that set to mirror its CompositeDisposable.
 */
package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.util.DebugReportsKt;

import io.reactivex.disposables.Disposable;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DisposablesSetFactory extends Lambda<Set<Disposable>> implements Function0<Set<Disposable>> {
    public static final DisposablesSetFactory INSTANCE = new DisposablesSetFactory();

    DisposablesSetFactory() {
        super(0);
    }

    @Override
    public final Set<Disposable> invoke() {
        return DebugReportsKt.newConcurrentSet();
    }
}
