/*
 * Opens the app picker for a result and reports the chosen app's package name.
 * getIntentToStartForResult builds the picker intent through AppSelect. getResult unpacks the
 * returned bundle through PackedObject and AppSelectResult to read the package name.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import io.reactivex.Single;

import net.ixletro.android.taskerm.AppSelect;
import net.ixletro.android.taskerm.AppSelectResult;
import net.ixletro.android.taskerm.PackedObject;

public final class GenericActionActivitySelectApp extends GenericActionActivityForResult {
    public static final Parcelable.Creator CREATOR = new SelectAppParcelCreator();

    public GenericActionActivitySelectApp() {
        super("GenericActionActivitySelectApp");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity activity) {
        Single<Intent> result = Single.just(AppSelect.createResultIntent(true, false, false, false, true, true, null, null));
        return result;
    }

    @Override
    public Single<ExecutionResult> getResult(Context context, Intent intent) {
        // The bundle under the "ssc" extra is unpacked to read the package name.
        String packageName = new AppSelectResult(new PackedObject(intent.getBundleExtra("ssc"))).getPackageName();
        CharSequence sequence = packageName;
        // Null and empty both count as no selection. For example, an empty string gives empty
        // true, so the Result is built with success false while still holding the package name and
        // the "Couldn't get app" error.
        boolean empty = sequence == null || sequence.length() == 0;
        Single<ExecutionResult> result = Single.just(new Result(!empty, packageName, (ErrorInfo) new StringErrorInfo("Couldn't get app")));
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Marker read back by createFromParcel; zero would give null there.
        parcel.writeInt(1);
    }

    public static final class SelectAppParcelCreator implements Parcelable.Creator<GenericActionActivitySelectApp> {
        @Override
        public GenericActionActivitySelectApp createFromParcel(Parcel parcel) {
            Object creator = GenericActionActivitySelectApp.CREATOR;
            return parcel.readInt() != 0 ? new GenericActionActivitySelectApp() : null;
        }

        @Override
        public GenericActionActivitySelectApp[] newArray(int i) {
            return new GenericActionActivitySelectApp[i];
        }
    }
}
