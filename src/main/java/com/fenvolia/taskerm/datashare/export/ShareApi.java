/*
 * Declares the Retrofit endpoints for fetching shares, adding them and updating their counts, plus
 * a factory that builds the client and turns share links into ShareLink values. Reading a link
 * goes: check it is a share URI, take the encoded host as the user and the encoded first path
 * segment as the share id, fetch the share's data synchronously, and accept it only if that data
 * is itself a task, profile or project URI. Outgoing requests use the same type checks to pick a
 * DataShareType.
 */
package com.fenvolia.taskerm.datashare.export;

import io.reactivex.Single;

import android.content.Context;
import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.retrofit.ClientFactory;
import com.fenvolia.taskerm.util.StringUtil;
import com.fenvolia.taskerservercommon.datashare.DataShareData;
import com.fenvolia.taskerservercommon.datashare.DataShareInfo;
import com.fenvolia.taskerservercommon.datashare.DataShareType;
import com.fenvolia.taskerservercommon.datashare.RequestAddDataShare;
import com.fenvolia.taskerservercommon.response.ResponseAddDataShares;
import com.fenvolia.taskerservercommon.response.ResponseDataShareData;
import com.fenvolia.taskerservercommon.response.ResponseDataShareStats;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

import net.ixletro.android.taskerm.ProfileStore;

public interface ShareApi {

    final class ShareApiFactory {
        static final ShareApiFactory INSTANCE = new ShareApiFactory();

        private ShareApiFactory() {}

        public final ShareApi createShareClient(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The client this returns is what parseShareUri expects as its client argument.
            return ClientFactory.createClient(context, ShareApi.class, "datashare", true);
        }

        public final ShareLink parseShareUri(Context context, String shareUri, boolean countDownload, ShareApi client) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(shareUri, "shareUri");
            Intrinsics.checkNotNullParameter(client, "client");
            // A string that is not a share URI gives null, not an exception; the later checks
            // below throw instead.
            if (!ProfileStore.isShareUri(shareUri)) return null;
            Uri uri = Uri.parse(shareUri);
            Intrinsics.checkNotNullExpressionValue(uri, "uri");
            String encodedEncryptedUser = StringUtil.encode(uri.getHost());
            List pathSegments = uri.getPathSegments();
            Intrinsics.checkNotNullExpressionValue(pathSegments, "uri.pathSegments");
            // getOrNull gives null for a URI with no path segments, which the next line turns into
            // an exception.
            String shareId = (String) CollectionsKt.getOrNull(pathSegments, 0);
            if (shareId == null) throw new RuntimeException("No shareId");
            String encodedShareId = StringUtil.encode(shareId);
            if (encodedShareId == null) throw new RuntimeException("No shareId");
            Single<ResponseDataShareData> shareCall = client.getShareData(encodedShareId, encodedEncryptedUser, Boolean.valueOf(countDownload));
            // blockingGet waits on the calling thread until the request finishes and rethrows a
            // failed request's error, so this method must run on a thread that may block.
            String shareData = shareCall.blockingGet().getShareData();

            // The fetched data, not the link, must look like a task, project or profile URI; the
            // link only locates it.
            if (!isValidShareUri(shareData)) throw new RuntimeException("Is not valid share link");

            return new ShareLink(encodedEncryptedUser, encodedShareId, shareData);

        }

        public final RequestAddDataShare createShareRequest(String importableName, String description, String importableData) {
            Intrinsics.checkNotNullParameter(importableName, "importableName");
            Intrinsics.checkNotNullParameter(description, "description");
            Intrinsics.checkNotNullParameter(importableData, "importableData");
            DataShareType dataShareType = getDataShareType(importableData);
            // The first argument joins the type and the name with a colon; the name is also passed
            // in two positions of DataShareInfo and first to DataShareData. Data matching none of
            // the three types has already thrown in getDataShareType.
            return new RequestAddDataShare(
                    dataShareType + ":" + importableName,
                    new DataShareInfo(importableName, dataShareType, importableName, description),
                    new DataShareData(importableName, importableData));
        }

        public final boolean isTaskUri(String value) {
            Intrinsics.checkNotNullParameter(value, "receiver$0");
            return ProfileStore.isTaskUri(value);
        }

        public final boolean isProfileUri(String value) {
            Intrinsics.checkNotNullParameter(value, "receiver$0");
            return ProfileStore.isProfileUri(value);
        }

        public final boolean isProjectUri(String value) {
            Intrinsics.checkNotNullParameter(value, "receiver$0");
            return ProfileStore.isProjectUri(value);
        }

        public final DataShareType getDataShareType(String value) {
            Intrinsics.checkNotNullParameter(value, "receiver$0");
            DataShareType dataShareType;
            // Checks run task, then profile, then project, so data matching more than one check
            // takes the earlier type.
            if (isTaskUri(value)) {
                dataShareType = DataShareType.Task;
            } else if (isProfileUri(value)) {
                dataShareType = DataShareType.Profile;
            } else if (isProjectUri(value)) {
                dataShareType = DataShareType.Project;
            } else {
                throw new RuntimeException("Invalid Import URL type");
            }
            return dataShareType;
        }

        public final boolean isValidShareUri(String value) {
            Intrinsics.checkNotNullParameter(value, "receiver$0");
            // True exactly when getDataShareType would return rather than throw.
            return isTaskUri(value) || isProjectUri(value) || isProfileUri(value);
        }
    }

    ShareApiFactory factory = ShareApiFactory.INSTANCE;

    /**
     * encoded = true makes Retrofit insert the path values as given, without encoding them again,
     * so callers pass values already run through StringUtil.encode, as parseShareUri does; a null
     * Boolean query value is left out of the URL.
     */
    @GET("sharedata/{encryptedUserAccount}/{shareId}")
    Single<ResponseDataShareData> getShareData(
            @Path(value = "shareId", encoded = true) String shareId,
            @Path(value = "encryptedUserAccount", encoded = true) String encryptedUserAccount,
            @Query("countDownload") Boolean countDownload);

    @POST("shares")
    Single<ResponseAddDataShares> addDataShare(@Body RequestAddDataShare requestAddDataShare);

    /**
     * Takes the same encoded path values as getShareData, so a ShareLink's shareId and
     * encryptedUser fit both calls.
     */
    @POST("sharestats/{encryptedUserAccount}/{shareId}")
    Single<ResponseDataShareStats> updateShareStats(
            @Path(value = "shareId", encoded = true) String shareId,
            @Path(value = "encryptedUserAccount", encoded = true) String encryptedUserAccount,
            @Query("countViews") Boolean countViews,
            @Query("countDownload") Boolean countDownload);
}
