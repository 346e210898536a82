/*
 * Button that starts GenericActionSendEmailToSupport with title and text as its content. The
 * button itself gets a null title and the default icon through mask 12.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;

import com.fenvolia.taskerm.genericaction.GenericActionSendEmailToSupport;
import com.fenvolia.taskerm.genericaction.GenericActionService;

public class SupportEmailNotification extends PendingServiceNotification {

    public SupportEmailNotification(Context context, String title, String text) {
        super(context, (GenericActionService)(new GenericActionSendEmailToSupport(title, text)), (String)null, (IconSource)null, 12, null);
    }
}
