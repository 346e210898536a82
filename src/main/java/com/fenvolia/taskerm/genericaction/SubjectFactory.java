package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies a new ActivityActionRunner for each ActivityGenericAction. The shared INSTANCE
 * holds no state.
 */
final class SubjectFactory extends Lambda implements Function0 {
    public final ActivityActionRunner<GenericActionActivity> createSubject() {
        return new ActivityActionRunner<>();
    }

    @Override
    public Object invoke() {
        return createSubject();
    }

    SubjectFactory() {
        super(0);
    }

    public static final SubjectFactory INSTANCE = new SubjectFactory();
}
