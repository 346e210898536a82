/*
 * A single shared function that turns any object into a DialogItem named by the object's string
 * form, with no details.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

final class DefaultDetailsGetter extends Lambda implements Function1 {
    public static final DefaultDetailsGetter INSTANCE = new DefaultDetailsGetter();

    DefaultDetailsGetter() {
        super(1);
    }

    public final DialogItem getDetails(Object object) {
        // String.valueOf turns null into the text "null", so the name is never null and passes
        // DialogItem's check.
        String text = String.valueOf(object);
        // Mask 2 makes DialogItem ignore the details argument and store null.
        int defaults = 2;
        DefaultConstructorMarker marker = null;
        return new DialogItem(text, null, defaults, marker);
    }

    @Override
    public Object invoke(Object object) {
        return getDetails(object);
    }
}
