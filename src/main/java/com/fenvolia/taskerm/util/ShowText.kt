package com.fenvolia.taskerm.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import net.ixletro.android.taskerm.StorageUtil

/**
 * Puts the text on the clipboard and shows it, so the user can paste it elsewhere.
 */
fun Context.showText(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
    StorageUtil.showMessage(this, text)
}
