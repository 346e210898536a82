/*
 * Declares Retrofit endpoints for Drive v3 file metadata (create, update, list, get and permission
 * creation), plus a companion that signs in, picks OAuth scopes, builds the service and sends
 * uploads and downloads as direct HTTP requests. Scope choice hinges on the gdf flag kept by
 * AppUtils: with it set, tokens, services and sign-ins use the full drive scope, otherwise
 * drive.file and drive.appfolder. The API host is read from a system property on each call, so
 * every URL built here follows it. Each request gets its access token as a Single from
 * SignInManager for the given account.
 */
package com.fenvolia.taskerm.google.drive;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.google.GoogleApiFactory;
import com.fenvolia.taskerm.google.drive.io.DriveCreationOptions;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV2;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3;
import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3;
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3Create;
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3CreateResponse;
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive;
import com.fenvolia.taskerm.net.ApiRequest;
import com.fenvolia.taskerm.net.ContentRequest;
import com.fenvolia.taskerm.net.HttpRequest;
import com.fenvolia.taskerm.net.MultipartUploadWriter;
import com.fenvolia.taskerm.net.RequestContent;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.signin.GoogleSignInConfig;
import com.fenvolia.taskerm.signin.SignInManager;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.LongCallbackStep;
import com.fenvolia.taskerm.util.ProgressTracker;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;

import net.ixletro.android.taskerm.R;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DriveService {
    /**
     * Shared companion instance, reachable as DriveService.companion, which DriveSpace's constants
     * use for their names.
     */
    Companion companion = Companion.instance;

    @POST("files")
    Single<DriveMetadataV3> create(@Body DriveCreationOptions filePayload);

    @PATCH("files/{fileId}")
    Single<DriveMetadataV3> update(@Path("fileId") String fileId, @Body DriveCreationOptions filePayload);

    /**
     * The percent-encoded commas select seven fields per file; q and spaces go through unchanged
     * as query parameters.
     */
    @GET("files?fields=files(id%2Ckind%2Cname%2CmimeType%2Csize%2Cmd5Checksum%2CmodifiedTime)")
    Single<DriveMetadatasV3> list(@Query("q") String query, @Query("spaces") String spaces, @Query("pageSize") int pageSize);

    @POST("files/{fileId}/permissions")
    Single<DrivePermissionsV3CreateResponse> createPermission(@Path("fileId") String fileId, @Query("sendNotificationEmail") boolean sendNotificationEmail, @Body DrivePermissionsV3Create permissionsPayload);

    /**
     * Returns the same seven fields for one file that list returns for each entry.
     */
    @GET("files/{fileId}?fields=id%2Ckind%2Cname%2CmimeType%2Csize%2Cmd5Checksum%2CmodifiedTime")
    Single<DriveMetadataV3> get(@Path("fileId") String fileId);

    final class DefaultImpls {
        // Fills in the default page size of 1000 when the mask says it was left out
        @GET("files?fields=files(id%2Ckind%2Cname%2CmimeType%2Csize%2Cmd5Checksum%2CmodifiedTime)")
        public static Single list$default(DriveService service, String query, String spaces, int pageSize, int mask, Object marker) {
            // A non-null marker is rejected outright rather than ignored.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: list");
            }
            // Bit 4 of mask marks pageSize as left out; any other mask keeps the caller's value.
            return service.list(query, spaces, (mask & 4) != 0 ? 1000 : pageSize);
        }
    }

    final class Companion {
        /**
         * Single eager instance; the private constructor keeps it the only one.
         */
        static final Companion instance = new Companion();
        private Companion(){}

        /**
         * The API host; the system property "taskerm.googleapis.url" points it elsewhere (e.g. a
         * replacement server on this machine).
         */
        private static String googleApis() {
            return System.getProperty("taskerm.googleapis.url", "https://www.googleapis.com/");
        }

        public final String getAppDataFolderName() {
            return "appDataFolder";
        }

        public final String getDriveSpaceName() {
            return "drive";
        }

        /**
         * Signs in with the scopes the gdf flag currently selects, then checks whether the token
         * already covers the full drive scope. If it does not, a yes/no dialog is shown. A
         * non-zero MessageState keeps the limited account, while zero sets the flag and signs in
         * again with fullAccess true, which now requests the full scope.
         */
        public final Single<GoogleSignInAccount> signIn(Activity context, boolean fullAccess) {
            return RxUtils.fromCallableInBackground(
                    (Function0) () -> {
                        // Each blockingGet waits for its step, so sign-in, token check and dialog
                        // run strictly in order inside the callable.
                        GoogleSignInAccount account = SignInManager.Companion.signIn(context, fullAccess, buildSignInRequest(context, getScopes(this, context), null)).blockingGet();
                        String accountEmail = account.getEmail();
                        // Without an email the token check cannot run, so the account is returned
                        // as it is.
                        if (accountEmail == null) return account;
                        Boolean signedInFull = SignInManager.Companion.checkToken(context, accountEmail, getDriveScopes(this)).blockingGet();
                        if (signedInFull) return account;
                        if (!((MessageState) DialogsKt.showYesNoDialog$default(context, R.string.warning_dialog_title, R.string.tip_google_drive_full_access, 0, 8, null).blockingGet()).isZero()) {
                            return account;
                        }

                        // Setting the flag first makes scopesFor, and so the nested sign-in, ask
                        // for the full drive scope.
                        AppUtils.setGdfFlag(context, true);
                        return signIn(context, true).blockingGet();
                    }
            );
        }

        /**
         * Bit 2 of mask means fullAccess was left out and turns it false.
         */
        public static Single signIn$default(Companion instance, Activity activity, boolean fullAccess, int mask, Object marker) {
            if ((mask & 2) != 0) {
                fullAccess = false;
            }
            return instance.signIn(activity, fullAccess);
        }

        public static final String[] getDriveScopes(Companion companion) {
            return companion.driveScopes();
        }

        private final String[] driveScopes() {
            return new String[]{"https://www.googleapis.com/auth/drive"};
        }

        public static final String[] getScopes(Companion companion, Context context) {
            return companion.scopesFor(context);
        }

        private final String[] scopesFor(Context context) {
            // Example: with the gdf flag off this yields drive.file and drive.appfolder; with it
            // on, only the full drive scope.
            return AppUtils.isGdfEnabled(context) ? driveScopes() : fileScopes();
        }

        private final GoogleSignInConfig buildSignInRequest(Context context, String[] scopes, String email) {
            // The email may be null, as signIn passes it; signInWithScopes forwards its account
            // argument here.
            return new GoogleSignInConfig("Google Drive", null, false, scopes, email);
        }

        private final String[] fileScopes() {
            return new String[]{
                    "https://www.googleapis.com/auth/drive.file",
                    "https://www.googleapis.com/auth/drive.appfolder"
            };
        }

        public final Single<GoogleSignInAccount> signInWithScopes(Context context, boolean fullAccess, boolean forceChoose, String account) {
            // Unlike signIn, the scopes follow fullAccess directly and ignore the gdf flag, and
            // forceChoose takes the place where signIn passes fullAccess.
            String[] scopes = fullAccess ? driveScopes() : fileScopes();
            return SignInManager.Companion.signIn(context, forceChoose, buildSignInRequest(context, scopes, account));
        }

        public final DriveService createService(Context context, String account) {
            // Retrofit paths resolve against this base, so create posts to the files path under
            // drive/v3/ on the configured host.
            return GoogleApiFactory.createApi(context, DriveService.class, googleApis() + "drive/v3/", account, scopesFor(context));
        }

        public final Single<String> getAccessToken(Context context, String account) {
            // Scopes follow the gdf flag, so the token matches the scopes createService asks for.
            return SignInManager.Companion.getToken(context, account, true, scopesFor(context));
        }

        /**
         * Creates a new file by sending the creation options and the content in one multipart upload.
         */
        public final Single<DriveMetadataV3> uploadMultipart(Context context, String account, RequestContent content, DriveCreationOptions fileCreationOptions, ProgressTracker progressTracker) {
            // Posts to the v3 multipart upload path on the configured host, with the token Single
            // for the chosen account and the caller's progress tracker.
            return new MultipartUploadWriter<>(new ContentRequest<DriveMetadataV3, ErrorPayloadGoogleDrive>(
                    content,
                    fileCreationOptions,
                    googleApis() + "upload/drive/v3/files?uploadType=multipart",
                    "POST",
                    DriveMetadataV3.class,
                    ErrorPayloadGoogleDrive.class,
                    getAccessToken(context, account),
                            progressTracker,
                            null, 256, null)).doHttpAsync();
        }

        /**
         * Replaces an existing file by sending the creation options and the content in one multipart upload.
         */
        public final Single<DriveMetadataV2> updateMultipart(Context context, String account, String fileId, RequestContent content, DriveCreationOptions fileCreationOptions, ProgressTracker progressReporter) {
            // Unlike uploadMultipart, this uses the v2 upload path with PUT and parses the reply
            // as DriveMetadataV2; fileId is inserted into the path as given.
            return new MultipartUploadWriter<>(new ContentRequest<DriveMetadataV2, ErrorPayloadGoogleDrive>(
                    content,
                    fileCreationOptions,
                    googleApis() + "upload/drive/v2/files/" + fileId + "?uploadType=multipart",
                    "PUT",
                    DriveMetadataV2.class,
                    ErrorPayloadGoogleDrive.class,
                    getAccessToken(context, account),
                    progressReporter, null, 256, null)).doHttpAsync();
        }

        public final <T> Single<T> downloadFile(Context context, String account, Class<T> resultClass, String fileId, LongCallbackStep progressReporter, T defaultResult) {
            // Adding alt=media to the v3 file path makes the response body the file content, which
            // is read as resultClass; defaultResult is handed to the request as well.
            return new HttpRequest<>(new ApiRequest<T, ErrorPayloadGoogleDrive>(
                    googleApis() + "drive/v3/files/" + fileId + "?alt=media",
                    "GET",
                    resultClass,
                    ErrorPayloadGoogleDrive.class,
                    defaultResult,
                    getAccessToken(context, account),
                    null,
                    progressReporter,
                    null, 320, null)).doHttpAsync();
        }
    }
}
