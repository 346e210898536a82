/*
 * Requests ordinary runtime permissions for an activity and reports an ExecutionResult. Execution
 * builds a PermissionChecker and succeeds at once if it finds no non-special permissions;
 * otherwise it blocks on checkAndRequest. When no prompt was shown, the result comes straight from
 * the returned permissions. When a prompt was shown, a lazily created SingleSubject is returned,
 * and onRequestPermissionsResult completes it later if the request code matches.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.os.Parcel;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.Permission;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class GenericActionActivityRequestNormalPermissions extends GenericActionActivity {

    /**
     * Keeps only the names the checker reports as missing at construction time.
     */
    public GenericActionActivityRequestNormalPermissions(PermissionChecker permissions, int requestCode) {
        this(permissions.getMissingPermissionNames(), requestCode);
    }

    public GenericActionActivityRequestNormalPermissions(String[] permissions, int requestCode) {
        // Each instance gets a fresh random UUID string, including when it is recreated from a
        // parcel.
        super(UUID.randomUUID().toString());
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
        PermissionChecker permissionChecker = new PermissionChecker(context, requestCode, Arrays.copyOf(permissions, permissions.length));
        // Only non-special permissions are handled here, so an empty set means success with no
        // prompt.
        if (permissionChecker.getNonSpecialPermissions().isEmpty()) {
            Single<ExecutionResult> single = Single.just(new SuccessResult());
            return single;
        } else {
            // blockingGet holds the calling thread until the check-and-request step reports
            // whether a system prompt was shown.
            PermissionChecker.PermissionRequestResult result = permissionChecker.checkAndRequest(context, null).blockingGet();

            // No prompt shown: every permission in the result counts as not granted, and an empty
            // list gives success.
            if (!result.getRequested()) {
                List<String> notGranted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result.getPermissions(), 10));
                Collection<String> collection = notGranted;
                for (Permission e : result.getPermissions()) {
                    collection.add(e.getKey());
                }
                ExecutionResult executionResult = handleNotGrantedKeys(notGranted);
                Single<ExecutionResult> single = Single.just(executionResult);
                return single;
            }
            // completed later from onRequestPermissionsResult
            SingleSubject<ExecutionResult> thisPublisher = getPublisher();
            return thisPublisher;
        }
    }

    /**
     * Created on first use by ResultPublisherFactory; execute and onRequestPermissionsResult share
     * this one subject.
     */
    private final Lazy<SingleSubject<ExecutionResult>> getPublisher$delegate = LazyKt.lazy(ResultPublisherFactory.INSTANCE);

    private final SingleSubject<ExecutionResult> getPublisher() {
        return getPublisher$delegate.getValue();
    }

    private final ExecutionResult handleNotGrantedKeys(List<String> result) {
        // Example: keys [CAMERA, READ_CONTACTS] give "Missing permissions: CAMERA, READ_CONTACTS".
        ExecutionResult executionResult = result.isEmpty() ? new SuccessResult() : new FailureResult("Missing permissions: " + String.join(", ", result));
        return executionResult;
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCodeResult, String[] permissionsResult, int[] grantResults) {
        // Callbacks carrying another request code are ignored and leave the subject pending.
        if (requestCodeResult != requestCode) {
            return;
        }
        String[] defaultPermissions = PermissionChecker.Companion.getDefaultPermissions();
        // Re-checks the returned names against the current grants instead of reading grantResults.
        String[] missingPermissionNames = (new PermissionChecker(activity, requestCodeResult, Arrays.copyOf(permissionsResult, permissionsResult.length))).getMissingPermissionNames();
        List<String> nonDefaultPermissions = new ArrayList<>();
        for (String permission : missingPermissionNames) {
            // Missing permissions that appear in the checker's default permissions do not count as
            // failures.
            if (!ArraysKt.contains(defaultPermissions, permission))
                nonDefaultPermissions.add(permission);
        }
        ExecutionResult result = this.handleNotGrantedKeys(nonDefaultPermissions);
        // Completes the Single that execute returned; a SingleSubject keeps only its first
        // success, so any later call has no effect.
        getPublisher().onSuccess(result);
    }

    private final String[] permissions;
    private final int requestCode;

    public final String[] getPermissions() {
        return this.permissions;
    }


    public final int getRequestCode() {
        return this.requestCode;
    }

    @Override
    public Class<ActivityGenericActionForResult> getRunnerClass() {
        return ActivityGenericActionForResult.class;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Names are written first and the request code second, matching the read order in
        // createFromParcel.
        parcel.writeStringArray(permissions);
        parcel.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = (Creator) new Creator() {
        public GenericActionActivityRequestNormalPermissions createFromParcel(Parcel in) {
            return new GenericActionActivityRequestNormalPermissions(in.createStringArray(), in.readInt());
        }

        public GenericActionActivityRequestNormalPermissions[] newArray(int size) {
            return new GenericActionActivityRequestNormalPermissions[size];
        }
    };
}
