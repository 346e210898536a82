package net.ixletro.android.tasker;

import b.e.b.l;

import com.fenvolia.taskerm.util.NamedMessageHandler;

/**
 * Builds the NamedMessageHandler, named "ExternalTaskerService", that ExternalAppHelper uses to
 * receive service results.
 */
final class ServiceHandlerFactory extends l implements b.e.a.a_2 {
    public static final ServiceHandlerFactory INSTANCE = new ServiceHandlerFactory();

    final NamedMessageHandler createHandler() {
        return new NamedMessageHandler("ExternalTaskerService");
    }

    @Override
    public Object invoke() {
        return this.createHandler();
    }

    ServiceHandlerFactory() {
        super(0);
    }
}
