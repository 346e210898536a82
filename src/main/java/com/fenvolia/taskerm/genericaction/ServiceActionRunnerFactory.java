/*
 * Supplies a new GenericActionRunner for services. ServiceGenericAction hands it to a lazy
 * delegate, so it runs once per service instance.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ServiceActionRunnerFactory extends Lambda<GenericActionRunner<Service, GenericActionService>> implements Function0<GenericActionRunner<Service, GenericActionService>> {
    public static final ServiceActionRunnerFactory INSTANCE = new ServiceActionRunnerFactory();

    ServiceActionRunnerFactory() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public final GenericActionRunner<Service, GenericActionService> invoke() {
        return new GenericActionRunner<>();
    }
}
