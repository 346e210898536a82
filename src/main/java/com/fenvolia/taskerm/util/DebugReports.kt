/*
 * Toggles a user debug-report session and builds the report when the session ends, plus small
 * helpers for Drive backup sign-in, device name lookup and stored preferences. The only session
 * state is a stored timestamp. The unset value means no session, so each call to toggleDebugLog
 * either starts a session (clearing the log and optionally starting screen capture) or finishes
 * one. Finishing stops capture, asks for a description, tries to upload the log and video to Drive
 * and then opens an email. toggleDebugLog and enableDriveBackup block on each dialog and sign-in
 * step inside background work, so their steps run strictly one after another.
 */
package com.fenvolia.taskerm.util

import android.annotation.TargetApi
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import android.os.UserHandle
import com.fenvolia.taskerm.settingsui.SettingsKt
import com.fenvolia.taskerm.dialog.ProgressDialogHelper
import com.fenvolia.taskerm.dialog.DialogsKt.showOkCancelDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showOkCancelTextDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showOkDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showYesNoDialog
import com.fenvolia.taskerm.files.FileLocation
import com.fenvolia.taskerm.google.drive.DriveOperations
import com.fenvolia.taskerm.google.drive.DriveService
import com.fenvolia.taskerm.google.drive.DriveSpace
import com.fenvolia.taskerm.google.drive.ArgsParent
import com.fenvolia.taskerm.google.drive.QueryArgs
import com.fenvolia.taskerm.google.drive.UploadRequest
import com.fenvolia.taskerm.net.FileContent
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.settings.SecureSetting
import com.fenvolia.taskerm.settings.SettingType
import com.fenvolia.taskerm.settings.SecureSettingsHelper
import com.fenvolia.taskerm.signin.SignInManager
import io.reactivex.Single
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.Settings
import net.ixletro.android.taskerm.TaskerLog
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Works as a single switch: the stored debugLogTime picks the branch. The result is the permission
 * failure, a success, or a FailureResult when the user cancels or no log file is found.
 */
fun Activity.toggleDebugLog(): Single<ExecutionResult> {
    return fromCallableInBackground {
        // Storage permission is checked first; if it is not granted, its result is returned
        // unchanged and neither branch runs.
        val permissionResult = PermissionChecker.requestMissing(this, PermissionChecker.createForStorage(this)).blockingGet()
        if (!permissionResult.isSuccess) {
            permissionResult
        } else {
            // True when the stored time still equals the unset value, meaning no session is
            // running, so this call starts one.
            val startedDebugLog = debugLogTime == defaultDebugLogTime

            if (startedDebugLog) {
                // Only a zero result counts as confirmation; any other result returns a cancel
                // failure without changing any state.
                if (showOkCancelDialog(
                        this,
                        R.string.ml_create_debug_log,
                        R.string.dc_starting_debug_log,
                        -1,
                        false
                    ).blockingGet().isZero
                ) {
                    // The start time is stored before the video question, so the session counts as
                    // active even if capture never starts.
                    debugLogTime = System.currentTimeMillis()
                    // Results zero and two both start screen capture; only two also asks for the
                    // microphone, and any other answer skips capture.
                    showYesNoDialog(
                        this,
                        R.string.ml_create_debug_log,
                        R.string.dc_starting_debug_log_ask_video_catpure,
                        R.string.button_label_yes_with_audio
                    ).blockingGet().let { dialogResult ->
                        if (dialogResult.isZero || dialogResult.isTwo) {
                            // Any capture already running is stopped and waited on before a new
                            // one is started.
                            taskerApp.screenCapturer?.stop()?.blockingGet()
                            // Sound is recorded only when the user picked the audio option and the
                            // microphone permission request succeeds.
                            val includeSoundWhenVideoRecording = if (dialogResult.isTwo) {
                                PermissionChecker.createForMicrophone(this).requestAll().blockingGet().isSuccess
                            } else {
                                false
                            }
                            Thread.sleep(500)
                            val screenCapturer = taskerApp.screenCapturer
                            val fileLocation = FileLocation(
                                cacheDir.absolutePath,
                                "userreport",
                                includeSoundWhenVideoRecording
                            )
                            // The capture start runs detached: its output is ignored, and it does
                            // not change the result of this call.
                            RxUtils.subscribeLogged(screenCapturer.start(fileLocation), this) {
                                //don't really care about the output here
                            }
                        }
                    }
                    // The log file is cleared so the report covers only this session.
                    TaskerLog.clearLogFile()
                    SettingsKt.setDsdEnabled(this, true)
                    StringUtil.showToast("Started debugging. Use the same option to finish debugging.", this)
                    ResultFactory.success(null)
                } else {
                    FailureResult("User cancelled")
                }
            } else {
                // Finish branch: capture is stopped first, and its file, which may be null,
                // becomes the video attachment.
                val videoFile = taskerApp.screenCapturer.stop()?.blockingGet()
                // The session is reset and debug logging switched off before any dialog, so it
                // ends even if the user then cancels the report.
                debugLogTime = defaultDebugLogTime
                SettingsKt.setDsdEnabled(this, false)
                TaskerLog.getLogFile()?.let { logFile ->
                    StringUtil.showToast("Finished debugging", this)
                    val dialogResult = showOkCancelTextDialog(
                        this,
                        R.string.dt_what_are_reporting,
                        null,
                        -1,
                        true
                    ).blockingGet()
                    if (dialogResult.isZero) {
                        // reportText and attachments are vars because a fully successful upload
                        // swaps the files for links in the text.
                        var reportText = AppUtils.getAboutInfo(this) + "\n\nUser report: ${dialogResult.text}"
                        // filterNotNull drops the video when capture returned none, leaving only
                        // the log.
                        var attachments: List<File> = arrayOf(logFile, videoFile).filterNotNull()
                        // Any sign-in error becomes a null account, which leads to the
                        // direct-attachment path below.
                        val accountId = try {
                            DriveService.companion.signInWithScopes(
                                this,
                                false,
                                true,
                                SignInManager.getLastSignedInAccount(this)?.email
                            ).blockingGet()?.email
                        } catch (e: Exception) {
                            null
                        }
                        accountId?.let { id ->
                            val driveOperations = DriveOperations(this, id)
                            val driveSpace = DriveSpace.Normal

                            // All uploads go into this one folder path in the normal Drive space.
                            val folder = "Tasker/data/bugreports"
                            val fileRequests = attachments.map { file ->
                                UploadRequest(
                                    FileContent(file),
                                    file.name,
                                    ArgsParent(QueryArgs(folder, driveSpace, true, false), driveSpace),
                                    true,
                                    file.name,
                                    false
                                )
                            }

                            val progressDialog = ProgressDialogHelper.create(this, R.string.dc_uploading_report_files)
                            try {
                            driveOperations.uploadAndShare(
                                fileRequests.toTypedArray(),
                                "support@app.example"
                            ).blockingGet().let { results ->
                                if (results.all { it.isSuccess }) {
                                    attachments = mutableListOf()
                                    // For example, with the log and video both uploaded, the text
                                    // gains a Files: line followed by two link lines; a result
                                    // without a webUrl shows as Error File.
                                    reportText += "\n\nFiles:\n" + results.joinToString(separator = "\n") {
                                        it.payload?.webUrl ?: "Error File"
                                    }
                                } else {
                                    StringUtil.showToast("Couldn't upload files to Google Drive: ${results.firstOrNull { !it.isSuccess }?.error?.errorMessage}", this)
                                }
                            }
                            } finally {
                                // Dismissed in finally, so an upload error still closes the
                                // progress dialog.
                                progressDialog.dismiss()
                            }
                        } ?: StringUtil.showToast("Attaching files directly to email...", this)
                        // Reached on all three paths: links only, files after a failed upload, or
                        // files when there is no Drive account.
                        sendEmail(
                            this,
                            "Debug Log",
                            reportText,
                            attachments.toTypedArray()
                        )
                        ResultFactory.success(null)
                    } else {
                        FailureResult("User cancelled")
                    }
                } ?: run {
                    StringUtil.showToast("Couldn't find log file!", this)
                    FailureResult("Couldn't find log file!")
                }
            }
        }
    }

}

fun Activity.enableDriveBackupWithoutCallback() = enableDriveBackup()
/**
 * Signs in to Drive in the background, stores the account email, turns backups on and confirms
 * with a dialog. Any exception from these steps goes to handleError and then to onFailure, if one
 * was given.
 */
fun Activity.enableDriveBackup(onFailure: Function0<Unit>? = null) {
    RxUtils.runInBackground {
        val progressDialog = ProgressDialogHelper.create(this, R.string.dc_signing_in)
        try {
            val driveAccount = DriveService.companion.signIn(this, false).blockingGet()
            Settings.setDriveBackupAccount(this, driveAccount.email)
            AppPreferencesKt.setGoogleDriveBackups(this, true)
            showOkDialog(
                this,
                R.string.word_enabled,
                R.string.dc_will_keep_daily_backups_on_google_drive
            ).blockingGet()
        } catch (e: Exception) {
            RxUtils.handleError(this, e)
            onFailure?.invoke()
        } finally {
            // The signing-in dialog is dismissed whether sign-in succeeded or failed.
            progressDialog.dismiss()
        }
    }
}

@TargetApi(Build.VERSION_CODES.N_MR1)
fun getDeviceName(context: Context): Single<String> =
    SecureSettingsHelper.readValue(context, SecureSetting(SettingType.Global, "device_name", false)).map {
        // An empty global device_name falls back to the Bluetooth adapter name, then to
        // Build.MODEL when there is no adapter or its name is null.
        if (it.isEmpty()) {
            BluetoothAdapter.getDefaultAdapter()?.name ?: Build.MODEL
        } else {
            it
        }
    }

fun sleep(millis: Long) =
    Thread.sleep(millis)

/**
 * Backed by preferences: equals defaultDebugLogTime (-1) while no session runs, otherwise the
 * session start time in milliseconds.
 */
var Context.debugLogTime: Long
    get() = loadDebugLogTime(this)
    set(value) = saveDebugLogTime(this, value)

val defaultDebugLogTime: Long
    get() = unsetDebugLogTime

val isDebugLogEnabled: Boolean
    get() = false

/**
 * Key shared by the save and load helpers; changing it loses any stored session.
 */
private const val KEY_LOG_TIME = "cdl"

private const val unsetDebugLogTime = -1L

private fun saveDebugLogTime(context: Context, time: Long) {
    PreferenceUtilsKt.putLong(context, KEY_LOG_TIME, time, PreferenceUtilsKt.getPreferences(context))
}

private fun loadDebugLogTime(context: Context): Long {
    // A missing key reads as the unset value, so the first toggle on a fresh install starts a
    // session.
    return PreferenceUtilsKt.getLong(context, KEY_LOG_TIME, unsetDebugLogTime, PreferenceUtilsKt.getPreferences(context))
}

fun getCurrentUserHandle(): UserHandle {
    return android.os.Process.myUserHandle()
}

/**
 * Thread-safe set backed by a ConcurrentHashMap, so like that map it rejects null elements.
 */
fun <T> newConcurrentSet(): Set<T> = Collections.newSetFromMap(ConcurrentHashMap())
