/*
 * One-argument function that maps a state code to its name through StateSpecs.getStateNameByCode.
 * SpecType.State holds the shared INSTANCE as its name getter.
 */
package com.fenvolia.taskerm.util;

import net.ixletro.android.taskerm.StateSpecs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StateSpecNameGetter extends Lambda implements Function1 {
    public static final StateSpecNameGetter INSTANCE = new StateSpecNameGetter();

    StateSpecNameGetter() {
        super(1);
    }

    public final String getName(int code) {
        String n = StateSpecs.getStateNameByCode(code);
        // If StateSpecs returns a null name, this throws instead of passing null on.
        Intrinsics.checkExpressionValueIsNotNull(n, "StateSpecs.getStateNameByCode(it)");
        return n;
    }

    @Override
    public Object invoke(Object p1) {
        // The argument is unboxed through Number, so a null argument throws.
        return getName(((Number)p1).intValue());
    }
}
