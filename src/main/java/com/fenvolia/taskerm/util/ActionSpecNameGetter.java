/*
 * One-argument function that turns an action code into its name through ActionSpecs.
 * SpecType.Action holds the shared INSTANCE as its name getter.
 */
package com.fenvolia.taskerm.util;

import net.ixletro.android.taskerm.ActionSpecs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ActionSpecNameGetter extends Lambda implements Function1 {
    public static final ActionSpecNameGetter INSTANCE = new ActionSpecNameGetter();

    ActionSpecNameGetter() {
        super(1);
    }

    public final String getName(int code) {
        String n = ActionSpecs.getActionName(code);
        // If ActionSpecs returns a null name, this throws instead of passing null on to callers.
        Intrinsics.checkExpressionValueIsNotNull(n, "ActionSpecs.getActionName(it)");
        return n;
    }

    @Override public Object invoke(Object p1) {
        // The boxed argument is unboxed through Number, so a null argument throws.
        return getName(((Number) p1).intValue());
    }
}
