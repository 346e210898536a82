/*
 * Reads the platform's hidden Settings.System.PUBLIC_SETTINGS set by reflection into a new
 * HashSet; before Android M, or on any failure, the set is empty.
 */
package com.fenvolia.taskerm.settings

import android.os.Build
import android.provider.Settings
import android.util.ArraySet
import java.util.HashSet

object PublicSettingsProvider {
    fun readPublicSettings(): HashSet<String> =
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                HashSet(
                    Settings.System::class.java.getField("PUBLIC_SETTINGS")
                        .get(null) as ArraySet<String>
                )
            } else {
                HashSet()
            }
        } catch (t: Throwable) {
            HashSet()
        }
}
