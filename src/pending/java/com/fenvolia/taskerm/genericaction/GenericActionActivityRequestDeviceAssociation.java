/*
 * Runs the companion device association flow on Oreo and later. It asks for confirmation in an
 * OK/Cancel dialog, then shows a progress dialog while the inherited execute step runs. After that
 * it shows an outcome dialog, and on success it calls AppUtils.setLicenseAdKey with the companion
 * association. getIntentSenderToStartForResult turns the CompanionDeviceManager.associate
 * callbacks into a Single with a 20-second timeout. checkResultSpecific reads the chosen device
 * from the returned intent extras. Before Oreo the whole flow is skipped with a success result.
 */
package com.fenvolia.taskerm.genericaction;

import android.annotation.TargetApi;
import android.app.Activity;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.dialog.ProgressDialogHelper;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.concurrent.TimeUnit;

import net.ixletro.android.taskerm.R;

@TargetApi(Build.VERSION_CODES.O)
public final class GenericActionActivityRequestDeviceAssociation extends GenericActionActivityIntentSenderForResult {

    public GenericActionActivityRequestDeviceAssociation() {
        super("GenericActionActivityRequestDeviceAssociation");
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
        Single<ExecutionResult> want = null;
        // Before Oreo there is no companion device support: report success without any dialog.
        if (AndroidVersion.versionChecks.isBeforeOreo()) {
            want = Single.just(ResultFactory.success(null));
            return want;
        }
        Context c = context;
        Activity activity = context;
        // masked call: the trailing arguments of the dialog keep their defaults
        boolean wantAssociate = ((MessageState) DialogsKt.showOkCancelTextDialog$default(activity, R.string.dc_associate_device_title, TaskerUtilKt.getFormattedString(R.string.dc_associate_device_text, c, new Object[]{AppUtils.getAppName(c)}), 0, false, 24, null).blockingGet()).isZero();
        // When isZero is false, the action stops here and still reports success, carrying a text
        // message instead of a device.
        if (!wantAssociate) {
            want = Single.just(ResultFactory.success("Use cancelled device association"));
            return want;
        }

        // The progress dialog is created before the blocking call below and dismissed once that
        // call returns a result.
        final ProgressDialogHelper progressDialog = ProgressDialogHelper.companion.create(c, R.string.dc_associate_device_title);

        // blockingGet waits for the inherited execute step and rethrows any error it emits; in
        // that case none of the steps below run.
        ExecutionResult result= super.execute$app_marketRemoteServerPostOreoRelease(context).blockingGet();

        // Kotlin default-argument form: mask 1 leaves the first optional argument at its default.
        ProgressDialogHelper.dismissThen$default(progressDialog, null, 1, null);

        int messageRes = result.isSuccess() ? R.string.dc_associated_device : R.string.dc_not_associated_device;

        // Only a successful association updates the stored key, using the value from
        // AppUtils.getCompanionAssociation.
        if (result.isSuccess()) {
            AppUtils.setLicenseAdKey(c, AppUtils.getCompanionAssociation(c));
        }

        // Waits for the user to close the outcome dialog before the result is returned.
        DialogsKt.showOkDialog(activity, R.string.dc_associate_device_title, messageRes).blockingGet();

        Single<ExecutionResult> executionResult = Single.just(result);
        return executionResult;
    }

    @Override
    public Single<IntentSender> getIntentSenderToStartForResult(Activity context) {
        Single<IntentSender> intentSender = null;
        Context c = context;

        CompanionDeviceManager deviceManager = AppUtils.getCompanionDeviceManager(c);
        // Without a CompanionDeviceManager, the Single fails at once instead of waiting.
        if (deviceManager != null) {
            // Single.create defers associate until subscription, so each subscriber starts its own
            // request. If neither callback fires within 20 seconds, timeout fails the Single with
            // a TimeoutException.
            intentSender = Single.create(new SingleOnSubscribe<IntentSender>() {
                @Override
                public void subscribe(SingleEmitter<IntentSender> emitter) {
                    // setSingleDevice(false) asks for a chooser over all matching devices rather
                    // than a single one.
                    deviceManager.associate(new AssociationRequest.Builder().setSingleDevice(false).build(), new CompanionDeviceManager.Callback() {
                        @Override
                        public void onDeviceFound(IntentSender chooserLauncher) {
                            // A null chooser becomes an error, so subscribers get either a usable
                            // IntentSender or a failure.
                            if (chooserLauncher == null) {
                                emitter.onError((Throwable) new RuntimeException("IntentSender for association is null"));
                            } else {
                                emitter.onSuccess(chooserLauncher);
                            }
                        }

                        @Override
                        public void onFailure(CharSequence error) {
                            // Uses the system's error text when it is given, and a fixed message
                            // otherwise.
                            emitter.onError((Throwable) new RuntimeException(error!=null?error.toString():"Error associating device"));
                        }
                    }, null);
                }
            }).timeout(20, TimeUnit.SECONDS);
            return intentSender;
        }
        intentSender = Single.error((Throwable) new RuntimeException("Could not get Companion Device Manager"));
        return intentSender;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A single marker int; createFromParcel yields null when it reads 0.
        parcel.writeInt(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = (Creator) new Creator() {
        public GenericActionActivityRequestDeviceAssociation createFromParcel(Parcel in) {
            GenericActionActivityRequestDeviceAssociation param = in.readInt()!=0?new GenericActionActivityRequestDeviceAssociation():null;
            return param;
        }

        public GenericActionActivityRequestDeviceAssociation[] newArray(int size) {
            return new GenericActionActivityRequestDeviceAssociation[size];
        }
    };

    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent data) {
        ExecutionResult executionResult;
        // A missing intent, missing extras or missing device each give a failure. Only a non-null
        // object under android.companion.extra.DEVICE counts as success, and that object becomes
        // the result value.
        if (data==null) {
            executionResult = new FailureResult("No result from association");
        } else {
            Bundle extras = data.getExtras();
            if (extras==null) {
                executionResult = new FailureResult("No result from association");
            } else {
                Object device = extras.get("android.companion.extra.DEVICE");
                if (device!=null) {
                    executionResult = ResultFactory.success(device);
                } else {
                    executionResult = new FailureResult("No device associated");
                }
            }
        }


        return executionResult;
    }
}
