/*
 * Asks the user to make this app a device admin through the intent from
 * MyDeviceAdminReceiver.addAdminIntent, then checks isAdminActive when the screen closes. On
 * failure, DeviceAdminMessage supplies the text as a supplier. With no fields, the parcel holds
 * only a marker int, which the creator turns back into a new instance.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.MyDeviceAdminReceiver;

public final class GenericActionActivityRequestDeviceAdmin extends GenericActionActivityForResult {

    public static final Parcelable.Creator CREATOR = new DeviceAdminCreator();

    public static final class DeviceAdminCreator implements Parcelable.Creator {
        @Override
        public GenericActionActivityRequestDeviceAdmin createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A zero marker gives null, which does not occur for data written by writeToParcel
            // below.
            return in.readInt() != 0 ? new GenericActionActivityRequestDeviceAdmin() : null;
        }

        @Override
        public GenericActionActivityRequestDeviceAdmin[] newArray(int size) {
            return new GenericActionActivityRequestDeviceAdmin[size];
        }
    }

    public GenericActionActivityRequestDeviceAdmin() {
        super("GenericActionActivityRequestDeviceAdmin");
    }

    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The result code is ignored. The outcome rests only on isAdminActive once the screen has
        // closed.
        return getSimpleResultErrorIf(!MyDeviceAdminReceiver.isAdminActive(activity), DeviceAdminMessage.INSTANCE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // 1 is the nonzero value that createFromParcel tests for.
        parcel.writeInt(1);
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The intent is built from the activity context and emitted at once. Its contents are set
        // by MyDeviceAdminReceiver.
        Single<Intent> result = Single.just(MyDeviceAdminReceiver.addAdminIntent(context));
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(MyDeviceAdmi…tSettingsIntent(context))");
        return result;
    }

}
