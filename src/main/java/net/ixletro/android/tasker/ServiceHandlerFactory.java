/*
 * Lazy-initializer function that creates the single named message handler on which external-app
 * replies are delivered. It is invoked once through the helper's lazy delegate.
 */
package net.ixletro.android.tasker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.util.NamedMessageHandler;

final class ServiceHandlerFactory extends Lambda implements Function0 {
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
