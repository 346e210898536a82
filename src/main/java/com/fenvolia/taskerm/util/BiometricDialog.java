/*
 * Shows a system BiometricPrompt as an async dialog and reports every attempt as an AttemptList.
 * showSpecific rejects devices without fingerprint support; otherwise it runs an
 * ActionBiometricDialog and unwraps its ExecutionResult payload. The action connects one
 * SingleSubject to the prompt callbacks, the negative button listener and the attempt-limit logic,
 * which all share one results list. It keeps the CancellationSignal in a field so those helpers
 * can stop the prompt.
 */
package com.fenvolia.taskerm.util;

import android.hardware.biometrics.BiometricPrompt;
import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.genericaction.ActivityGenericAction;
import com.fenvolia.taskerm.genericaction.GenericActionActivity;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.SingleSubject;

public final class BiometricDialog extends AsyncDialog {
    public BiometricDialog() {
        super(null);
    }

    @Override
    protected Single<AttemptList> showSpecific(DialogArgs args) {
        Single<AttemptList> result;
        // Without a fingerprint sensor the Single fails at once with a RuntimeException, and no
        // prompt is built.
        if (!AppUtils.hasFingerprint(args.getContext())) {
            result = Single.error(new RuntimeException("Device doesn't support biometric authentication"));
            return result;
        } else {
            // run(context) yields an ExecutionResult, and BiometricResultMapper casts it back to
            // the AttemptList carried in its PayloadSuccessResult.
            result = new BiometricDialog.ActionBiometricDialog(args.getTitle(), args.getMessage(), args.getPositiveButtonText(), args.getNegativeButtonText(), args.getIconRes()).run(args.getContext()).map(BiometricResultMapper.INSTANCE);
            return result;
        }
    }

    public static final class ActionBiometricDialog extends GenericActionActivity {
        private final String title;
        private final String subtitle;
        private final String description;
        private final String negativeButtonText;
        private final int numberOfAttempts;
        /**
         * Set just before authenticate and cleared when the subject emits.
         * ActionBiometricAttemptFailure reads it to stop the prompt at the limit, and cancel()
         * uses it too. Null means no prompt is running, so cancelling then does nothing.
         */
        CancellationSignal cancellationSignal;
        public static final Parcelable.Creator CREATOR = new ActionBiometricDialog.ActionBiometricDialogCreator();

        public final void cancel() {
            CancellationSignal signal = this.cancellationSignal;
            if (signal != null) {
                signal.cancel();
            }

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
            // The one outcome source: success, errors, help messages and the negative button all
            // complete this subject.
            SingleSubject<AttemptList> publisher = SingleSubject.create();
            // Gets one entry per event and is shared by the subscriber, the failure handler and
            // the AttemptList built from it.
            ArrayList<ExecutionResult> results = new ArrayList<>();
            AttemptList resultWithSuccess = new AttemptList(results);
            ActionBiometricStringResolver stringResolver = new ActionBiometricStringResolver(context);
            ActionBiometricSubscriber onSuccess = new ActionBiometricSubscriber(results, resultWithSuccess);
            ActionBiometricFailureHandler failureHandler = new ActionBiometricFailureHandler(this, results, resultWithSuccess);
            ActionBiometricCancelListener negativeButtonListener = new ActionBiometricCancelListener(failureHandler, publisher, stringResolver);
            // The negative button listener, like the auth callbacks below, runs on
            // AsyncTask.THREAD_POOL_EXECUTOR.
            BiometricPrompt prompt = new BiometricPrompt.Builder(context).setTitle(this.title).setSubtitle(this.subtitle).setDescription(this.description).setNegativeButton(this.negativeButtonText, AsyncTask.THREAD_POOL_EXECUTOR, negativeButtonListener).build();
            // Created before authenticate, so the signal given to the prompt is the same one the
            // helpers later cancel.
            this.cancellationSignal = new CancellationSignal();
            ActionBiometricAuthCallback authCallback = new ActionBiometricAuthCallback(failureHandler, publisher, stringResolver, onSuccess);
            prompt.authenticate(this.cancellationSignal, AsyncTask.THREAD_POOL_EXECUTOR, authCallback);
            // Clearing the signal on emission makes a later cancel() do nothing. The list is then
            // wrapped by ActionBiometricResultMapper.
            Single<ExecutionResult> result = publisher.doOnSuccess(new Consumer<AttemptList>() {
                @Override
                public final void accept(AttemptList it) {
                    ActionBiometricDialog.this.cancellationSignal = null;
                }
            }).map(ActionBiometricResultMapper.INSTANCE);
            return result;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getNegativeButtonText() {
            return this.negativeButtonText;
        }

        public final int getNumberOfAttempts() {
            return this.numberOfAttempts;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The write order must match ActionBiometricDialogCreator.createFromParcel: title,
            // subtitle, description, negative button text, then attempt count.
            parcel.writeString(this.title);
            parcel.writeString(this.subtitle);
            parcel.writeString(this.description);
            parcel.writeString(this.negativeButtonText);
            parcel.writeInt(this.numberOfAttempts);
        }

        public ActionBiometricDialog(String title, String subtitle, String description, String negativeButtonText, int numberOfAttempts) {
            super("ActionBiometricDialog");
            this.title = title;
            this.subtitle = subtitle;
            this.description = description;
            this.negativeButtonText = negativeButtonText;
            this.numberOfAttempts = numberOfAttempts;
        }

        public static final class ActionBiometricDialogCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                return new ActionBiometricDialog(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
            }

            @Override
            public final Object[] newArray(int size) {
                return new ActionBiometricDialog[size];
            }
        }
    }
}
