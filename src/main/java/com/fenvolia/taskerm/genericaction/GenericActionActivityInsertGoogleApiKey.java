/*
 * Asks the user for a Google API key in an OK/cancel text dialog that is filled in with the key
 * already stored, and saves what they confirm. execute maps the dialog's MessageState into a
 * Result. Success carries the entered text, which is written to preferences first. Any other state
 * fails with "User cancelled". The companion builds the notification that leads the user to this
 * action. The object has no fields, so parcelling writes only a marker int, which the creator
 * checks.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.notification.GoogleApiKeyNotification;
import com.fenvolia.taskerm.notification.ResourceIconSource;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.util.AppPreferencesKt;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.StringErrorInfo;

import net.ixletro.android.taskerm.R;

public final class GenericActionActivityInsertGoogleApiKey extends GenericActionActivity {

    public static final Parcelable.Creator CREATOR = new InsertGoogleApiKeyCreator();

    public static final class InsertGoogleApiKeyCreator implements Parcelable.Creator {
        @Override
        public GenericActionActivityInsertGoogleApiKey createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A zero marker yields null rather than an instance. writeToParcel always writes 1, so
            // an instance parcelled by this class reads back non-null.
            return in.readInt() != 0 ? new GenericActionActivityInsertGoogleApiKey() : null;
        }

        @Override
        public GenericActionActivityInsertGoogleApiKey[] newArray(int size) {
            return new GenericActionActivityInsertGoogleApiKey[size];
        }
    }

    public GenericActionActivityInsertGoogleApiKey() {
        // The id string is handed to the base class. The other actions here pass their own class
        // name the same way.
        super("GenericActionActivityInsertGoogleApiKey");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TaskerNotification createNotificationInfo(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Title and body come from string resources and the tag is "googleapikey". A
            // GoogleApiKeyNotification built on the same context is passed in. The trailing int is
            // given straight to the constructor along with the null and default arguments.
            return new TaskerNotification(context, context.getString(R.string.dt_google_api_key), context.getString(R.string.dc_action_needs_google_api_key_click_notification), null, null, null, false, new ResourceIconSource(R.drawable.mw_hardware_security), null, "googleapikey", null, 0, 0L, new GoogleApiKeyNotification(context), false, false, null, null, null, null, 1039736, null);
        }

    }

    public static final Companion Companion = new Companion(null);

    public static final TaskerNotification getNotificationInfo(Context context) {
        return Companion.createNotificationInfo(context);
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(final ActivityGenericAction context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The text field starts with the value from getGakKey, so a user who has saved no key sees
        // whatever that call returns.
        Single result = DialogsKt.showOkCancelTextDialog$default(context, R.string.dc_insert_your_google_api_key_check_help, AppPreferencesKt.getGakKey(context), 0, true, 8, null).map(new Function<MessageState, Result<Object, StringErrorInfo>>() {
           @Override
            public final Result<Object, StringErrorInfo> apply(MessageState it) {
                Result outcome;
                Intrinsics.checkNotNullParameter(it, "it");
                if(!it.isZero()) {
                    outcome = ResultFactory.fromMessage("User cancelled");
                } else {
                    // The key is stored before the success result is built, so a later getGakKey
                    // sees the new value even if the result is dropped.
                    AppPreferencesKt.setGakKey(context, it.getText());
                    outcome = ResultFactory.success(it.getText());
                }
                return outcome;
            }
        });
        Intrinsics.checkNotNullExpressionValue(result, "dialogOkCancel(context, …)\n            }\n        }");
        return result;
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
}
