/*
 * Sets one boolean preference from a service and, when a notification id is given, cancels that
 * notification after the write. The key, the value and the optional notification id make up the
 * whole state, and they round-trip through the parcel in the same order.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Service;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GenericActionServiceSetBooleanPrefState extends GenericActionService {
    public static final Parcelable.Creator CREATOR = new SetBooleanPrefParcelCreator();
    private final String notificationIdToCancel;
    private final String prefKey;
    private final boolean value;

    public GenericActionServiceSetBooleanPrefState(String prefKey, boolean value, String notificationIdToCancel) {
        super("GenericActionServiceSetBooleanPref");
        this.prefKey = prefKey;
        this.value = value;
        this.notificationIdToCancel = notificationIdToCancel;
    }

    // Bit 2 of the mask means no notification id was given
    public GenericActionServiceSetBooleanPrefState(String prefKey, boolean value, String notificationIdToCancel, int mask, DefaultConstructorMarker marker) {
        this(prefKey, value, (mask & 4) != 0 ? null : notificationIdToCancel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(Service service) {
        Context context = (Context) service;
        // The preference is written before the notification is cancelled, so the value is already
        // stored even if cancelling throws.
        PreferenceUtilsKt.putBoolean(context, this.prefKey, Boolean.valueOf(this.value), PreferenceUtilsKt.getPreferences(context));
        String notificationId = this.notificationIdToCancel;
        // A null id skips cancelling, which is the case when the defaults constructor dropped it.
        if (notificationId != null) {
            TaskerNotification.companion.cancelNotification(context, notificationId);
        }
        Single<ExecutionResult> result = Single.just(new SuccessResult());
        return result;
    }

    public final String getNotificationIdToCancel() {
        return this.notificationIdToCancel;
    }

    public final String getPrefKey() {
        return this.prefKey;
    }

    public final boolean getValue() {
        return this.value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.prefKey);
        // The boolean goes out as 1 or 0 and is read back as true for any nonzero int.
        parcel.writeInt(this.value ? 1 : 0);
        // A null notification id is written as a null string and read back as null, which keeps
        // the optional case.
        parcel.writeString(this.notificationIdToCancel);
    }

    public static final class SetBooleanPrefParcelCreator implements Parcelable.Creator<GenericActionServiceSetBooleanPrefState> {
        @Override
        public GenericActionServiceSetBooleanPrefState createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, matching the write order of key, flag and
            // notification id.
            return new GenericActionServiceSetBooleanPrefState(parcel.readString(), parcel.readInt() != 0, parcel.readString());
        }

        @Override
        public GenericActionServiceSetBooleanPrefState[] newArray(int i) {
            return new GenericActionServiceSetBooleanPrefState[i];
        }
    }
}
