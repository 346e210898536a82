/*
 * Builds Android intents for sharing plain text and for composing email. createEmailIntent picks
 * between a mailto draft and a multi-file send, depending on whether any files remain after
 * dropping nulls. The support-email helpers build on it with a fixed recipient, and sendEmail and
 * launchIntent start the built intents from a Context.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Creates a plain text share intent wrapped in an app chooser.
 */
fun createShareIntent(context: Context, args: ShareChooserArgs): Intent {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.type = "text/plain"
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, args.subject)
    shareIntent.putExtra(Intent.EXTRA_TEXT, args.text)
    shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // The chooser's flags are set outright, so it opens as a new task that is left out of recents.
    return Intent.createChooser(shareIntent, args.titleRes.getFormattedString(context))
        .apply {
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        }
}

@JvmOverloads
fun createEmailIntent(
    context: Context,
    address: String?,
    subject: String?,
    text: String?,
    chooser: Boolean = true,
    files: Array<File>? = null
): Intent {
    // Null entries are dropped; when no files remain, a SENDTO mailto intent is built instead of a
    // multi-file send.
    val list = files?.filterNotNull()
    val intent = if (!list.isNullOrEmpty()) {
        Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            putParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                ArrayList(list.map { file ->
                    FileUtilsKt.getSharedFileUri(file, context, null, this, false)
                }),
            )
        }
    } else {
        Intent(Intent.ACTION_SENDTO).apply {
            type = "text/plain"
            // A null address becomes an empty mailto recipient.
            data = Uri.fromParts("mailto", address ?: "", null)
        }
    }
    // Subject and text are added to whichever intent was built.
    intent.apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }
    return if (chooser) {
        Intent.createChooser(intent, "Choose app to send email with")
    } else {
        intent
    }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

fun createSupportEmailIntent(
    context: Context,
    title: String,
    text: String,
    files: Array<File>?
): Intent {
    return createEmailIntent(context, "support@app.example", title, text, files = files)
}

/**
 * Opens the user's mail app (through a chooser) on an email to support.
 */
@JvmOverloads
fun sendEmail(context: Context, title: String, text: String, files: Array<File>? = null) =
    context.startActivity(createSupportEmailIntent(context, title, text, files))

fun Context.launchIntent(args: ShareChooserArgs) = startActivity(createShareIntent(this, args))
