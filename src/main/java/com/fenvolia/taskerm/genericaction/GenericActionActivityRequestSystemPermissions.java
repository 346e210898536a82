/*
 * Sends the user to the system screen for managing the write-settings permission and checks, when
 * that screen returns, whether the permission is now held. The request code, result code and
 * returned intent are ignored, so only the live permission state decides the outcome.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.Single;

import net.ixletro.android.taskerm.ManifestPermissions;

public final class GenericActionActivityRequestSystemPermissions extends GenericActionActivityForResult {
    public static final Parcelable.Creator CREATOR = new SystemPermissionsParcelCreator();

    public GenericActionActivityRequestSystemPermissions() {
        super("GenericActionActivityRequestSystemPermissions");
    }

    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent intent) {
        return getSimpleResultErrorIf(!ManifestPermissions.haveWriteSettingsPermission((Context) activity), WriteSettingsMessage.INSTANCE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity activity) {
        Single<Intent> result = Single.just(ManifestPermissions.getManagementIntent((Context) activity));
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Marker read back by createFromParcel; zero would yield null.
        parcel.writeInt(1);
    }

    public static final class SystemPermissionsParcelCreator implements Parcelable.Creator<GenericActionActivityRequestSystemPermissions> {
        @Override
        public GenericActionActivityRequestSystemPermissions createFromParcel(Parcel parcel) {
            Object creator = GenericActionActivityRequestSystemPermissions.CREATOR;
            // Any nonzero marker gives a new instance.
            return parcel.readInt() != 0 ? new GenericActionActivityRequestSystemPermissions() : null;
        }

        @Override
        public GenericActionActivityRequestSystemPermissions[] newArray(int i) {
            return new GenericActionActivityRequestSystemPermissions[i];
        }
    }
}
