/*
 * Names each thread it creates as the prefix, a dash and a running number starting at 1. For
 * example, "io" gives "io-1", then "io-2". The atomic counter gives distinct numbers even when
 * threads are created at the same time.
 */
package com.fenvolia.taskerm.rx;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private AtomicInteger threadCounter;

    public NamedThreadFactory(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.namePrefix = name;
        this.threadCounter = new AtomicInteger(0);
    }

    public Thread newThread(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        return new Thread(runnable, this.namePrefix + "-" + this.threadCounter.incrementAndGet());
    }
}
