/*
 * Button that launches GenericActionActivityInsertGoogleApiKey. Mask 12 leaves it with no title
 * and with the context-based resource icon.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;

import com.fenvolia.taskerm.genericaction.GenericActionActivity;
import com.fenvolia.taskerm.genericaction.GenericActionActivityInsertGoogleApiKey;

public class GoogleApiKeyNotification extends PendingActivityNotification {
    public GoogleApiKeyNotification(Context context) {
        super(context, (GenericActionActivity)(new GenericActionActivityInsertGoogleApiKey()), (String)null, (IconSource)null, 12, null);
    }
}
