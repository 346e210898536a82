package com.fenvolia.taskerm.call;

import a.a.j.b_2;

import b.e.b.l;

/**
 * Shared factory for the publisher that each PhoneStateHandler feeds through publish().
 */
final class PhoneStateSubjectFactory extends l implements b.e.a.a_2 {
    public static final PhoneStateSubjectFactory INSTANCE;

    public final b_2<PhoneStateHandler.PhoneState> createPublisher() {
        b_2 subject = b_2.h();
        return subject;
    }

    @Override
    public final Object invoke() {
        return this.createPublisher();
    }

    PhoneStateSubjectFactory() {
        super(0);
    }

    static {
        PhoneStateSubjectFactory instance = new PhoneStateSubjectFactory();
        INSTANCE = instance;
    }
}
