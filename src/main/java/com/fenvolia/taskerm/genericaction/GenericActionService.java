/*
 * Base for generic actions that run inside a service. It names ServiceGenericAction as the runner
 * and starts that runner through the foreground-or-service helper.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.util.ForegroundNotifications;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class GenericActionService extends GenericAction<Service> {
    /**
     * Passes mask 1, so the id becomes a random UUID string.
     */
    public GenericActionService() {
        this(null, 1, null);
    }

    public GenericActionService(String id) {
        super(id);
    }

    // Bit 0 of the mask means no id was given, so a random one is used
    public GenericActionService(String id, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? UUID.randomUUID().toString() : id);
    }

    @Override
    public Class<?> getRunnerClass() {
        // The runner class is the service that receives the action intent and executes it.
        return ServiceGenericAction.class;
    }

    @Override
    public void startRunning(Context context, Intent intent) {
        ForegroundNotifications.startForegroundOrService$default(context, intent, 0, true, false, 20, null);
    }
}
