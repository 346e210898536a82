package com.fenvolia.taskerm.settingsui;

import b.e.a.a_2;
import b.e.b.l;
import b.o;

/**
 * A shared, stateless instance: invoking it does nothing.
 */
final class NoOpCallback extends l implements a_2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public final void run() {
    }

    NoOpCallback() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return o.a;
    }
}
