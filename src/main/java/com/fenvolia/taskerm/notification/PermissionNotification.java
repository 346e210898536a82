/*
 * Button that launches GenericActionActivityRequestNormalPermissions for the given
 * PermissionChecker. With mask 12 the title is null and the icon is the context-based
 * ResourceIconSource.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;

import com.fenvolia.taskerm.genericaction.GenericActionActivity;
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestNormalPermissions;
import com.fenvolia.taskerm.util.PermissionChecker;

public final class PermissionNotification extends PendingActivityNotification {
    public PermissionNotification(Context context, PermissionChecker permissions) {
        super(context, (GenericActionActivity)(new GenericActionActivityRequestNormalPermissions(permissions, 31)), (String)null, (IconSource)null, 12, null);
    }
}
