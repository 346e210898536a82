/*
 * Describes a generic action that opens an HTML document view and waits for its result. It carries
 * a document name and a display style, can be written into a Parcel and rebuilt from one through
 * CREATOR, and gives the caller a Single that emits the intent built by HTMLView.createIntent.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.genericaction.GenericActionActivityForResult;

import net.ixletro.android.taskerm.HTMLView;

public final class ActionDialogHTML extends GenericActionActivityForResult {

    //region Parcelable
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
        // The write order must match the read order in createFromParcel: the name comes first,
        // then the style.
        dest.writeString(docName);
        // The style is stored by its enum constant name, so renaming a DisplayStyle constant
        // breaks parcels that were written earlier; a null style fails here on name().
        dest.writeString(style.name());
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads the fields in the order writeToParcel wrote them; valueOf throws
            // IllegalArgumentException if the stored name is not a DisplayStyle constant.
            return new ActionDialogHTML(in.readString(), HTMLView.DisplayStyle.valueOf(in.readString()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new ActionDialogHTML[size];
        }
    }
    //endregion

    private final String docName;
    private final HTMLView.DisplayStyle style;

    public ActionDialogHTML(String docName, HTMLView.DisplayStyle style) {
        super("ActionDialogHTML");
        this.docName = docName;
        this.style = style;
    }

    public final String getDocName() {
        return docName;
    }

    public final HTMLView.DisplayStyle getStyle() {
        return style;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // Java evaluates the argument first, so the intent is built when this method is called,
        // and the Single then emits that one intent to each subscriber.
        return Single.just(HTMLView.createIntent(context, docName, style));
    }
}
