/*
 * Opens the system accessibility settings and, once that screen returns, checks whether
 * MyAccessibilityService is running. The result code and the returned Intent are ignored, so the
 * live service state alone decides the outcome. AccessibilityAccessMessage supplies the text used
 * on failure. The action has no fields, so its parcel is one marker int.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;

import net.ixletro.android.taskerm.MyAccessibilityService;

public final class GenericActionActivityRequestAccessibilityAccess extends GenericActionActivityForResult {

    public static final Parcelable.Creator CREATOR = new AccessibilityAccessCreator();

    public static final class AccessibilityAccessCreator implements Parcelable.Creator {
        @Override
        public GenericActionActivityRequestAccessibilityAccess createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Any nonzero marker gives a fresh instance, and zero gives null.
            return in.readInt() != 0 ? new GenericActionActivityRequestAccessibilityAccess() : null;
        }

        @Override
        public GenericActionActivityRequestAccessibilityAccess[] newArray(int size) {
            return new GenericActionActivityRequestAccessibilityAccess[size];
        }
    }

    public GenericActionActivityRequestAccessibilityAccess() {
        super("GenericActionActivityRequestAccessibilityAccess");
    }


    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The condition is true when the service is not running. The message is passed as a
        // supplier rather than a string, so its text is produced only if getSimpleResultErrorIf
        // invokes it.
        return getSimpleResultErrorIf(!MyAccessibilityService.isServiceRunning(activity), AccessibilityAccessMessage.INSTANCE);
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
        // The intent comes from MyAccessibilityService.accessibilitySettingsIntent() and is
        // wrapped in a Single that emits it at once.
        Single<Intent> result = Single.just(MyAccessibilityService.accessibilitySettingsIntent());
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(MyAccessibil…ccessibilitySettingsIntent())");
        return result;
    }
}
