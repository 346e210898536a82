/*
 * Downloads Google Drive content to local storage, either from a comma-separated list of file ids
 * or from a remote folder with an optional file name. execute checks the input in order (account,
 * download type, local path, then the ids or the folder) and returns a failure naming the first
 * missing value. Otherwise it hands off to one of the two download helpers. The remote-path helper
 * looks up the Drive item, then either passes a single file to the id helper or lists a folder's
 * children and downloads them. Each helper blocks on its Rx calls and returns the local files it
 * wrote, which execute turns into absolute paths.
 */
package com.fenvolia.taskerm.action.googledrive

import android.os.Bundle
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.google.drive.DriveOperations
import com.fenvolia.taskerm.google.drive.DriveSpace
import com.fenvolia.taskerm.google.drive.FileIdQuery
import com.fenvolia.taskerm.google.drive.FolderLocation
import com.fenvolia.taskerm.google.drive.ListFilesType
import com.fenvolia.taskerm.google.drive.ListRequest
import com.fenvolia.taskerm.google.drive.NamedArgsQuery
import com.fenvolia.taskerm.google.drive.PathQuery
import com.fenvolia.taskerm.google.drive.QueryArgs
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.Result
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.FileUtilsKt.resolveSdFile
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService
import io.reactivex.Single
import java.io.File

class DriveDownloadTask(
    service: ExecuteService,
    action: Action,
    taskVars: Bundle,
    actionBase: ActionBase<GoogleDriveDownloadInput, *, *>
) : SettingExecuteHelper<GoogleDriveDownloadInput>(
    service,
    action,
    taskVars,
    actionBase
) {
    /**
     * The return@run jumps leave the whole run expression, so a missing id list or remote folder
     * ends execute with that failure.
     */
    override fun execute(input: GoogleDriveDownloadInput): ExecutionResult = input.run {
        account?.let {
            val driveOperations = DriveOperations(service, it)
            downloadType?.let { downloadType ->
                localPath?.let { localPath ->
                    val errorOrDownloadedFiles = when (downloadType) {
                        DownloadType.FileId -> this@run.fileId?.let {
                            downloadFileIds(driveOperations, it, localPath)
                        } ?: return@run FailureResult("No file ids specified")
                        DownloadType.RemotePath ->
                            this@run.remoteFolder?.let {
                                downloadRemotePath(
                                    driveOperations,
                                    it,
                                    remoteFileName,
                                    localPath
                                )
                            }
                                ?: return@run FailureResult("No remote folder specified")
                    }
                    // A failed download result is passed through unchanged as the action's
                    // outcome.
                    if (!errorOrDownloadedFiles.isSuccess) return@run errorOrDownloadedFiles
                    // A null payload yields an empty path array instead of a failure.
                    Result(true, GoogleDriveDownloadOutput(errorOrDownloadedFiles.payload?.map {
                        it.absolutePath
                    }?.toTypedArray() ?: arrayOf()), null)
                } ?: FailureResult("No local path specified")
            } ?: FailureResult("No download type selected")
        } ?: FailureResult("No account selected")
    }

    private fun downloadRemotePath(
        driveOperations: DriveOperations,
        remoteFolder: String,
        remoteFileName: String?,
        localPath: String
    ): Result<List<File>, ErrorPayloadGoogleDrive> {
        val downloadedFiles = mutableListOf<File>()
        val driveSpace = DriveSpace.Normal
        // Without a file name the whole remote folder is downloaded
        val isFolderDownload = remoteFileName == null
        // With a name, the lookup searches for that name inside the folder; without one, the
        // folder path itself is resolved.
        val fileResult = driveOperations.getFile(
            if (remoteFileName == null) PathQuery(remoteFolder, driveSpace, false)
            else NamedArgsQuery(remoteFileName, QueryArgs(remoteFolder, driveSpace, false, false), false)
        ).blockingGet()
        // The lookup error is kept, and the file list is still empty at this point.
        if (!fileResult.isSuccess) return Result(false, downloadedFiles, fileResult.error)
        val file = fileResult.payload ?: throw RuntimeException("Can't get info for remote path")
        val isFolder = file.isFolder
        if (isFolderDownload && !isFolder) throw RuntimeException("Trying to download folder but remote path is not a folder")
        val localRoot = resolveSdFile(localPath) ?: throw RuntimeException("Invalid local path")
        // A missing local path without an extension is treated as a folder
        if (!localRoot.exists() && localRoot.extension.isEmpty()) {
            // For example, a missing Download/backup is created as a folder, while a missing
            // Download/a.txt is left for the download to create.
            localRoot.mkdirs()
        }
        // A single file reuses the id path, so it lands inside localRoot under its remote name
        // when localRoot is a directory, or at localRoot itself otherwise.
        if (!isFolderDownload) return downloadFileIds(driveOperations, file.id, localPath)
        if (!localRoot.isDirectory) throw RuntimeException("Can't download remote folder into local file. Please specify a local folder instead")
        val childrenResult =
            driveOperations.findFiles(ListRequest(ListFilesType(), FolderLocation(file.id, driveSpace)))
                .blockingGet()
        if (!childrenResult.isSuccess) return Result(false, downloadedFiles, childrenResult.error)
        val childrenFiles = childrenResult.payload?.files
            ?: throw RuntimeException("Can't get children for remote path")
        // DriveOperations downloads the folder's children, and its result is cast to the file-list
        // type.
        return driveOperations.downloadFolderEntries(localRoot, childrenFiles).blockingGet() as Result<List<File>, ErrorPayloadGoogleDrive>
    }

    private fun downloadFileIds(
        driveOperations: DriveOperations,
        ids: String,
        localPath: String
    ): Result<List<File>, ErrorPayloadGoogleDrive> {
        // Ids are split on commas exactly as given, so "a,b" produces two downloads, one for "a"
        // and one for "b".
        val fileIds = ids.split(",")
        val downloadedFiles = mutableListOf<File>()
        val localRoot = resolveSdFile(localPath) ?: throw RuntimeException("Invalid paths")
        // The mapping runs eagerly, so every metadata lookup and target choice happens before any
        // download starts; concat then runs the downloads one after another.
        val downloadResults = Single.concat(fileIds.map { id ->
            var localFile = localRoot
            // When the target is a directory, each file is named by its Drive name, such as
            // root/report.pdf, and falls back to root/<id> when no name comes back.
            if (localRoot.isDirectory) {
                val fileResult = driveOperations.getFile(FileIdQuery(id, false)).blockingGet()
                // map is inline, so this returns from downloadFileIds itself, carrying the files
                // collected so far.
                if (!fileResult.isSuccess) return Result(false, downloadedFiles, fileResult.error)
                val fileName = fileResult.payload?.name
                localFile = fileName?.let {
                    File(localRoot, fileName)
                } ?: File(localRoot, id)
            }
            // Each file is recorded before its download runs, so the list holds the planned
            // targets.
            downloadedFiles.add(localFile)
            driveOperations.downloadFileTo(FileIdQuery(id, false), localFile)
        }).toList().blockingGet()
        // Only the first failed download is reported, and its payload is dropped.
        downloadResults.firstOrNull { !it.isSuccess }?.let {
            return Result(false, null, it.error)
        }
        return Result(true, downloadedFiles, null)
    }

}
