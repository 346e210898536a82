package com.fenvolia.taskerm.util

import android.Manifest

/** Permissions the app asks for by name. */
class TaskerPermission {
    companion object {
        val writeSettings: String = Manifest.permission.WRITE_SETTINGS
        val writeSecureSettings: String = Manifest.permission.WRITE_SECURE_SETTINGS
    }
}
