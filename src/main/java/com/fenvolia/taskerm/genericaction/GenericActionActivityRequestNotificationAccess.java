/*
 * Opens the system notification listener settings screen. Afterwards it reports success only if
 * NotificationListenerUtils.isRunning returns true; otherwise the error uses the
 * NotificationAccessMessage text. It stores no fields and parcels as a single marker int.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.Single;

import net.ixletro.android.taskerm.NotificationListenerUtils;

public final class GenericActionActivityRequestNotificationAccess extends GenericActionActivityForResult {

    public GenericActionActivityRequestNotificationAccess() {
        super("GenericActionActivityRequestNotificationAccess");
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // ACTION_NOTIFICATION_LISTENER_SETTINGS is a standard Settings action, so the intent needs
        // no context and the activity argument goes unused.
        Single<Intent> single = Single.just(new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        return single;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // 1 marks a present instance; if 0 is read back, createFromParcel returns null.
        parcel.writeInt(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = (Creator) new Creator() {
        public GenericActionActivityRequestNotificationAccess createFromParcel(Parcel in) {
            GenericActionActivityRequestNotificationAccess param = in.readInt()!=0?new GenericActionActivityRequestNotificationAccess():null;
            return param;
        }

        public GenericActionActivityRequestNotificationAccess[] newArray(int size) {
            return new GenericActionActivityRequestNotificationAccess[size];
        }
    };

    /**
     * resultCode and data are ignored. Only NotificationListenerUtils.isRunning() after
     * returning decides the result.
     */
    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean isSuccess = NotificationListenerUtils.isRunning();
        ExecutionResult message = getSimpleResultErrorIf(!(isSuccess), NotificationAccessMessage.INSTANCE);
        return message;
    }
}
