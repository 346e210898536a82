/*
 * Asks the user to confirm the device's lock screen credential and reports the outcome as an
 * AttemptList. showSpecific runs an ActionAskForCredentials, which supplies the KeyguardManager
 * confirm-credential intent to be started for a result. CredentialsResultMapper then wraps
 * whichever ExecutionResult comes back.
 */
package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.genericaction.CancelNewResolution;
import com.fenvolia.taskerm.genericaction.GenericActionActivityForResult;

import io.reactivex.Single;

public final class CredentialsDialog extends AsyncDialog {
    public CredentialsDialog() {
        super(null);
    }

    @Override
    protected Single<AttemptList> showSpecific(DialogArgs args) {
        // The args' positive button text is passed as the credential screen's description.
        Single<AttemptList> result = new CredentialsDialog.ActionAskForCredentials(args.getTitle(), args.getPositiveButtonText()).run(args.getContext()).map(CredentialsResultMapper.INSTANCE);
        return result;
    }

    /**
     * Parcelable action in which only the title and description are parcelled; the conflict
     * resolution is recreated by the constructor.
     */
    public static final class ActionAskForCredentials extends GenericActionActivityForResult {
        private final String title;
        private final String description;
        private final CancelNewResolution conflictResolution;
        public static final Parcelable.Creator CREATOR = new ActionAskForCredentialsCreator();

        @Override
        protected CancelNewResolution getConflictResolution() {
            // Returns the CancelNewResolution created for this instance in the constructor.
            return this.conflictResolution;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final String getDescription() {
            return this.description;
        }

        @Override
        public String getErrorOnResultNotOk() {
            return "Credentials not provided";
        }

        @Override
        public Single<Intent> getIntentToStartForResult(Activity context) {
            Single<Intent> result;
            // "keyguard" is the value of Context.KEYGUARD_SERVICE.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            if (keyguardManager != null) {
                // createConfirmDeviceCredentialIntent returns null when no secure lock screen is
                // set up, and that case becomes an error instead of an activity start.
                Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(this.title, this.description);
                if (intent != null) {
                    result = Single.just(intent);
                } else {
                    result = Single.error(new RuntimeException("Device doesn't have credentials setup"));
                }
            } else {
                result = Single.error(new RuntimeException("Can't get Keyguard manager"));
            }

            return result;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The write order must match createFromParcel: title, then description.
            parcel.writeString(this.title);
            parcel.writeString(this.description);
        }

        public ActionAskForCredentials(String title, String description) {
            super("ActionAskForCredentials");
            this.title = title;
            this.description = description;
            this.conflictResolution = new CancelNewResolution();
        }

        public static final class ActionAskForCredentialsCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                return new ActionAskForCredentials(in.readString(), in.readString());
            }

            @Override
            public final Object[] newArray(int size) {
                return new ActionAskForCredentials[size];
            }
        }
    }
}
