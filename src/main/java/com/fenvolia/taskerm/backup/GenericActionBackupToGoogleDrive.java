/*
 * Backs up the profile store as XML to Google Drive and restores it from there, under a fixed
 * backup folder with one subfolder per device name. Every companion operation runs inside
 * RxUtils.fromCallableInBackground and chains its steps by calling blockingGet on the inner
 * Singles, so sign-in, dialogs, Drive listing and upload run strictly in order on that background
 * work. Restore lists the device folders, lets the user pick a folder and then a file, and
 * downloads the file's text. backupToGoogleDrive asks for confirmation and signs in before
 * delegating to backupToGoogleDriveDirect, which uploads into the current device's folder, while
 * the job's execute uploads a date-named file with no dialogs.
 */
package com.fenvolia.taskerm.backup;

import io.reactivex.Single;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.ItemListDialog;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.dialog.MessageWrapper;
import com.fenvolia.taskerm.dialog.ProgressDialogHelper;
import com.fenvolia.taskerm.genericaction.GenericActionJob;
import com.fenvolia.taskerm.genericaction.JobConfigurer;
import com.fenvolia.taskerm.google.drive.ArgsLocation;
import com.fenvolia.taskerm.google.drive.ArgsParent;
import com.fenvolia.taskerm.google.drive.DriveOperations;
import com.fenvolia.taskerm.google.drive.DriveService;
import com.fenvolia.taskerm.google.drive.DriveSpace;
import com.fenvolia.taskerm.google.drive.FileIdQuery;
import com.fenvolia.taskerm.google.drive.ListFoldersType;
import com.fenvolia.taskerm.google.drive.ListFilesType;
import com.fenvolia.taskerm.google.drive.ListRequest;
import com.fenvolia.taskerm.google.drive.Parent;
import com.fenvolia.taskerm.google.drive.QueryArgs;
import com.fenvolia.taskerm.google.drive.UploadRequest;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3Upload;
import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3;
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive;
import com.fenvolia.taskerm.net.RequestContent;
import com.fenvolia.taskerm.net.StringContent;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.signin.SignInException;
import com.fenvolia.taskerm.signin.SignInManager;
import com.fenvolia.taskerm.util.DebugReportsKt;
import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.SuccessResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.Settings;
import net.ixletro.android.taskerm.TaskerLog;

public abstract class GenericActionBackupToGoogleDrive extends GenericActionJob {
    private static final String TAG = "GenericActionBackupToGoogleDrive";
    public static final GoogleDriveBackupCompanion Companion = new GoogleDriveBackupCompanion();

    public GenericActionBackupToGoogleDrive(JobConfigurer jobType) {
        super(TAG, jobType);
    }

    public static final class GoogleDriveBackupCompanion {
        private GoogleDriveBackupCompanion() {
        }

        public final Single<Result<? extends String, ? extends ErrorInfo>> restoreFromGoogleDrive(final Activity context) {
            return RxUtils.fromCallableInBackground((Function0) (new Function0() {
                @Override
                public Object invoke() {
                    // Holds whichever progress dialog is showing, so the updater can replace it
                    // and the finally block can dismiss the last one on every return path.
                    final Ref.ObjectRef dialogRef = new Ref.ObjectRef<>();
                    dialogRef.element = (ProgressDialogHelper) null;

                    // Replaces the currently shown progress dialog with one showing the given message
                    final class ProgressDialogUpdater extends Lambda implements Function1 {
                        ProgressDialogUpdater() {
                            super(1);
                        }

                        /**
                         * Dismisses the previous dialog before creating the next, keeping at most
                         * one progress dialog open for this restore.
                         */
                        public final void showProgress(int messageId) {
                            ProgressDialogHelper dialog = (ProgressDialogHelper) dialogRef.element;
                            if (dialog != null) {
                                ProgressDialogHelper.dismissThen$default(dialog, null, 1, null);
                            }

                            dialogRef.element = ProgressDialogHelper.companion.create(context, messageId);
                        }

                        @Override
                        public Object invoke(Object messageId) {
                            this.showProgress(((Number) messageId).intValue());
                            return Unit.INSTANCE;
                        }
                    }

                    ProgressDialogUpdater progressUpdate = new ProgressDialogUpdater();
                    // The first dialog is shown before sign-in, so it stays up during any
                    // interactive sign-in as well.
                    progressUpdate.showProgress(R.string.dc_getting_google_drive_backups);

                    try {
                        String email;
                        try {
                            // getAccountEmail prefers the account saved in settings and falls back
                            // to the sign-in manager; if that lookup throws SignInException, an
                            // interactive sign-in is run instead, and a missing account or email
                            // ends the restore with an error.
                            email = getAccountEmail(context);
                        } catch (SignInException e) {
                            GoogleSignInAccount account = (GoogleSignInAccount) DriveService.Companion.signIn$default(DriveService.companion, context, false, 2, null).blockingGet();
                            if (account == null || (email = account.getEmail()) == null) {
                                return new Result<>(false, null, (ErrorInfo) new StringErrorInfo("Couldn't sign in"));
                            }
                        }

                        // All later Drive calls in this restore are made as this account.
                        DriveOperations driveOperations = new DriveOperations(context, email);
                        String backupFolderPath = getBackupFolder();
                        // Lists folders, not files, directly under the backup folder; backups are
                        // written to the backup folder plus the device name, so each folder found
                        // here stands for one device.
                        ListRequest listRequest = new ListRequest(new ListFoldersType(), new ArgsLocation(new QueryArgs(backupFolderPath, getDriveAccess(), false, false, 8, null)));
                        Result<DriveMetadatasV3, ErrorPayloadGoogleDrive> metadatasResult = (Result) driveOperations.findFiles(listRequest).blockingGet();
                        DriveMetadatasV3 metadatas = metadatasResult.getPayload();
                        DriveMetadataV3[] files;
                        if (metadatas != null) {
                            files = metadatas.getFiles();
                        } else {
                            files = null;
                        }
                        // A failed request, a missing payload and an empty list all give the same
                        // "no backups" error.
                        if (!metadatasResult.isSuccess() || files == null || files.length == 0) {
                            return new Result<>(false, null, (ErrorInfo) new StringErrorInfo("No backups found on your Google Drive. Enable them in Preferences -> Misc"));
                        }

                        DriveMetadataV3 metadata;
                        // With exactly one device folder the picker is skipped; otherwise a null
                        // selection or null payload from the list dialog is reported as a
                        // cancellation.
                        if (files.length == 1) {
                            metadata = files[0];
                        } else {
                            List list = ArraysKt.toList(files);
                            MessageWrapper selected = (MessageWrapper) DialogsKt.showArgsDialog(new ItemListDialog(context, R.string.ml_backup_type_google_drive, list, true, null, null, 48, null)).blockingGet();
                            if (selected != null) {
                                metadata = (DriveMetadataV3) selected.getPayload();
                            } else {
                                metadata = null;
                            }
                        }
                        if (metadata == null) {
                            return new Result<>(false, null, (ErrorInfo) new StringErrorInfo("User cancelled backup restore"));
                        }

                        // Folder names are appended directly because the backup folder ends with a
                        // slash: a folder named DeviceA gives Tasker/data/backups/DeviceA, the
                        // same path getBackupDestination builds on that device.
                        String deviceFolderPath = backupFolderPath + metadata.getName();
                        ListRequest folderRequest = new ListRequest(new ListFilesType(), new ArgsLocation(new QueryArgs(deviceFolderPath, getDriveAccess(), false, false, 8, null)));
                        Result<DriveMetadatasV3, ErrorPayloadGoogleDrive> folderResult = (Result) driveOperations.findFiles(folderRequest).blockingGet();
                        DriveMetadatasV3 folderMetadatas = folderResult.getPayload();
                        DriveMetadataV3[] backupFiles;
                        if (folderMetadatas != null) {
                            backupFiles = folderMetadatas.getFiles();
                        } else {
                            backupFiles = null;
                        }
                        // Failure, a missing payload and an empty list are again collapsed into
                        // one error, this time naming the chosen folder.
                        if (!folderResult.isSuccess() || backupFiles == null || backupFiles.length == 0) {
                            return new Result<>(false, null, (ErrorInfo) new StringErrorInfo("No backups found for " + metadata.getName()));
                        }

                        List backupList = ArraysKt.toList(backupFiles);
                        // Unlike the folder step, the file picker is shown even when only one
                        // backup file exists.
                        MessageWrapper selectedBackup = (MessageWrapper) DialogsKt.showArgsDialog(new ItemListDialog(context, R.string.ml_backup_type_google_drive, backupList, true, null, null, 48, null)).blockingGet();
                        DriveMetadataV3 backupMetadata;
                        if (selectedBackup != null) {
                            backupMetadata = (DriveMetadataV3) selectedBackup.getPayload();
                        } else {
                            backupMetadata = null;
                        }
                        if (backupMetadata == null) {
                            return new Result<>(false, null, (ErrorInfo) new StringErrorInfo("User cancelled backup restore"));
                        }

                        progressUpdate.showProgress(R.string.dc_downoading_google_drive_backup);
                        // Reads the chosen file's content as text by its Drive id; a read failure
                        // is returned with the Drive error as the restore error.
                        Result<String, ErrorPayloadGoogleDrive> fileResult = (Result) driveOperations.readFileText(new FileIdQuery(backupMetadata.getId(), false, 2, null)).blockingGet();
                        if (!fileResult.isSuccess()) {
                            return new Result<>(false, null, (ErrorInfo) fileResult.getError());
                        }
                        // On success the payload is the downloaded text, returned as is.
                        return new Result<>(true, fileResult.getPayload(), null);
                    } finally {
                        ProgressDialogHelper dialog = (ProgressDialogHelper) dialogRef.element;
                        if (dialog != null) {
                            ProgressDialogHelper.dismissThen$default(dialog, null, 1, null);
                        }
                    }
                }
            }));
        }

        /**
         * Looks in settings first and asks the sign-in manager only when no account is saved
         * there; callers treat a SignInException from this lookup as not being signed in.
         */
        private final String getAccountEmail(Context context) {
            String email = Settings.getGoogleDriveAccount(context);
            if (email == null) {
                email = SignInManager.Companion.getAccountEmail(context);
            }

            return email;
        }

        /**
         * The trailing slash matters: callers append a device or folder name straight onto this
         * path.
         */
        private final String getBackupFolder() {
            return "Tasker/data/backups/";
        }

        public final Single<ExecutionResult> backupToGoogleDrive(final Activity context, final String filename) {
            return RxUtils.fromCallableInBackground((Function0) (new Function0() {
                @Override
                public Object invoke() {
                    // Goes on only when the yes/no dialog's state isZero(); any other answer
                    // returns a FailureResult without signing in or uploading.
                    if (((MessageState) DialogsKt.showYesNoDialog$default(context, R.string.ml_backup_type_google_drive, R.string.dc_backup_to_google_drive_too, 0, 8, null).blockingGet()).isZero()) {
                        try {
                            // The returned email is discarded; this call only checks that an
                            // account can be resolved, and sign-in runs when it throws
                            // SignInException.
                            getAccountEmail(context);
                        } catch (SignInException e) {
                            GoogleSignInAccount account = (GoogleSignInAccount) DriveService.Companion.signIn$default(DriveService.companion, context, false, 2, null).blockingGet();
                            if (account == null || account.getEmail() == null) {
                                return ResultFactory.error((ErrorInfo) (new StringErrorInfo("Couldn't sign in")));
                            }
                        }

                        ProgressDialogHelper dialog = ProgressDialogHelper.companion.create(context, R.string.dc_backing_up_to_google_drive);
                        try {
                            // Passing a null email makes the direct upload resolve the account
                            // again through getAccountEmail; the progress dialog is dismissed in
                            // finally whether the upload succeeds or throws.
                            return backupToGoogleDriveDirect(context, filename, null).blockingGet();
                        } finally {
                            ProgressDialogHelper.dismissThen$default(dialog, null, 1, null);
                        }
                    } else {
                        return new FailureResult("User didn't want to backup");
                    }
                }
            }));
        }

        public final Single<ExecutionResult> backupToGoogleDriveDirect(final Context context, final String filename, final String email) {
            return RxUtils.fromCallableInBackground((Function0) (new Function0() {
                @Override
                public Object invoke() {
                    // Resolves this device's folder, for example Tasker/data/backups/DeviceA,
                    // blocking inside this background callable.
                    String destination = getBackupDestination(context).blockingGet();
                    DriveSpace driveAccess = getDriveAccess();
                    QueryArgs queryArgs = new QueryArgs(destination, driveAccess, true, false, 8, null);
                    // The upload's parent is given as the path query built above together with the
                    // same Drive space.
                    ArgsParent parentArgs = new ArgsParent(queryArgs, driveAccess);
                    // An explicit email argument takes precedence over the stored account.
                    String account = email;
                    if (account == null) {
                        account = getAccountEmail(context);
                    }

                    // An empty account returns a default-constructed Result without touching
                    // Drive.
                    if (account.length() == 0) {
                        return new Result();
                    }
                    DriveOperations driveOperations = new DriveOperations(context, account);
                    ProfileStore backupData = ProfileStore.getInstance(context);
                    // Without a profile store there is nothing to serialize, so a message result
                    // is returned instead of uploading.
                    if (backupData != null) {
                        String xml = backupData.toXml();
                        RequestContent xmlContent = new StringContent(xml);
                        // Uploads the whole profile store serialized as XML under the caller's
                        // filename.
                        return (Result) driveOperations.uploadFile(new UploadRequest(xmlContent, filename, parentArgs, true, "Backup from action", false, 32, null)).blockingGet();
                    }
                    return ResultFactory.fromMessage("No data to backup");
                }
            }));
        }

        public final Single<String> getBackupDestination(final Context context) {
            return RxUtils.fromCallableInBackground((Function0) (new Function0() {
                @Override
                public Object invoke() {
                    // The device name lookup is itself a Single, awaited here inside the
                    // background callable; the result is the backup folder plus that name.
                    return getBackupFolder() + DebugReportsKt.getDeviceName(context).blockingGet();
                }
            }));
        }

        public final String getTag() {
            return "GoogleDriveBackup";
        }

        /**
         * Every listing and upload in this class uses this space.
         */
        public final DriveSpace getDriveAccess() {
            return DriveSpace.Normal;
        }
    }

    /**
     * Static entry points that only delegate to the Companion methods of the same name.
     */
    public static final Single<ExecutionResult> backupToGoogleDrive(Activity context, String filename) {
        return Companion.backupToGoogleDrive(context, filename);
    }

    public static final Single<ExecutionResult> backupToGoogleDriveDirect(Context context, String filename, String email) {
        return Companion.backupToGoogleDriveDirect(context, filename, email);
    }

    public static final String getTAG() {
        return Companion.getTag();
    }

    public static final Single<Result<? extends String, ? extends ErrorInfo>> restoreFromGoogleDrive(Activity context) {
        return Companion.restoreFromGoogleDrive(context);
    }

    /**
     * Runs on the calling thread rather than through fromCallableInBackground, blocking on the
     * destination lookup and the upload; any exception, including a failed account lookup or a
     * missing profile store, becomes a FailureResult wrapped in an already-completed Single.
     */
    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(Service context) {
        try {
            String xml = ProfileStore.getInstance(context).toXml();
            String email = Companion.getAccountEmail(context);
            DriveOperations driveOperations = new DriveOperations(context, email);
            // Names the file after the current day in the default time zone, as year-month-day
            // digits plus .xml, so every run on one day uses the same filename.
            String filename = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".xml";
            String destination = Companion.getBackupDestination(context).blockingGet();
            RequestContent xmlContent = new StringContent(xml);
            QueryArgs queryArgs = new QueryArgs(destination, Companion.getDriveAccess(), true, false, 8, null);
            Parent parent = new ArgsParent(queryArgs, Companion.getDriveAccess());
            Result<DriveMetadataV3Upload, ErrorPayloadGoogleDrive> result = (Result) driveOperations.uploadFile(new UploadRequest(xmlContent, filename, parent, false,
                    "Tasker Backup Data", false, 40, null)).blockingGet();
            ExecutionResult executionResult;
            if (result.isSuccess()) {
                TaskerLog.logInfo(Companion.getTag(), "Uploaded to Google Drive: " + filename);
                executionResult = new SuccessResult();
            } else {
                ErrorPayloadGoogleDrive error = result.getError();
                String errorMessage;
                // Falls back to a fixed message when the upload reports no error payload or no
                // message, so the log entry and the FailureResult always carry text.
                if (error == null || (errorMessage = error.getErrorMessage()) == null) {
                    errorMessage = "Unknown error backing up data to google drive";
                }
                TaskerLog.logError(Companion.getTag(), errorMessage);
                executionResult = new FailureResult(errorMessage);
            }
            return Single.just(executionResult);
        } catch (Exception ex) {
            return Single.just((ExecutionResult) new FailureResult((Throwable) ex));
        }
    }
}
