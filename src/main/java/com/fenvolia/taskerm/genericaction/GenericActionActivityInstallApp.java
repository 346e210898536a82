/*
 * Sends the user to the store page for one package and, when that screen returns, reports success
 * only if the package is now installed. The package name is the only state. It must be non-null,
 * it builds the market URI, and it is the single string written to and read from the parcel.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.StringErrorInfo;

public final class GenericActionActivityInstallApp extends GenericActionActivityForResult {

    public final String getPackageName() {
        return this.packageName;
    }

    public static final Parcelable.Creator CREATOR = new InstallAppCreator();

    public static final class InstallAppCreator implements Parcelable.Creator {
        @Override
        public GenericActionActivityInstallApp createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A null string from the parcel fails the non-null check in the constructor.
            return new GenericActionActivityInstallApp(in.readString());
        }

        @Override
        public GenericActionActivityInstallApp[] newArray(int size) {
            return new GenericActionActivityInstallApp[size];
        }
    }

    private final String packageName;

    public GenericActionActivityInstallApp(String packageName) {
        super("GenericActionActivityInstallApp");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
    }

    @Override
    protected Result<Object, StringErrorInfo> checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // resultCode and the returned intent are ignored. The outcome rests only on whether the
        // package is present when the screen returns, so a package that turns up by any route
        // still counts. On failure the message is the name followed by " not installed".
        return AppUtils.hasPackage(activity, this.packageName) ? ResultFactory.success(null) : (Result) ResultFactory.fromMessage(this.packageName + " not installed");
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Single<Intent> result = Single.just(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName)));
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(Intent(Inten…L_PREFIX}$packageName\")))");
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.packageName);
    }
}
