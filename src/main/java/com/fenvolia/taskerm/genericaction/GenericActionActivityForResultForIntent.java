/*
 * Launches a caller-supplied Intent for result and relies on the base class's result-code rule to
 * decide success. The Intent is the only field written to the Parcel, and it is read back with
 * this class's ClassLoader.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.Single;

public final class GenericActionActivityForResultForIntent extends GenericActionActivityForResult {
    public static final Parcelable.Creator CREATOR = new ForIntentCreator();
    private final Intent intent;

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // Returns the stored Intent object itself on each call.
        return Single.just(this.intent);
    }

    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.intent, flags);
    }

    public GenericActionActivityForResultForIntent(Intent intent) {
        // The id embeds the Intent's string form, so two actions whose Intents print alike share
        // an id.
        super("GenericActionActivityForResultForIntent:" + intent);
        this.intent = intent;
    }

    public static final class ForIntentCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new GenericActionActivityForResultForIntent((Intent) in.readParcelable(GenericActionActivityForResultForIntent.class.getClassLoader()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new GenericActionActivityForResultForIntent[size];
        }
    }
}
