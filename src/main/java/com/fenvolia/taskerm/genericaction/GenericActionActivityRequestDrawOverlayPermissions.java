/*
 * Sends the user to the screen that ManifestPermissions.getManagementIntent returns for the
 * draw-over-other-apps permission. Once back, it decides success by asking a PermissionChecker
 * built for overlay permissions whether every one is granted. The activity result code and data
 * are not consulted. Like the other parameterless actions, it parcels as a single marker int.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.PermissionChecker;

import io.reactivex.Single;

import net.ixletro.android.taskerm.ManifestPermissions;

public final class GenericActionActivityRequestDrawOverlayPermissions extends GenericActionActivityForResult {

    public GenericActionActivityRequestDrawOverlayPermissions() {
        super("GenericActionActivityRequestDrawOverlayPermissions");
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // The intent is built eagerly from the given activity and handed back as an
        // already-completed Single.
        Single<Intent> single = Single.just(ManifestPermissions.getManagementIntent(context));
        return single;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Marker value 1; createFromParcel returns null when it reads 0.
        parcel.writeInt(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = (Creator) new Creator() {
        public GenericActionActivityRequestDrawOverlayPermissions createFromParcel(Parcel in) {
            GenericActionActivityRequestDrawOverlayPermissions param = in.readInt()!=0?new GenericActionActivityRequestDrawOverlayPermissions():null;
            return param;
        }

        public GenericActionActivityRequestDrawOverlayPermissions[] newArray(int size) {
            return new GenericActionActivityRequestDrawOverlayPermissions[size];
        }
    };

    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent data) {
        // masked call: the request code keeps its default
        PermissionChecker checker = PermissionChecker.Companion.createForOverlayPermissions(activity, 241);
        // This is false while any overlay permission is missing, and that turns into an error
        // whose text comes from OverlayPermissionMessage.
        boolean isAllGranted = checker.isAllGranted();
        ExecutionResult message = getSimpleResultErrorIf(!(isAllGranted), OverlayPermissionMessage.INSTANCE);
        return message;
    }
}
