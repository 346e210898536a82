/*
 * Imports and shares Tasker items from an Activity. The import entry points find a URI or link in
 * the activity's intent and pass a lambda that fills a ProfileStore to importWith, which runs
 * ImportFlow on a background Rx callable. The export entry points either hand the packed item to
 * ShareDataConfig or build a data URL and offer it through a share chooser. shareItem uploads the
 * item through ShareApi and lets the user open, copy or share the returned URL. Nested Rx results,
 * dialogs included, are waited on with blockingGet inside the outer background callable.
 */
package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.dialog.ProgressDialogHelper
import com.fenvolia.taskerm.dialog.TextDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showArgsDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showOkCancelDialog
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.rx.RxUtils.runOnMainThread
import com.fenvolia.taskerm.rx.subscribeLogged
import com.fenvolia.taskerm.signin.SignInManager
import com.fenvolia.taskerm.util.ExceptionErrorInfo
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.ResultFactory
import com.fenvolia.taskerm.util.ShareChooserArgs
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.launchIntent
import com.fenvolia.taskerm.util.openUrl
import com.fenvolia.taskerm.util.showText
import net.ixletro.android.taskerm.ExportableItem
import net.ixletro.android.taskerm.ProfileStore
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.StorageUtil

object DataShareExport {
    /**
     * Looks for the URI in three places, in this order: the intent's data, a single EXTRA_STREAM
     * parcelable, then the first entry of an EXTRA_STREAM list. If all three are empty, the result
     * is a FailureResult and ImportFlow never starts.
     */
    fun importFromIntent(context: Activity) = fromCallableInBackground {
        var data = context.intent?.data
        if (data == null) {
            data = context.intent?.getParcelableExtra(Intent.EXTRA_STREAM)
        }
        if (data == null) {
            val uris = context.intent?.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            data = uris?.firstOrNull()
        }
        val uri: Uri = data ?: return@fromCallableInBackground FailureResult("No data to import")
        // ImportFlow calls this lambda twice, first with a scratch store and then with the real
        // one, so the same URI is imported twice. When the import reports a message, the message
        // is shown on the main thread and the lambda returns null, which makes ImportFlow fail at
        // that stage.
        importWith(context) {
            // 0 is the unfiled project index
            it.importFromContentUri(
                context,
                uri,
                0
            ).run {
                if (hasMessage()) {
                    runOnMainThread {
                        StorageUtil.showMessage(context, getMessage(context))
                    }
                    null
                } else
                    importable
            }
        }.blockingGet()
    }

    /**
     * The ExecutionResult of runImport becomes this Rx result. The entry points in this object
     * wait on it with blockingGet from inside their own background callable.
     */
    fun importWith(
        context: Activity,
        import: (ProfileStore) -> ExportableItem?
    ) =
        fromCallableInBackground { ImportFlow(context, import).runImport() }

    /**
     * defaultFlag and altFlag always read 0 and 1 through the private getters below.
     */
    val defaultFlag: Int
        get() = flagZero

    val altFlag: Int
        get() = flagOne

    private val flagZero: Int
        get() = 0

    private val flagOne: Int
        get() = 1

    val importExtraKey: String
        get() = "b"

    /**
     * exportItem uses this key for the extra that carries importable.packed to ShareDataConfig.
     */
    val exportExtraKey: String
        get() = "d"
    /**
     * exportItem sets this key as a link extra on project 0 before it exports.
     */
    val fullDataShareLinkExtra: String
        get() = "fulldatasharelink"

    private fun shareAsMessage(activity: Activity, url: String, importable: ExportableItem) {
        activity.launchIntent(
            ShareChooserArgs(
                url,
                "Check out my Tasker ${importable.type} \"${importable.name}!\""
            )
        )
    }

    /**
     * This public entry point is used by exportItem for data URLs and by shareItem for the URL
     * returned from ShareApi.
     */
    fun shareLink(activity: Activity, url: String, importable: ExportableItem) {
        shareAsMessage(
            activity,
            url,
            importable
        )
    }

    /**
     * When asDataUri is false, the packed item goes to ShareDataConfig and its result comes back
     * to the activity under requestCode. When it is true, the item is turned into a URL, and that
     * URL is shared only when the OK/Cancel dialog result is isZero.
     */
    fun exportItem(
        activity: Activity,
        importable: ExportableItem,
        data: ProfileStore,
        requestCode: Int,
        asDataUri: Boolean
    ) {
        val progress = ProgressDialogHelper.create(activity, R.string.dt_exporting_progress)
        fromCallableInBackground {
            // Project 0's link extra is set before either branch runs.
            data.getProject(0).setLinkExtra(activity, fullDataShareLinkExtra, 0)
            // The progress dialog is dismissed before ShareDataConfig starts or the confirmation
            // dialog opens.
            progress.dismiss()
            if (!asDataUri) {
                activity.startActivityForResult(
                    Intent(
                        activity,
                        ShareDataConfig::class.java
                    ).putExtra(DataShareExport.exportExtraKey, importable.packed),
                    requestCode
                )
            } else {
                // 2 is the export flag
                val uri = data.getAsUrl(activity, importable, 2)
                val result = showOkCancelDialog(
                    activity,
                    R.string.ml_export_to_uri,
                    R.string.tip_export_as_data_uri,
                    -1,
                    false
                ).blockingGet()
                if (result.isZero) {
                    shareLink(activity, uri, importable)
                }
            }
        }.subscribeLogged(activity) {}
    }

    /**
     * Sharing needs both an item and a description from extras. If either is null, an error dialog
     * is shown and the flow stops. Otherwise the item becomes a data URL and is sent with its name
     * and description through ShareApi's client. The URL of the returned share is then offered for
     * opening, copying or sharing.
     */
    fun shareItem(
        activity: Activity,
        taskerData: ProfileStore,
        importable: ExportableItem?,
        extras: ShareExtras?
    ) {
        fromCallableInBackground {
            // The dialog is declared outside try so that finally can dismiss it on every exit,
            // including the early return and any exception. A second dismiss after the one on the
            // success path is harmless to the flow.
            var progress: ProgressDialogHelper?=null
            try {
                val description = extras?.description
                if (importable == null || description == null) {
                    showArgsDialog(
                        TextDialog(
                            activity,
                            R.string.word_error,
                            "No data to share",
                            R.string.button_label_ok,
                            -1
                        )
                    ).blockingGet()
                    return@fromCallableInBackground
                }
                progress = ProgressDialogHelper.create(activity, R.string.dt_exporting_progress)
                // 2 is the export flag
                val exportUri = taskerData.getAsUrl(activity, importable, 2)

                val name = importable.name
                val shareRequest =
                    ShareApi.factory.createShareRequest(name, description, exportUri)
                val shareResponse = ShareApi.factory.createShareClient(activity)
                    .addDataShare(shareRequest).blockingGet()
                progress?.dismiss()
                val importableType = importable.type
                val message = R.string.dc_data_successfully_shared.getFormattedString(
                    activity,
                    importableType,
                    name
                )
                val result = showArgsDialog(
                    TextDialog(
                        activity,
                        R.string.button_label_done,
                        message,
                        R.string.plugin_open,
                        R.string.ml_copy,
                        R.string.word_share,
                        false,
                        0
                    )
                ).blockingGet()
                // An is99 result ends the flow without using the share URL.
                if (result.is99) return@fromCallableInBackground
                val shareUri = shareResponse.share.url
                // The three checks follow the order of the button labels passed above: open, copy,
                // share.
                when {
                    result.isZero -> activity.openUrl(shareUri)
                    result.isOne -> runOnMainThread { activity.showText(shareUri) }
                    result.isTwo -> shareLink(
                        activity,
                        shareUri,
                        importable
                    )
                }
            } catch (e: Exception) {
                // The message of any exception thrown during the upload or the dialogs is shown on
                // the main thread, and finally still closes the progress dialog.
                runOnMainThread { StorageUtil.showMessage(activity, e.message) }
            } finally {
                progress?.dismiss()
            }
        }.subscribeLogged(activity) {}
    }

    /**
     * Reads the intent data as a string and tries to parse it as a share link. A parsed link
     * supplies its dataUri, and otherwise the raw string itself is imported as the URL.
     */
    fun importFromLink(context: Activity) = fromCallableInBackground {
        val progress = ProgressDialogHelper.create(context, R.string.dc_checking_tasker_link)
        val data = context.intent?.data?.toString() ?: run {
            progress.dismiss()
            return@fromCallableInBackground FailureResult("No data to import")
        }
        val shareClient = ShareApi.factory.createShareClient(context)
        // When the user is not signed in, the account request is awaited before the link is
        // parsed.
        if (!SignInManager.isSignedIn(context)) {
            SignInManager.getAccount(context, false).blockingGet()
        }

        // A parse failure becomes a result built from the exception. The progress dialog must be
        // dismissed here because this early return skips the later dismiss.
        val shareLink = try{ShareApi.factory.parseShareUri(context, data, false, shareClient)}catch (e:Exception){progress.dismiss(); return@fromCallableInBackground ResultFactory.fromException(e)}
        val url = if (shareLink != null) shareLink.dataUri else data
        // The dialog is closed before importWith because ImportFlow shows its own progress dialogs
        // and prompts.
        progress.dismiss()
        val result = importWith(context) {
            // 0 is the unfiled project index
            it.importFromUrl(context, url, 0).run {
                if (hasMessage()) {
                    runOnMainThread {
                        StorageUtil.showMessage(context, getMessage(context))
                    }
                    null
                } else
                    importable
            }
        }.blockingGet()
        // Share stats are updated only after a successful import from a parsed link. A raw URL has
        // no shareId or encryptedUser to report.
        if (result.isSuccess && shareLink != null) {
            shareClient
                .updateShareStats(
                    shareLink.shareId,
                    shareLink.encryptedUser,
                    false,
                    true
                )
                .blockingGet()
        }
        result
    }
}
