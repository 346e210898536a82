package com.fenvolia.taskerm.json;

import b.d_2;
import b.e.b.t;
import b.e.b.x;
import b.e_2;

public final class GsonProvider {
    static final b.h.g[] delegates = new b.h.g[]{(b.h.g) x.a(new t(x.a(GsonProvider.class, "app_marketRemoteServerPostOreoRelease"), "gson", "getGson()Lcom/google/gson/Gson;"))};
    private static final d_2 gsonLazy$delegate;

    /**
     * Returns the value held by gsonLazy$delegate, which the static initializer builds from
     * GsonFactory.INSTANCE.
     */
    public static final com.google.b.e_2 getGson2() {
        d_2 lazy = gsonLazy$delegate;
        b.h.g property = delegates[0];
        return (com.google.b.e_2) lazy.b();
    }

    static {
        gsonLazy$delegate = e_2.a((b.e.a.a_2) GsonFactory.INSTANCE);
    }
}
