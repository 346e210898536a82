/*
 * Uploads a local file, every file under a local folder, a URL or a literal string to Google
 * Drive, and can make the results public. execute resolves the input path and builds one
 * UploadRequest per local file. It sends all the requests through DriveOperations in one batch and
 * stops at the first failed upload or share. On success it outputs the last upload's payload on
 * its own and all payloads as an array.
 */
package com.fenvolia.taskerm.action.googledrive

import android.os.Bundle
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.google.drive.ArgsParent
import com.fenvolia.taskerm.google.drive.DefaultParent
import com.fenvolia.taskerm.google.drive.DriveOperations
import com.fenvolia.taskerm.google.drive.DriveSpace
import com.fenvolia.taskerm.google.drive.FileRef
import com.fenvolia.taskerm.google.drive.QueryArgs
import com.fenvolia.taskerm.google.drive.UploadRequest
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper
import com.fenvolia.taskerm.inputoutput.method.MethodOutputBuilder
import com.fenvolia.taskerm.net.FileContent
import com.fenvolia.taskerm.net.StringContent
import com.fenvolia.taskerm.net.UrlContent
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.FileUtilsKt.resolveSdFile
import com.fenvolia.taskerm.util.Result
import com.fenvolia.taskerm.util.getParentPathUntil
import com.fenvolia.taskerm.util.listFilesRecursively
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService
import java.io.File

class GoogleDriveUploadAction(
    service: ExecuteService,
    action: Action,
    taskVars: Bundle,
    actionBase: ActionBase<UploadFileInput, *, *>
) : SettingExecuteHelper<UploadFileInput>(
    service,
    action,
    taskVars,
    actionBase
) {
    override fun execute(input: UploadFileInput): ExecutionResult = input.run {
        val account = account ?: return@run FailureResult("No account selected")
        val driveOperations = DriveOperations(service, account)

        val dataOrFileString =
            dataOrFile ?: return@run FailureResult("No data to upload")
        // The action continues only when the input resolves to a local path; a null resolution
        // fails it below.
        val dataOrFileFile = resolveSdFile(dataOrFileString)
        val localFiles: List<File>
        val isDirectory: Boolean
        if (dataOrFileFile != null) {
            isDirectory = dataOrFileFile.isDirectory
            if (isDirectory) localFiles =
                dataOrFileFile.listFilesRecursively() else localFiles =
                listOf(dataOrFileFile)
        } else return@run FailureResult("Invalid file or folder")
        val requests = localFiles.map { file ->
            val fileName = (if (isDirectory) null else this@run.fileName) ?: file.name
            val contentName = this@run.contentName ?: fileName
            // UploadRequest is Java: its arguments go in order (overwrite is its hidden flag).
            UploadRequest(
                file.takeIf { it.exists() }?.let {
                    FileContent(it)
                } ?: dataOrFileString.takeIf { it.startsWith("http") }?.let {
                    UrlContent(service, it)
                } ?: StringContent(dataOrFileString),
                fileName,
                folder?.let { folder ->
                    val driveSpace = DriveSpace.Normal
                    var folderPath = folder
                    // A trailing slash is dropped, so "Backups/" becomes "Backups" before any sub
                    // path is appended.
                    if (folderPath.endsWith("/")) {
                        folderPath = folderPath.substring(0, folderPath.length - 1)
                    }
                    // Keep the local sub folder structure when uploading a folder
                    if (isDirectory) {
                        // The suffix is what getParentPathUntil returns for the file's parent,
                        // taken relative to the uploaded folder's path.
                        folderPath += file.parent.getParentPathUntil(dataOrFileFile.absolutePath)
                    }
                    ArgsParent(
                        QueryArgs(folderPath, driveSpace, true, false),
                        driveSpace
                    )
                } ?: DefaultParent(),
                overwriteIfExists == true,
                contentName,
                false
            )
        }
        // All uploads are awaited together, and the first failed result becomes the action's
        // outcome.
        val uploadResults = driveOperations.uploadFileAll(requests.toTypedArray()).blockingGet()
        uploadResults.firstOrNull { !it.isSuccess }?.let { return@run it }
        if (publiclyShareFile == true) {
            val makePublicResult = uploadResults.map {
                // A single upload without an id fails the whole sharing step before any file is
                // made public.
                it.payload?.id?.let {
                    FileRef(it)
                } ?: return@run FailureResult("No file id to share")
            }.toTypedArray().let { file ->
                driveOperations.makePublicAll(file).blockingGet()
            }
            makePublicResult.firstOrNull { !it.isSuccess }?.let { return@run it }
        }
        MethodOutputBuilder().apply {
            outputObject(this@GoogleDriveUploadAction.service, uploadResults.lastOrNull()?.payload)
            outputObject(this@GoogleDriveUploadAction.service, uploadResults.map { it.payload }.toTypedArray())
        }.let { Result(true, it, null) }
    }
}
