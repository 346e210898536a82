package com.fenvolia.taskerm.rx;

import b.e.b.l;

/**
 * Supplies the publisher that EventBus keeps in publisherLazy.
 */
final class SubjectFactory extends l implements b.e.a.a_2 {
    public static final SubjectFactory instance = new SubjectFactory();

    SubjectFactory() {
        super(0);
    }

    public final a.a.j.b_2<Object> create() {
        return a.a.j.b_2.h();
    }

    @Override
    public Object invoke() {
        return create();
    }
}
