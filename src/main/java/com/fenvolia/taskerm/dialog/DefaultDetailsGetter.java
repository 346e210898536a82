package com.fenvolia.taskerm.dialog;

import b.e.a.b_2;
import b.e.b.g;
import b.e.b.l;

final class DefaultDetailsGetter extends l implements b_2 {
    public static final DefaultDetailsGetter INSTANCE = new DefaultDetailsGetter();

    DefaultDetailsGetter() {
        super(1);
    }

    public final DialogItem getDetails(Object object) {
        // String.valueOf turns a null item into the name "null" instead of throwing.
        String text = String.valueOf(object);
        int defaults = 2;
        g marker = null;
        // defaults 2 gives an item with no details icon.
        return new DialogItem(text, null, defaults, marker);
    }

    @Override
    public Object invoke(Object object) {
        return getDetails(object);
    }
}
