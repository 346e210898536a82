/*
 * Supplies one Gson instance shared by the whole process. It is built by GsonFactory.INSTANCE the
 * first time getGson is called, through a Kotlin Lazy. The default Kotlin lazy is synchronized, so
 * concurrent first calls still end up with a single instance. Later calls return that cached
 * instance.
 */
package com.fenvolia.taskerm.json;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class GsonProvider {
    static final KProperty[] delegates = new KProperty[]{(KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(GsonProvider.class, "app_marketRemoteServerPostOreoRelease"), "gson", "getGson()Lcom/google/gson/Gson;"))};
    private static final Lazy gsonLazy$delegate;

    public static final com.google.gson.Gson getGson() {
        Lazy lazy = gsonLazy$delegate;
        return (com.google.gson.Gson) lazy.getValue();
    }

    static {
        gsonLazy$delegate = LazyKt.lazy((Function0) GsonFactory.INSTANCE);
    }
}
