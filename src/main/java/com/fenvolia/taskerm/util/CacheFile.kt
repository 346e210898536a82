package com.fenvolia.taskerm.util

import android.content.Context
import java.io.File

/**
 * A file of this name in the app's cache directory.
 */
fun Context.getCacheFile(name: String) = File(cacheDir, name)
