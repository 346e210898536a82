/*
 * Gets screen-capture permission through an activity-for-result round trip and hands back a
 * MediaProjection. getIntentToStartForResult supplies the system capture dialog intent. Once the
 * dialog returns, getResult turns its data intent into a MediaProjection wrapped in a success
 * result. Both steps fetch the MediaProjectionManager through AppUtils and handle its absence
 * differently: the first gives an error Single, the second gives a FailureResult value.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.ResultFactory;

import io.reactivex.Single;

public final class GenericActionActivityRequestScreenCapture extends GenericActionActivityForResult {
    public static final Parcelable.Creator CREATOR = new ScreenCaptureParcelCreator();

    public GenericActionActivityRequestScreenCapture() {
        super("GenericActionActivityRequestScreenCapture");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity activity) {
        Single<Intent> result;
        MediaProjectionManager mediaProjectionManager = AppUtils.getMediaProjectionManager((Context) activity);
        // Any null along the way, either the manager or the capture intent, falls through to the
        // error Single below instead of returning.
        if (mediaProjectionManager != null) {
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            if (intent != null) {
                result = Single.just(intent);
                if (result != null) {
                    return result;
                }
            }
        }
        result = Single.error(new RuntimeException("Couldn't get projection manager"));
        return result;
    }

    @Override
    public Single<ExecutionResult> getResult(Context context, Intent intent) {
        // A missing manager and a null projection both give the same FailureResult message; only
        // an ApiException carries its own cause.
        try {
            // Lets the checked exception below be caught
            if (false) {
                throw (com.google.android.gms.common.api.ApiException) null;
            }
            MediaProjectionManager mediaProjectionManager = AppUtils.getMediaProjectionManager(context);
            if (mediaProjectionManager != null) {
                // RESULT_OK is passed as a fixed code together with the data intent returned by
                // the capture dialog.
                MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
                if (mediaProjection != null) {
                    Single<ExecutionResult> result = Single.just(ResultFactory.success(mediaProjection));
                    return result;
                }
            }
            Single<ExecutionResult> failure = Single.just(new FailureResult("Couldn't get media projection"));
            return failure;
        } catch (com.google.android.gms.common.api.ApiException e) {
            Single<ExecutionResult> failure = Single.just(new FailureResult(e));
            return failure;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // createFromParcel only rebuilds an instance when this marker is nonzero.
        parcel.writeInt(1);
    }

    public static final class ScreenCaptureParcelCreator implements Parcelable.Creator<GenericActionActivityRequestScreenCapture> {
        @Override
        public GenericActionActivityRequestScreenCapture createFromParcel(Parcel parcel) {
            Object creator = GenericActionActivityRequestScreenCapture.CREATOR;
            // A nonzero marker gives a fresh instance, since the action carries no other state;
            // zero gives null.
            return parcel.readInt() != 0 ? new GenericActionActivityRequestScreenCapture() : null;
        }

        @Override
        public GenericActionActivityRequestScreenCapture[] newArray(int i) {
            return new GenericActionActivityRequestScreenCapture[i];
        }
    }
}
