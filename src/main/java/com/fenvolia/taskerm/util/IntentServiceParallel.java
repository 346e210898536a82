/*
 * Abstract Service base whose static array describes, through Kotlin reflection, a getExecutor()
 * getter returning a java.util.concurrent.ExecutorService.
 */
package com.fenvolia.taskerm.util;

import android.app.Service;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class IntentServiceParallel extends Service {
    // Property metadata for the delegated "executor" property
    static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(IntentServiceParallel.class), "executor", "getExecutor()Ljava/util/concurrent/ExecutorService;"))};
}
