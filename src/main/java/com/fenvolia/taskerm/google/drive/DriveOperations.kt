/*
 * Wraps Google Drive work for one account into RxJava Singles whose bodies run in the background
 * and block on the client's own Singles. Paths are resolved one folder at a time through
 * findFolder and findFile, which share a query cache. resolveFileMetadata maps each kind of
 * QueryInfo to one metadata object, and download, trash and read operations build on it. Transfers
 * post progress notifications keyed by a random id per transfer. The batch methods concatenate
 * single-item Singles so the items run one after another.
 */
package com.fenvolia.taskerm.google.drive

import android.content.Context
import android.util.Log
import com.fenvolia.taskerm.google.drive.io.DriveCreationOptions
import com.fenvolia.taskerm.google.drive.io.DriveCreationOptionsFolder
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV2
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3Upload
import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3Create
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3CreateResponse
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3MakePublic
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3ShareFile
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive
import com.fenvolia.taskerm.google.drive.io.RequestsKt.getMIME_TYPE_GOOGLE_DRIVE_FOLDER
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.util.LongCallbackStep
import com.fenvolia.taskerm.util.ProgressInfo
import com.fenvolia.taskerm.util.ProgressTracker
import com.fenvolia.taskerm.util.Result
import net.ixletro.android.taskerm.TaskerLog
import io.reactivex.Single
import java.io.File
import java.util.UUID

class DriveOperations(
    val context: Context,
    val account: String
) {

    /**
     * The service is created on first use and then reused by every call on this instance, so
     * callers that never touch the client never create it.
     */
    private val clientLazy = lazy { DriveService.companion.createService(context, account) }
    /**
     * Maps a query string to the single metadata found for it; this class only adds entries, so a
     * hit skips the network for as long as this instance lives.
     */
    private val queryCacheLazy = lazy { MetadataMap() }


    /**
     * Interval passed to LongCallbackStep and ProgressTracker along with the progress callback.
     */
    private val timeoutMillis get() = 1000

    val client: DriveService
        get() = clientLazy.value

    private val queryCache
        get() = queryCacheLazy.value


    /**
     * Walks the path one segment at a time, looking each segment up under the id found for the
     * previous one. Empty segments are dropped, so "/a//b/" walks ["a", "b"]. A null name or a
     * path with no segments gives the synthetic root. A segment that findFile can neither find nor
     * create throws NoResultsException, which fails the returned Single.
     */
    private fun findFolder(args: QueryArgs) =
        fromCallableInBackground {
            val folderName = args.name
            // Uses the id "root", which the Drive API accepts as an alias for the user's top
            // folder.
            val root = DriveMetadataV3("root", "Root folder", getMIME_TYPE_GOOGLE_DRIVE_FOLDER())
            return@fromCallableInBackground folderName?.let { name ->
                val splitFolder = name.split("/").filter { it != "" }
                // The first segment is looked up with a null parent; each found id then scopes the
                // next lookup.
                var currentFolderId: String? = null
                var currentFolder: DriveMetadataV3? = null
                for (folderNameSplit in splitFolder) {
                    currentFolder = findFile(
                        folderNameSplit,
                        currentFolderId,
                        true,
                        args.spaces,
                        args.isTrashed,
                        args.isStarred
                    )
                    currentFolderId = currentFolder.id
                }
                // A path with no folder in it (e.g. a file at the top) is the root.
                currentFolder ?: root
            } ?: root
        }

    /**
     * Returns the client's Result as it is. The blocking call runs inside the background callable,
     * so the retry wrappers can resubscribe and run it again.
     */
    private fun createPermission(
        fileId: String,
        permission: DrivePermissionsV3Create
    ): Single<Result<DrivePermissionsV3CreateResponse, ErrorPayloadGoogleDrive>> {
        return fromCallableInBackground {
            client.createPermission(fileId, false, permission).blockingGet()
        }
            .withRetry().withRetryAndNotify(context)
    }

    /**
     * Returns only the first match for the query. When nothing matches and createIfMissing is set,
     * it creates a folder, whatever isFolder says. A found or created entry is cached as a
     * one-element list, so the same query later returns that entry without a request. If no entry
     * is found or created, it throws NoResultsException.
     */
    private fun findFile(
        name: String,
        parentId: String?,
        isFolder: Boolean,
        spaces: DriveSpace,
        createIfMissing: Boolean,
        starred: Boolean
    ): DriveMetadataV3 {
        val query = buildNameQueryString(name, parentId, isFolder, starred)
        var existingFile =
            queryCache[query]
        // Only a cache miss reaches the network; the 1000 is passed through to the client's list
        // call.
        if (existingFile == null) existingFile = client.list(query, spaces.spacesName, 1000).blockingGet()
        var firstFile = existingFile?.files?.getOrNull(0)

        if (firstFile == null && createIfMissing) firstFile = client.create(
            DriveCreationOptionsFolder(
                name,
                parentId
            )
        ).blockingGet()
        firstFile?.let {
            queryCache.put(query, DriveMetadatasV3(arrayOf(it)))
            return it
        }
        throw NoResultsException("$name not found")
    }

    /**
     * A null parent is replaced by "root", so listing without a folder lists the top of the drive.
     */
    private fun listFiles(
        parentId: String?,
        listType: ListType,
        spaces: DriveSpace
    ): DriveMetadatasV3 {
        val query = buildChildrenQueryString(parentId ?: "root", listType)
        return client.list(query, spaces.spacesName, 1000).blockingGet()
    }

    /**
     * Subscribed fire-and-forget, so callers never wait for the notification. When info.message is
     * set it replaces the size text entirely.
     */
    private fun showTransferProgress(
        info: ProgressInfo,
        notificationId: String,
        name: String,
        isUpload: Boolean
    ) {
        RxUtils.subscribeLogged(fromCallableInBackground {
            val message: String =
                info.message ?: ((if (isUpload) "Uploading" else "Downloading") + " $name...").let {
                    // Sizes start in kB and switch to MB when the total is over 10240 kB. Example:
                    // progress 5242880 and max 52428800 give 5120 and 51200 kB; 51200 is over the
                    // limit, so the text becomes "Uploading x... (5 MB/50 MB)". Without a max, kB
                    // is kept and no total is shown.
                    var sizeString = "kB"
                    var current = (info.progress) / 1024
                    var total = info.max?.let { it / 1024 }
                    if (total != null && total > 10240) {
                        current /= 1024
                        total /= 1024
                        sizeString = "MB"
                    }

                    val totalString = total?.toString()?.let { "/$it $sizeString" }.orEmpty()
                    "$it ($current $sizeString$totalString)"
                }
            TaskerLog.logInfo(serviceName, message)
            Log.v(serviceName, message)
            val notification =
                context.buildTransferNotification(message, isUpload, notificationId, info)
            // On the final update it waits one second before cancelling, so the finished state
            // stays visible briefly. Other updates block until the notification is posted.
            if (info.finished) {
                Thread.sleep(1000)
                notification.cancel()
            } else notification.post().blockingGet()
        }, context)
    }


    /**
     * Every branch ends in a single metadata object or an exception. A QueryInfo subtype that no
     * branch handles throws NoWhenBranchMatchedException.
     */
    private fun resolveFileMetadata(queryInfo: QueryInfo): DriveMetadataV3 = when (queryInfo) {
        is FileIdQuery -> client.get(queryInfo.fileId).blockingGet()

        is ArgsQuery -> {
            // The file is searched only inside the folder that the args resolve to.
            val folder = queryInfo.args.let { findFolder(it).blockingGet() }
            findFile(
                queryInfo.name,
                folder.id,
                false,
                queryInfo.args.spaces,
                queryInfo.args.isTrashed,
                queryInfo.isEnabled
            )
        }

        else -> {
            val folder: String?
            val name: String
            val spaces: DriveSpace
            // The chosen branch sets name, folder and spaces, which feed one shared findFile call
            // below.
            when (queryInfo) {
                is NamedArgsQuery -> {
                    name = queryInfo.name
                    folder = queryInfo.argsFolder.let { findFolder(it).blockingGet().id }
                    spaces = queryInfo.argsFolder.spaces
                }

                is NamedSpacedQuery -> {
                    name = queryInfo.name
                    // The account value is used directly as the parent id, with no folder lookup.
                    folder = queryInfo.account
                    spaces = queryInfo.spaces
                }

                is PathQuery -> {
                    // "a/b/c.txt" gives folder "a/b" and name "c.txt". A path with no slash gives
                    // an empty folder path, which findFolder resolves to root.
                    val pathSplit = queryInfo.path.split("/")
                    val folderSplit = pathSplit.subList(0, pathSplit.size - 1)
                    val fullFolder = folderSplit.joinToString("/")
                    name = pathSplit.last()
                    folder = queryInfo.let {
                        val queryArgs = QueryArgs(fullFolder, it.spaces, false, false)
                        findFolder(queryArgs).blockingGet().id
                    }
                    spaces = queryInfo.spaces
                }

                else -> throw NoWhenBranchMatchedException()
            }
            findFile(
                name,
                folder,
                false,
                spaces,
                false,
                queryInfo.isEnabled
            )
        }
    }

    /**
     * Each call gets a fresh UUID, so concurrent downloads show separate notifications and retry
     * notices. Metadata is fetched first to get the id and size; the size goes to the progress
     * step.
     */
    fun <T> downloadFile(request: QueryRequest<T>) =
        UUID.randomUUID().toString().let { transferId ->
            fromCallableInBackground {
                val transferProgressTracker = { info: ProgressInfo ->
                    showTransferProgress(info, transferId, request.contentName, false)
                }
                val initialInfo = ProgressInfo(message = "Checking file info for download...")
                transferProgressTracker(initialInfo)
                val fileInfo =
                    getFile(request.queryInfo).blockingGet()
                // A failed metadata lookup is returned as a failed Result of the caller's type
                // rather than thrown, and nothing is downloaded.
                if (!fileInfo.isSuccess) return@fromCallableInBackground Result<T, ErrorPayloadGoogleDrive>(false, null, fileInfo.error)
                val fileInfoPayload = fileInfo.payload
                val progressListener =
                    LongCallbackStep(timeoutMillis, fileInfoPayload?.size, transferProgressTracker)
                val id = fileInfoPayload?.id ?: throw RuntimeException("No file Id from file info for download")

                // request.defaultValue and request.resultClass decide what the download yields,
                // for example a File for downloadFileTo or a String for readFileText.
                DriveService.companion.downloadFile(
                    context,
                    account,
                    request.resultClass,
                    id,
                    progressListener,
                    request.defaultValue
                ).withRetry().withRetryAndNotify(context, transferId).blockingGet()
            }
        }


    /**
     * A QueryLocation runs its raw query as given. The other locations list the children of a
     * folder, either looked up from args or given by id.
     */
    fun findFiles(request: ListRequest) =
        fromCallableInBackground {
            when (val find = request.listFind) {
                is QueryLocation -> client.list(find.query, find.space.spacesName, 1000).blockingGet()

                is ArgsLocation -> {
                    val folderId = find.argsFolder.let { findFolder(it).blockingGet().id }
                    listFiles(folderId, request.listType, find.space)
                }

                is FolderLocation -> listFiles(find.folderId, request.listType, find.space)

                else -> throw RuntimeException("Unsupported find type")
            }
        }.withRetry().withRetryAndNotify(context)

    fun makePublic(
        args: FileRef
    ) = createPermission(args.fileId, DrivePermissionsV3MakePublic())


    fun shareFile(
        args: PermissionRequest
    ) = createPermission(args.fileId, DrivePermissionsV3ShareFile(args.emailAddress))

    fun uploadFile(
        request: UploadRequest
    ) = UUID.randomUUID().toString().let { transferId ->
        fromCallableInBackground {
            val transferProgressTracker = { info: ProgressInfo ->
                showTransferProgress(info, transferId, request.contentName, true)
            }
            val progressTracker = ProgressTracker(timeoutMillis, transferProgressTracker)
            progressTracker.onProgress(ProgressInfo(message = "Checking file for upload..."))

            // A NamedParent's name is taken as the parent id itself. An ArgsParent is resolved
            // through findFolder.
            val parentId = when (val parent = request.parent) {
                is NamedParent -> parent.name
                is ArgsParent -> findFolder(parent.args).blockingGet().id
                else -> throw NoWhenBranchMatchedException()
            }
            var fileId: String? = null
            // For hidden uploads an existing file with the same name in the same parent is looked
            // for. A matching MD5 skips the upload and returns the existing metadata flagged
            // false; a different checksum keeps its id so the file is updated in place.
            if (request.isHidden) try {
                val existing = resolveFileMetadata(
                    NamedSpacedQuery(
                        request.fileName,
                        parentId,
                        request.parent.space,
                        false
                    )
                )
                if (existing.md5Checksum == request.content.md5Checksum2.blockingGet())
                    return@fromCallableInBackground DriveMetadataV3Upload(existing, false)
                fileId = existing.id
            } catch (e: NoResultsException) {
                // No existing file: a new one gets uploaded
            }


            val options = DriveCreationOptions(request.fileName, parentId, request.contentName)
            // This MIME type asks Drive to store the upload as a Google Docs document.
            if (request.isTemporary) options.mimeType = "application/vnd.google-apps.document"
            // Update when an existing id was kept, otherwise upload as a new file. The true flag
            // marks that content was actually sent.
            val result: DriveMetadataV3 =
                fileId?.let {
                    DriveService.companion.updateMultipart(context, account, it, request.content, options, progressTracker)
                        .blockingGet().v3
                } ?: DriveService.companion.uploadMultipart(context, account, request.content, options, progressTracker)
                    .blockingGet()
            DriveMetadataV3Upload(result, true)
        }.withRetry().withRetryAndNotify(
            context,
            transferId
        )
    }


    /**
     * Unlike most operations here, there is no withRetry, only the notifying retry.
     */
    fun getFile(queryInfo: QueryInfo) =
        fromCallableInBackground {
            resolveFileMetadata(queryInfo)
        }.withRetryAndNotify(context)

    /**
     * The QueryInfo's text stands in as the name shown in progress notifications.
     */
    fun downloadFileTo(queryInfo: QueryInfo, fileTo: File) =
        downloadFile(QueryRequest(queryInfo, File::class.java, queryInfo.toString(), fileTo))


    /**
     * Passing false as trash takes the file back out of the trash. The name is required because
     * DriveCreationOptions is built with it; the parent is left null.
     */
    fun trashFile(queryInfo: QueryInfo, trash: Boolean) =
        fromCallableInBackground {
            val file = resolveFileMetadata(queryInfo)
            val name = file.name
                ?: throw RuntimeException("File to trash has no namme")
            client.update(
                file.id,
                DriveCreationOptions(name, null, null, null, trash)
            ).blockingGet()
        }.withRetry().withRetryAndNotify(context)

    fun readFileText(
        queryInfo: QueryInfo
    ) = downloadFile(QueryRequest<String>(queryInfo, String::class.java, queryInfo.toString(), null))


    /**
     * Canonical paths resolve ".." and symbolic links. A name resolving to the directory itself,
     * such as ".", or outside it, such as "../x", is rejected. A null name makes the File
     * constructor throw.
     */
    private fun childFileInside(directory: File, name: String?): File {
        val fileTo = File(directory, name)
        val base = directory.canonicalFile.toPath()
        val target = fileTo.canonicalFile.toPath()
        if (target == base || !target.startsWith(base)) throw RuntimeException("Invalid file name for directory: $name")
        return fileTo
    }

    /**
     * Downloads run one after another in metadata order, and all of them finish before any result
     * is checked. The first failed Result is then thrown with its message; otherwise the target
     * files are returned in the same order.
     */
    fun downloadFolder(
        directory: File,
        metadatasV3: DriveMetadatasV3
    ) = fromCallableInBackground {
        val downloads = mutableListOf<File>()
        if (!directory.isDirectory) throw RuntimeException("Provided file is not directory")
        // Each target path is checked before its download is built, so one bad name fails the
        // whole call before any download starts.
        val downloadRequests = metadatasV3.files?.map {
            val fileTo = childFileInside(directory, it.name)
            downloads.add(fileTo)
            downloadFileTo(FileIdQuery(it.id, false), fileTo)
        } ?: throw RuntimeException("No metadata to download into directory")
        val downloadResults = Single.concat(downloadRequests).toList().blockingGet()
        downloadResults.firstOrNull { !it.isSuccess }
            ?.let { throw RuntimeException(it.error?.errorMessage ?: "Unknown Error") }
        return@fromCallableInBackground downloads
    }.withRetryAndNotify(context)

    fun downloadFolderEntries(
        directory: File,
        metadatasV3: Array<DriveMetadataV3>
    ) =
        downloadFolder(directory, DriveMetadatasV3(metadatasV3))

    /**
     * Concatenation runs the items in array order and collects the results in that order. A failed
     * Result does not stop the rest, but a Single that errors ends the whole list with that error.
     */
    fun makePublicAll(multiple: Array<FileRef>) =
        multiple.map { makePublic(it) }.let { Single.concat(it).toList() }


    fun shareFileAll(multiple: Array<PermissionRequest>) =
        multiple.map { shareFile(it) }.let { Single.concat(it).toList() }


    fun uploadFileAll(multiple: Array<UploadRequest>) =
        multiple.map { uploadFile(it) }.let { Single.concat(it).toList() }


    /**
     * Sharing starts only when every upload succeeded. Results without a payload or id are left
     * out of the share requests. If any share fails, a single failed Result replaces the upload
     * results; otherwise the upload results are returned unchanged.
     */
    fun uploadAndShare(multiple: Array<UploadRequest>, emailAddress: String) =
        fromCallableInBackground {
            val uploadResults = uploadFileAll(multiple).blockingGet()
            if (uploadResults.all { it.isSuccess })
                uploadResults.mapNotNull { result ->
                    result.payload?.let {
                        it.id?.let {
                            PermissionRequest(
                                it,
                                emailAddress
                            )
                        }
                    }
                }
                    .toTypedArray()
                    .let {
                        val shareResults = shareFileAll(it).blockingGet()
                        if (shareResults.all { it.isSuccess })
                            uploadResults
                        else
                            listOf(Result(false, null, ErrorPayloadGoogleDrive("Couldn't share after upload")))
                    }
            else
                uploadResults
        }


}
