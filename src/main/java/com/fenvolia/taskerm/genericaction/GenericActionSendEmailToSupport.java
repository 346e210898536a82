/*
 * Opens an email to support from a service, with a subject title and body text, and reports
 * success once the send helper returns. The two strings are the only state written to the parcel.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Service;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.ShareIntentsKt;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;

public final class GenericActionSendEmailToSupport extends GenericActionService {
    public static final Parcelable.Creator CREATOR = new SendEmailParcelCreator();
    private final String text;
    private final String title;

    public GenericActionSendEmailToSupport(String title, String text) {
        // Mask 1 tells the base class that no id was given, so each instance gets a fresh random
        // id, including one rebuilt from a parcel.
        super(null, 1, null);
        this.title = title;
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(Service service) {
        ShareIntentsKt.sendEmail((Context) service, this.title, this.text);
        // The result is success whatever sendEmail did, as long as it returned without throwing.
        Single<ExecutionResult> result = Single.just(new SuccessResult());
        return result;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order matters: createFromParcel reads the title first and the text second, so swapping
        // these writes would swap the fields.
        parcel.writeString(this.title);
        parcel.writeString(this.text);
    }

    public static final class SendEmailParcelCreator implements Parcelable.Creator<GenericActionSendEmailToSupport> {
        @Override
        public GenericActionSendEmailToSupport createFromParcel(Parcel parcel) {
            return new GenericActionSendEmailToSupport(parcel.readString(), parcel.readString());
        }

        @Override
        public GenericActionSendEmailToSupport[] newArray(int i) {
            return new GenericActionSendEmailToSupport[i];
        }
    }
}
