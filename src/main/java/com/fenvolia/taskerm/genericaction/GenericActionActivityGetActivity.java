/*
 * Succeeds at once with a Result built around the hosting ActivityGenericAction, without launching
 * anything. The instance id is its only parceled field and is folded into the action id, so
 * requests with different instance ids get different ids.
 */
package com.fenvolia.taskerm.genericaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;

import io.reactivex.Single;

public final class GenericActionActivityGetActivity extends GenericActionActivity {
    public static final Parcelable.Creator CREATOR = new GetActivityCreator();
    private final String instanceId;

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
        // The hosting activity itself is passed as the Result's second argument, and the Single
        // succeeds immediately.
        Single<ExecutionResult> result = Single.just(new Result(true, context, null));
        return result;
    }

    public final String getInstanceId() {
        return this.instanceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.instanceId);
    }

    public GenericActionActivityGetActivity(String instanceId) {
        // For example, instance id "abc" gives the id GenericActionActivityGetActivity:abc.
        super("GenericActionActivityGetActivity:" + instanceId);
        this.instanceId = instanceId;
    }

    public static final class GetActivityCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new GenericActionActivityGetActivity(in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new GenericActionActivityGetActivity[size];
        }
    }
}
