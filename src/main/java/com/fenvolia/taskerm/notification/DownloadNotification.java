/*
 * Button that opens the intent built by applyPlayStoreIntent for packageName and is labelled with
 * the bl_download string. Mask 56 gives a context-based ResourceIconSource and null extras and
 * channel.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.util.TaskerUtilKt;

import net.ixletro.android.taskerm.R;

public class DownloadNotification extends PendingActivityNotification {
    public DownloadNotification(Context context, String packageName, boolean allowGooglePlayInstall) {
        super(context, TaskerUtilKt.applyPlayStoreIntent(new Intent(), context, packageName, allowGooglePlayInstall), TaskerUtilKt.getFormattedString(R.string.bl_download, context), null, null, null, 56, null);
    }
}
