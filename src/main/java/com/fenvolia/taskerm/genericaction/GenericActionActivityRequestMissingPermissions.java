/*
 * Holds a list of permission names. When executed, it has a PermissionChecker using request code
 * 241 request them from the user. The names cross process boundaries as a parcelled string array.
 */
package com.fenvolia.taskerm.genericaction;

import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.PermissionChecker;

import io.reactivex.Single;

import java.util.Arrays;

/**
 * Hands the stored permission names to PermissionChecker.request and returns its Single
 * unchanged.
 */
public final class GenericActionActivityRequestMissingPermissions extends GenericActionActivity {

    /**
     * Stored as given, without copying; getPermissions exposes this same array.
     */
    private final String[] permissions;

    public GenericActionActivityRequestMissingPermissions(String[] permissions) {
        super("GenericActionActivityRequestMissingPermissions");
        this.permissions = permissions;
    }

    /**
     * The checker receives a copy made by Arrays.copyOf rather than the stored array itself.
     */
    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
        // the request code is the checker's default, 241
        return new PermissionChecker(context, 241, Arrays.copyOf(permissions, permissions.length)).request(context);
    }

    public final String[] getPermissions() {
        return this.permissions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the names, because the string passed to super is a constant and
        // createFromParcel can rebuild the action from the array alone.
        parcel.writeStringArray(permissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = (Creator) new Creator() {
        public GenericActionActivityRequestMissingPermissions createFromParcel(Parcel in) {
            return new GenericActionActivityRequestMissingPermissions(in.createStringArray());
        }

        public GenericActionActivityRequestMissingPermissions[] newArray(int size) {
            return new GenericActionActivityRequestMissingPermissions[size];
        }
    };
}
