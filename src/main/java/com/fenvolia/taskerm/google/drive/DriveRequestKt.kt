/*
 * Helpers for Google Drive requests: Rx extensions that turn a Single's success or failure into a
 * Result carrying an ErrorPayloadGoogleDrive, a builder for upload and download progress
 * notifications on the channel named by serviceName, and builders for Drive search query strings.
 * Callers chain withRetry or withRetryAndNotify onto a request Single. The query builders are
 * plain string functions with no shared state.
 */
package com.fenvolia.taskerm.google.drive

import android.content.Context
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive
import com.fenvolia.taskerm.net.ResultErrorException
import com.fenvolia.taskerm.notification.ButtonActions
import com.fenvolia.taskerm.notification.NotificationChannelInfo
import com.fenvolia.taskerm.notification.ResourceIconSource
import com.fenvolia.taskerm.notification.TaskerNotification
import com.fenvolia.taskerm.retrofit.ApiError
import com.fenvolia.taskerm.retrofit.ApiErrorException
import com.fenvolia.taskerm.util.ProgressInfo
import com.fenvolia.taskerm.util.Result
import io.reactivex.Single
import net.ixletro.android.taskerm.R

fun <TResult> Single<TResult>.withRetry() = applyRetry()
/**
 * Applies only the notification handlers and not applyRetry, so a failure arrives as a failed
 * Result through onSuccess rather than through onError.
 */
fun <TResult> Single<TResult>.withRetryAndNotify(context: Context, textOnError: String? = null) = addNotificationHandlers(context, textOnError)

/**
 * retry resubscribes only while RetryPredicate returns true, so with that predicate the first
 * error passes straight through.
 */
private fun <TResult> Single<TResult>.applyRetry() = retry(RetryPredicate)

/**
 * The returned Single emits Result(true, value, null) on success and turns each error into
 * Result(false, null, payload), choosing the payload by exception type.
 */
internal fun <TResult> Single<TResult>.addNotificationHandlers(context: Context, textOnError: String? = null) =
    map(io.reactivex.functions.Function {
        context.buildErrorNotification(textOnError)
        Result<TResult, ErrorPayloadGoogleDrive>(true, it, null)
    })
    .onErrorResumeNext(io.reactivex.functions.Function {
        // A ResultErrorException must carry an ErrorPayloadGoogleDrive, or the cast throws inside
        // this handler and the Single fails after all.
        context.buildErrorNotification(textOnError)
        (if (it is ResultErrorException)
            Result<TResult, ErrorPayloadGoogleDrive>(false, null, it.error as ErrorPayloadGoogleDrive)
        else if(it is ApiErrorException)
            Result<TResult, ErrorPayloadGoogleDrive>(false, null, ErrorPayloadGoogleDrive(errorTasker = ApiError.TaskerErrorInfo(errors = null, code = it.errorCode, message = it.errorMessage)))
        else{
            // Any other throwable gets code -1 and its own message, which may be null.
            Result<TResult, ErrorPayloadGoogleDrive>(false, null, ErrorPayloadGoogleDrive(errorTasker = ApiError.TaskerErrorInfo(errors = null, code = -1, message = it.message)))
        }).let {
            Single.just(it)
        }
    })

/**
 * Shows nothing and returns null when textOnError is null.
 */
private fun Context.buildErrorNotification(textOnError: String?) = textOnError?.let {
    buildTransferNotification("Error", false, it, ProgressInfo(100, 100)).cancel()
}

// TaskerNotification is Java: its arguments go in order.
fun Context.buildTransferNotification(title: String, upload: Boolean, subText: String, progressInfo: ProgressInfo) = TaskerNotification(
    this, title, null, null, null, subText, true,
    ResourceIconSource(if (upload) R.drawable.hd_av_upload else R.drawable.hd_av_download),
    null, null, null, 0, System.currentTimeMillis(), null, true, false, ButtonActions(),
    progressInfo.progress.toInt(),
    progressInfo.max?.toInt(),
    NotificationChannelInfo(
        idChannel = serviceName,
        name = "Google Drive",
        description = "Notifications that show download and upload progress from and to Google Drive",
        importance = 1
    )
)

val serviceName = "GoogleDrive"
/**
 * Example: parent abc with ListFoldersType gives "trashed = false and 'abc' in parents and
 * mimeType = 'application/vnd.google-apps.folder'", and ListFilesType uses != there instead.
 */
fun buildChildrenQueryString(parentFolderId: String, listType: ListType): String {
    val fromTypeString = "trashed = false and '$parentFolderId' in parents"
    // ListAllType gets no mimeType clause at all.
    return when (listType) {
        is ListAllType -> fromTypeString
        else -> {
            val prefix = fromTypeString + " and mimeType "
            val comparison = when (listType) {
                is ListFoldersType -> "="
                is ListFilesType -> "!="
                else -> ""
            }
            "$prefix$comparison 'application/vnd.google-apps.folder'"
        }
    }
}

fun buildNameQueryString(name: String, parentFolderId: String?, folderMustMatch: Boolean, trashed: Boolean): String {
    // Backslashes are doubled before quotes are escaped, because the reverse order would also
    // double the backslash just added before each quote, so O'Brien becomes name = 'O\'Brien'.
    var query = "trashed = $trashed and name = '${name.replace("\\", "\\\\").replace("'", "\\'")}'"
    if (folderMustMatch) {
        query += " and mimeType = 'application/vnd.google-apps.folder'"
    }
    // The parent clause is added only for searches outside the trash, and a null parent means
    // root.
    if(!trashed) query += " and '${parentFolderId ?: "root"}' in parents"
    return query
}
