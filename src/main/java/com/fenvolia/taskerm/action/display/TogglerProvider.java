/*
 * Lazy initializer for LockScreenAction's serviceToggler. As a Function0, each invoke builds a new
 * AccessibilityServiceState for the stored ExecuteService, and LazyKt.lazy calls it when the value
 * is first accessed.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.accessibility.AccessibilityServiceState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ExecuteService;

final class TogglerProvider extends Lambda<AccessibilityServiceState> implements Function0<AccessibilityServiceState> {
    TogglerProvider(ExecuteService service) {
        // Arity 0 matches Function0.
        super(0);
        this.service = service;
    }

    public final AccessibilityServiceState createToggler() {
        return new AccessibilityServiceState(this.service);
    }

    @Override
    public AccessibilityServiceState invoke() {
        return createToggler();
    }

    final ExecuteService service;

}
