/*
 * Sends the user to the app usage stats access screen and, on return, checks
 * AppUsageStatsPermission.isGranted. As with the other request actions here, the result code and
 * Intent play no part, so only the permission state decides. AppUsageStatsAccessMessage supplies
 * the failure text. There are no fields, so parcelling writes only a marker int.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.AppUsageStatsPermission;
import net.ixletro.android.taskerm.ManifestPermissions;

public final class GenericActionActivityRequestAppUsageStatsAccess extends GenericActionActivityForResult {

    public static final Parcelable.Creator CREATOR = new AppUsageStatsAccessCreator();

    public static final class AppUsageStatsAccessCreator implements Parcelable.Creator {
        @Override
        public GenericActionActivityRequestAppUsageStatsAccess createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Mirrors writeToParcel, which always writes 1.
            return in.readInt() != 0 ? new GenericActionActivityRequestAppUsageStatsAccess() : null;
        }

        @Override
        public GenericActionActivityRequestAppUsageStatsAccess[] newArray(int size) {
            return new GenericActionActivityRequestAppUsageStatsAccess[size];
        }
    }

    public GenericActionActivityRequestAppUsageStatsAccess() {
        super("GenericActionActivityRequestAppUsageStatsAccess");
    }


    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Negated so that the condition holds when access is still missing after the user leaves
        // the screen.
        return getSimpleResultErrorIf(!AppUsageStatsPermission.isGranted(activity), AppUsageStatsAccessMessage.INSTANCE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(1);
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The intent comes from ManifestPermissions.getManagementIntent with this context and is
        // emitted at once through Single.just.
        Single<Intent> result = Single.just(ManifestPermissions.getManagementIntent(context));
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(ManifestPerm…anagementIntent(context))");
        return result;
    }
}
