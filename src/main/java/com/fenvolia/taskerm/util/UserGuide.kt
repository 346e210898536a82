package com.fenvolia.taskerm.util

import android.content.Context
import net.ixletro.android.taskerm.HTMLView
import net.ixletro.android.taskerm.PrefUtil
import net.ixletro.android.taskerm.TaskerConstants

/** The online user guide's help page about an action, event or state (by kind and code), in the user's language. */
fun getUserGuideUrl(context: Context, type: SpecType, code: Int): String =
    HTMLView.buildDocUrl(
        PrefUtil.getLanguage(context.getSharedPreferences(TaskerConstants.preffyAction, 0)),
        "help/${type.name.lowercase()}$code.html"
    )
