/*
 * Parcelable generic action that, when executed in an activity, shows the permission request
 * dialog with default options and reports success once the dialog emits. The action carries no
 * state, so parceling writes only a presence flag, which the creator checks when rebuilding the
 * action.
 */
package com.fenvolia.taskerm.notification;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.genericaction.ActivityGenericAction;
import com.fenvolia.taskerm.genericaction.GenericActionActivity;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class NotificationActionShowSecureSettingsHelp extends GenericActionActivity {
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * The dialog emits a MessageState, which is mapped to a SuccessResult, so the caller sees
     * success whatever the user chose.
     */
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
        // Mask 14 makes every argument after the activity take its default value
        Single simpleResultSuccess = DialogsKt.requestPermission$default((Activity) context, null, null, 0, 14, null).map((Function) SimpleResultSuccessMapper.INSTANCE);
        return simpleResultSuccess;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 as a marker, and createFromParcel returns null only when it reads 0.
        parcel.writeInt(1);
    }

    public static final class ParcelCreator implements Parcelable.Creator<NotificationActionShowSecureSettingsHelp> {
        public NotificationActionShowSecureSettingsHelp createFromParcel(Parcel parcel) {
            return parcel.readInt() != 0 ? new NotificationActionShowSecureSettingsHelp() : null;
        }

        public NotificationActionShowSecureSettingsHelp[] newArray(int size) {
            return new NotificationActionShowSecureSettingsHelp[size];
        }
    }

    /**
     * Stateless mapper shared through INSTANCE, whose cast to MessageState throws
     * ClassCastException for any other emitted type.
     */
    static final class SimpleResultSuccessMapper<T, R> implements Function<T, R> {
        public static final SimpleResultSuccessMapper INSTANCE = new SimpleResultSuccessMapper();

        @Override
        public Object apply(Object it) {
            return toSimpleResult((MessageState) it);
        }

        public final SuccessResult toSimpleResult(MessageState it) {
            return new SuccessResult();
        }
    }
}
