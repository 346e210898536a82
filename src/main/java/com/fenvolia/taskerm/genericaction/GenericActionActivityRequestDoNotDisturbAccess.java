/*
 * Opens the system screen where the user grants notification policy (do not disturb) access.
 * Afterwards it judges the outcome by querying NotificationListenerUtils.hasPolicyAccess, not by
 * the activity result code. The action has no fields of its own, so parcelling writes one marker
 * int, and unparcelling builds a fresh instance when that int is non-zero.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.Single;

import net.ixletro.android.taskerm.NotificationListenerUtils;

public final class GenericActionActivityRequestDoNotDisturbAccess extends GenericActionActivityForResult {

    public GenericActionActivityRequestDoNotDisturbAccess() {
        super("GenericActionActivityRequestDoNotDisturbAccess");
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // The intent needs no lookup, so it is wrapped in an already-completed Single, and the
        // activity argument goes unused.
        Single<Intent> single = Single.just(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        return single;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes 1 as a presence flag; CREATOR treats any non-zero value as an instance and 0 as
        // null.
        parcel.writeInt(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = (Creator) new Creator() {
        public GenericActionActivityRequestDoNotDisturbAccess createFromParcel(Parcel in) {
            GenericActionActivityRequestDoNotDisturbAccess param = in.readInt()!=0?new GenericActionActivityRequestDoNotDisturbAccess():null;
            return param;
        }

        public GenericActionActivityRequestDoNotDisturbAccess[] newArray(int size) {
            return new GenericActionActivityRequestDoNotDisturbAccess[size];
        }
    };

    /**
     * Ignores resultCode and data. The outcome comes only from querying
     * NotificationListenerUtils.hasPolicyAccess after the screen closes.
     */
    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean isSuccess = NotificationListenerUtils.hasPolicyAccess(activity);
        // The error, with its text from DoNotDisturbMessage, is produced only while policy access
        // is still absent.
        ExecutionResult message = getSimpleResultErrorIf(!(isSuccess), DoNotDisturbMessage.INSTANCE);
        return message;
    }
}
