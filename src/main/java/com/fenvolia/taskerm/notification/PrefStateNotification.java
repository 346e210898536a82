/*
 * Labelled button that starts a service to set the boolean preference prefKey to value, passing
 * notificationIdToCancel along. Mask 8 keeps the label but uses the context-based icon.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;

import com.fenvolia.taskerm.genericaction.GenericActionService;
import com.fenvolia.taskerm.genericaction.GenericActionServiceSetBooleanPrefState;

public class PrefStateNotification extends PendingServiceNotification {

    public PrefStateNotification(Context context, String label, String prefKey, boolean value, String notificationIdToCancel) {
        super(context, (GenericActionService)(new GenericActionServiceSetBooleanPrefState(prefKey, value, notificationIdToCancel)), label, (IconSource)null, 8, null);
    }
}
