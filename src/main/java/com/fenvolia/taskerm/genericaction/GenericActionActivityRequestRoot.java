/*
 * Asks for root access from an activity-hosted generic action and reports the answer as an
 * ExecutionResult. RootAccessMapper turns the check's Boolean into a result. ErrorToResult turns
 * any error from the check into a FailureResult, so the returned Single does not end in an error
 * raised by the check itself.
 */
package com.fenvolia.taskerm.genericaction;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.Single;

import net.ixletro.android.taskerm.RootInit;

public final class GenericActionActivityRequestRoot extends GenericActionActivity {
    public static final Parcelable.Creator CREATOR = new RootParcelCreator();

    public GenericActionActivityRequestRoot() {
        super("GenericActionActivityRequestRootAccess");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction activityGenericAction) {
        Single<ExecutionResult> result = RootInit.canRoot((Context) activityGenericAction, true).map(RootAccessMapper.INSTANCE).onErrorResumeNext(ErrorToResult.INSTANCE);
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The single 1 is the marker that createFromParcel reads back; a 0 there would make it
        // return null instead of an instance.
        parcel.writeInt(1);
    }

    public static final class RootParcelCreator implements Parcelable.Creator<GenericActionActivityRequestRoot> {
        @Override
        public GenericActionActivityRequestRoot createFromParcel(Parcel parcel) {
            return parcel.readInt() != 0 ? new GenericActionActivityRequestRoot() : null;
        }

        @Override
        public GenericActionActivityRequestRoot[] newArray(int i) {
            return new GenericActionActivityRequestRoot[i];
        }
    }
}
