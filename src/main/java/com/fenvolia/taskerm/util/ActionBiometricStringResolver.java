/*
 * Resolves a string resource id to text through TaskerUtilKt.getFormattedString, using the
 * action's context and no format arguments. invoke unboxes the id from any Number, so the class
 * also works as a Kotlin Function1.
 */
package com.fenvolia.taskerm.util;

import com.fenvolia.taskerm.genericaction.ActivityGenericAction;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ActionBiometricStringResolver extends Lambda implements Function1 {
    final ActivityGenericAction $context;

    public final String getString(int id) {
        return TaskerUtilKt.getFormattedString(id, this.$context, new Object[0]);
    }

    @Override
    public Object invoke(Object id) {
        return getString(((Number) id).intValue());
    }

    ActionBiometricStringResolver(ActivityGenericAction context) {
        super(1);
        this.$context = context;
    }
}
