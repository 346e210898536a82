package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.accessibility.AccessibilityTogglerTasker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ExecuteService;

/**
 * Arity-0 Kotlin lambda used as the Lazy initializer. Each invoke builds a new toggler for the
 * stored service.
 */
final class TogglerProvider extends Lambda implements Function0<AccessibilityTogglerTasker> {
    TogglerProvider(ExecuteService service) {
        super(0);
        this.service = service;
    }

    public final AccessibilityTogglerTasker createToggler() {
        return new AccessibilityTogglerTasker(this.service);
    }

    @Override
    public AccessibilityTogglerTasker invoke() {
        return createToggler();
    }

    final ExecuteService service;

}
