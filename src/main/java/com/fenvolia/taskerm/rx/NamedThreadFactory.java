package com.fenvolia.taskerm.rx;

import b.e.b.k;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private AtomicInteger threadCounter;

    public NamedThreadFactory(String name) {
        k.b(name, "name");
        this.namePrefix = name;
        this.threadCounter = new AtomicInteger(0);
    }

    public Thread newThread(Runnable runnable) {
        k.b(runnable, "runnable");
        // Numbering starts at 1 and never repeats within a factory. For example, prefix "io" gives
        // "io-1", then "io-2".
        return new Thread(runnable, this.namePrefix + "-" + this.threadCounter.incrementAndGet());
    }
}
