/*
 * Refreshes cached static data from within a service and then reports success. It logs the step,
 * drops the app selection cache, reinitialises root state and reloads string resources, all
 * synchronously. Because this work runs before the Single is created, subscribing to the result
 * does not repeat it.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Service;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;

import io.reactivex.Single;

import net.ixletro.android.taskerm.AppResources;
import net.ixletro.android.taskerm.AppSelect;
import net.ixletro.android.taskerm.RootInit;
import net.ixletro.android.taskerm.TaskerLog;

public final class GenericActionPackageReinit extends GenericActionService {
    public static final Parcelable.Creator CREATOR = new PackageReinitParcelCreator();

    public GenericActionPackageReinit() {
        super("GenericActionPackageReinit");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(Service service) {
        // The id from the base class tags the log entry.
        TaskerLog.logInfo(getId$app_marketRemoteServerPostOreoRelease(), "reinit static data");
        AppSelect.invalidateCache();
        RootInit.reinit((Context) service);
        AppResources.loadStrings((Context) service);
        // The success carries no value; an exception from the steps above is not caught here and
        // leaves the method instead.
        Single<ExecutionResult> result = Single.just(ResultFactory.success((Object) null));
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Marker read back by createFromParcel; zero would give null.
        parcel.writeInt(1);
    }

    public static final class PackageReinitParcelCreator implements Parcelable.Creator<GenericActionPackageReinit> {
        @Override
        public GenericActionPackageReinit createFromParcel(Parcel parcel) {
            return parcel.readInt() != 0 ? new GenericActionPackageReinit() : null;
        }

        @Override
        public GenericActionPackageReinit[] newArray(int i) {
            return new GenericActionPackageReinit[i];
        }
    }
}
