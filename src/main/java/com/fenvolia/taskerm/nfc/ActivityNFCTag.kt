/*
 * Runs in one of two modes, picked by the launching intent's action. In scan mode it enables
 * foreground NFC dispatch and shows a cancel dialog on resume. It handles each tag intent in
 * onNewIntent, may offer to write a test payload, and finishes when that work completes. Otherwise
 * onCreate either explains the NFC event when event 2076 is not monitored, or passes the launching
 * intent to handleIntent and finishes at once. dialogSubscription is shared state: onResume sets
 * it and onPause disposes it. startScan launches scan mode and returns the first NfcTagHolder
 * published on the event bus.
 */
package com.fenvolia.taskerm.nfc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import net.ixletro.android.taskerm.R
import com.fenvolia.taskerm.dialog.DialogsKt.showCancelDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showOkDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showOkTextDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showYesNoDialog
import com.fenvolia.taskerm.helper.ActivityPermissionHelper
import com.fenvolia.taskerm.helper.MonitorServiceHelper
import com.fenvolia.taskerm.helper.ResultCallback
import com.fenvolia.taskerm.rx.EventBus
import com.fenvolia.taskerm.rx.handleError
import com.fenvolia.taskerm.rx.RxUtils.runInBackground
import com.fenvolia.taskerm.rx.RxUtils.runCompletable
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.PermissionChecker
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.openUrl

class ActivityNFCTag : Activity(), ResultCallback {
    val helper by lazy { ActivityPermissionHelper(this) }
    private val nfcTasker by lazy { NfcTaskerManager(this) }
    /**
     * This is read once from the launching intent, and onNewIntent never calls setIntent, so the
     * mode stays fixed for the activity's life.
     */
    private val startedForScanInForeground by lazy { intent?.action == "ACTION_SCAN_IN_FOREGROUND" }
    /**
     * Each onResume replaces this subscription, and onPause disposes it so a paused activity stops
     * reacting to the dialog.
     */
    private var dialogSubscription: Disposable? = null

    override fun onResult(permissions: PermissionChecker, result: FailureResult) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In scan mode nothing happens here; onResume and onNewIntent do the work.
        if (startedForScanInForeground) return
        if (!MonitorServiceHelper.containsEventId(2076)) {
            // Explain the NFC Tag event and offer the video before closing
            runInBackground {
                if (showYesNoDialog(
                        this,
                        R.string.en_nfc_tag,
                        R.string.dc_nfc_tag_explained
                    ).blockingGet().isZero
                ) {
                    openUrl("https://youtu.be/t3cbS3aez6M")
                }
                // This runs whichever button was chosen, because blockingGet holds the background
                // thread until the dialog closes.
                finish()
            }
            return
        }
        // handleIntent gets true and no callback, and finish is called right after subscribing.
        this@ActivityNFCTag.helper.subscribe(
            this@ActivityNFCTag.nfcTasker.handleIntent(
                this@ActivityNFCTag.intent,
                true,
                null
            )
        )
        this@ActivityNFCTag.finish()
    }

    /**
     * Both cancelling the scan dialog and failing to enable foreground dispatch end here, so the
     * held tag is always cleared.
     */
    private fun stopScanAndFinish() {
        nfcTasker.clearCurrentTag()
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!startedForScanInForeground) return
        // The activity finishes only when the returned stream completes, after any dialogs below
        // are dismissed.
        this@ActivityNFCTag.helper.subscribe(this@ActivityNFCTag.nfcTasker.handleIntent(intent, false) {
            runCompletable {
                it.tasker?.run {
                    // No prompt appears when tasker is null or the tag already holds a text
                    // payload.
                    if (hasTextPayload) return@run
                    val shouldFormat =
                        showYesNoDialog(this@ActivityNFCTag, R.string.an_nfc_tag, R.string.dc_nfc_tag_not_formatted_offer_format)
                            .blockingGet().isZero
                    (if (!shouldFormat)
                        showOkDialog(this@ActivityNFCTag, R.string.an_nfc_tag, R.string.dc_nfc_tag_not_formatted_with_test)
                    else {
                        val payload = R.string.dc_nfc_tag_test_payload.getFormattedString(this@ActivityNFCTag)
                        // blockingAwait makes the confirmation dialog appear only after the write
                        // finishes; a write failure throws out of the block instead.
                        write(payload).blockingAwait()
                        showOkTextDialog(
                            this@ActivityNFCTag,
                            R.string.an_nfc_tag,
                            R.string.dc_nfc_tag_formatted_with_test.getFormattedString(this@ActivityNFCTag, payload)
                        )
                    }).blockingGet()
                }
            }
        }.doOnComplete { finish() })
    }

    override fun onPause() {
        try {
            if (startedForScanInForeground) nfcTasker.disableForeground(this)
            dialogSubscription?.dispose()
        } catch (e: Exception) {
            // Errors are only reported, so super.onPause still runs.
            handleError(e)
        }
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        if (!startedForScanInForeground) return
        try {
            // If this throws, the error is reported and the scan closes rather than leaving a
            // dialog that waits for a tag that cannot arrive.
            nfcTasker.enableForeground(this)
        } catch (e: Exception) {
            handleError(e)
            stopScanAndFinish()
            return
        }
        // Both the success and the error path of the cancel dialog end the scan.
        dialogSubscription = showCancelDialog(this, R.string.dt_scan_nfc, R.string.dc_scan_nfc_tag, -1, false)
            .subscribe({ stopScanAndFinish() }, { stopScanAndFinish() })
    }

    companion object {
        fun startScan(context: Context): Single<NfcTagHolder> {
            val intent = Intent(context, ActivityNFCTag::class.java).apply {
                action = "ACTION_SCAN_IN_FOREGROUND"
                // NEW_TASK lets a non-activity context start the activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            // Waits for the next scanned tag published on the event bus
            return (EventBus.instance.publisher.filter { it is NfcTagHolder } as Observable<NfcTagHolder>).firstOrError()
        }
    }
}
