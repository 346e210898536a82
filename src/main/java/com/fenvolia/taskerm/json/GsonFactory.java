package com.fenvolia.taskerm.json;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.google.gson.Gson;

final class GsonFactory extends Lambda<Object> implements Function0<Object> {
    public static final GsonFactory INSTANCE;

    /**
     * Each call builds a new Gson; any sharing comes only from the holder in GsonProvider.
     */
    public final Gson create() {
        return new Gson();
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
