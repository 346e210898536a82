/*
 * Opens the system document picker for openable files of one MIME type and returns the picked
 * content URI. localOnly and type are fixed at construction, placed in the picker Intent, and
 * parcelled as an int followed by a string. checkResultSpecific rejects a reply with no data URI.
 * getResult takes persistable access when the grant allows it and wraps the URI in a successful
 * Result.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.SuccessResult;

import net.ixletro.android.taskerm.ReflectUtil;

public final class GenericActionActivityPickFile extends GenericActionActivityForResult {

    public final boolean getLocalOnly() {
        return this.localOnly;
    }

    public final String getType() {
        return this.type;
    }

    public static final Parcelable.Creator CREATOR = new PickFileCreator();

    public static final class PickFileCreator implements Parcelable.Creator {
        @Override
        public GenericActionActivityPickFile createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new GenericActionActivityPickFile(in.readInt() != 0, in.readString());
        }

        @Override
        public GenericActionActivityPickFile[] newArray(int size) {
            return new GenericActionActivityPickFile[size];
        }
    }

    private final boolean localOnly;
    private final String type;

    public GenericActionActivityPickFile() {
        this(false, null, 3, null);
    }

    public GenericActionActivityPickFile(boolean localOnly, String type) {
        super("GenericActionActivityPickFile");
        Intrinsics.checkNotNullParameter(type, "type");
        this.localOnly = localOnly;
        this.type = type;
    }

    // Bits in mask select defaults: 1 = local only, 2 = any type
    public GenericActionActivityPickFile(boolean localOnly, String type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : localOnly, (mask & 2) != 0 ? "*/*" : type);
    }

    @Override
    protected ExecutionResult checkResultSpecific(Activity activity, int requestCode, int resultCode, Intent intent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Any result code passes as long as the reply intent carries a data URI. A null intent and
        // null data both give "No data from file picker".
        return ((intent != null ? intent.getData() : null) != null ? new SuccessResult() : ResultFactory.fromMessage("No data from file picker"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        // LOCAL_ONLY asks the picker to offer only documents already on the device.
        intent.putExtra("android.intent.extra.LOCAL_ONLY", this.localOnly);
        intent.setType(this.type);
        Single<Intent> result = Single.just(intent);
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(Intent(Inten…ivityPickFile.type\n    })");
        return result;
    }

    @Override
    public Single<ExecutionResult> getResult(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Uri data = intent.getData();
        int flags = intent.getFlags();
        // 64 is FLAG_GRANT_PERSISTABLE_URI_PERMISSION. Only when it is set can the grant be taken
        // and kept, for the read and write access (1, 2) it came with.
        if ((flags & 64) > 0) {
            ReflectUtil.ProviderPermissions.takePersistableUriPermission(context.getContentResolver(), data, flags & 3);
        }
        // The Uri is returned whether or not a persistable grant was taken.
        Single<ExecutionResult> result = Single.just(new Result(true, data, null));
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(SimpleResult…(true, contentUri, null))");
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Written in the order PickFileCreator reads it back: localOnly as 1 or 0, then type.
        parcel.writeInt(this.localOnly ? 1 : 0);
        parcel.writeString(this.type);
    }
}
