/*
 * Value object for one permission key and whether that permission was granted. The key drives
 * every operation. watch shows a permission dialog labelled by getLabel and returns the dialog's
 * result as a Single. createNotification builds a notification for the same key, and getLabel
 * looks up the key's description. equals and hashCode use both fields, so the same key with
 * different granted flags gives unequal objects.
 */
package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.notification.PendingActivityNotification;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class Permission {

    private final String key;
    private final boolean granted;

    public Permission(String key, boolean granted) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.key = key;
        this.granted = granted;
    }

    public final Single<ExecutionResult> watch(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return PermissionUtilsKt.showPermissionDialog(key, context, getLabel(context));
    }

    public final PendingActivityNotification createNotification(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return PermissionUtilsKt.createPermissionNotification(key, context);
    }

    public final String getKey() {
        return key;
    }

    public final String getLabel(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return PermissionUtilsKt.getPermissionDescription(key, context);
    }

    public final boolean isGranted() {
        return granted;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once; otherwise only a Permission with an equal key and
        // the same flag is equal.
        if (this != other) {
            if (other instanceof Permission) {
                Permission permission = (Permission) other;
                if (Intrinsics.areEqual(key, permission.key) && granted == permission.granted) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int keyHash = this.key != null ? this.key.hashCode() : 0;
        int grantedHash = this.granted ? 1 : 0;
        // For example, a granted permission hashes to key.hashCode() times 31 plus 1, and an
        // ungranted one to key.hashCode() times 31.
        return keyHash * 31 + grantedHash;
    }

    @Override
    public String toString() {
        return "Permission(key=" + this.key + ", granted=" + this.granted + ")";
    }
}
