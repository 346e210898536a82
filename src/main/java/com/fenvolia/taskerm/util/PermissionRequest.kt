/*
 * Holds a permission request; action defaults to the requester's display name and description to
 * the permission description lowercased in the default locale.
 */
package com.fenvolia.taskerm.util

import android.content.Context

class PermissionRequest @JvmOverloads constructor(
    context: Context,
    private val requester: PermissionReasonBuilder,
    private val permission: String,
    val action: String = requester.getDisplayName(),
    val description: String = getPermissionDescription(permission, context).lowercase(java.util.Locale.getDefault())
) {
}
