package com.fenvolia.taskerm.json;

import b.e.b.l;

import com.google.b.e_2;

final class GsonFactory extends l implements b.e.a.a_2 {
    public static final GsonFactory INSTANCE;

    /**
     * Each call builds a new e_2; any sharing comes only from the holder in GsonProvider.
     */
    public final e_2 create() {
        return new e_2();
    }

    @Override
    public Object invoke() {
        return this.create();
    }

    GsonFactory() {
        super(0);
    }

    static {
        GsonFactory factory = new GsonFactory();
        INSTANCE = factory;
    }
}
