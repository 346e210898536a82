/*
 * Opens the system settings screen of a notification channel for result. When an expected enabled
 * state is given, it then checks that the channel has that state. The settings Intent is built
 * from the channel id and a package name, which defaults to the calling activity's own package.
 * Because checkResultSpecific always returns a non-null result, it replaces the base class's
 * result-code check. The three fields travel through a Parcel in a fixed order that CREATOR reads
 * back.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.notification.NotificationChannelHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GenericActionActivityConfigureNotificationChannel extends GenericActionActivityForResult {
    public static final Parcelable.Creator CREATOR = new ConfigureNotificationChannelCreator();
    private final String channelId;
    private final Boolean expectedEnabledStatus;
    private final String packageName;

    @Override
    protected ExecutionResult checkResultSpecific(Activity context, int requestCode, int resultCode, Intent data) {
        // With no expected status, any return counts as success whatever the result code.
        // Otherwise the channel's current state is compared: for example, expected true with the
        // channel disabled gives a failure carrying this message.
        return this.expectedEnabledStatus != null ? (NotificationChannelHelper.isChannelEnabledFor((Context) context, this.channelId) == expectedEnabledStatus ? (ExecutionResult) (new SuccessResult()) : (ExecutionResult) ResultFactory.fromMessage("Notification Channel doesn't have required state")) : (ExecutionResult) (new SuccessResult());
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final Boolean getExpectedEnabledStatus() {
        return this.expectedEnabledStatus;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        // Null means the calling activity's own package.
        String packageName = this.packageName;
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        return Single.just(NotificationChannelHelper.createChannelSettingsIntent(packageName, this.channelId));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.channelId);
        Boolean expectedEnabledStatus = this.expectedEnabledStatus;
        int enabledValue;
        // A leading 1 marks a present status; a lone 0 marks null
        if (expectedEnabledStatus != null) {
            parcel.writeInt(1);
            // For example, false is written as the pair 1, 0 and true as 1, 1.
            enabledValue = expectedEnabledStatus ? 1 : 0;
        } else {
            enabledValue = 0;
        }

        parcel.writeInt(enabledValue);
        parcel.writeString(this.packageName);
    }

    public GenericActionActivityConfigureNotificationChannel(String channelId, Boolean expectedEnabledStatus, String packageName) {
        // Every instance gets this same fixed id, whatever its channel or expected status.
        super("GenericActionActivityConfigureNotificationChannel");
        this.channelId = channelId;
        this.expectedEnabledStatus = expectedEnabledStatus;
        this.packageName = packageName;
    }

    // Default-arguments constructor: mask bit 2 defaults the status, bit 4 the package name
    public GenericActionActivityConfigureNotificationChannel(String channelId, Boolean expectedEnabledStatus, String packageName, int defaultsMask, DefaultConstructorMarker marker) {
        this(channelId, (defaultsMask & 2) != 0 ? (Boolean) null : expectedEnabledStatus, (defaultsMask & 4) != 0 ? (String) null : packageName);
    }

    public GenericActionActivityConfigureNotificationChannel(String channelId) {
        // Mask 6 sets bits 2 and 4, so both the status and the package name become null.
        this(channelId, (Boolean) null, (String) null, 6, (DefaultConstructorMarker) null);
    }

    public GenericActionActivityConfigureNotificationChannel(String channelId, Boolean expectedEnabledStatus) {
        // Mask 4 defaults only the package name and keeps the given status.
        this(channelId, expectedEnabledStatus, (String) null, 4, (DefaultConstructorMarker) null);
    }

    public static final class ConfigureNotificationChannelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads in write order: the channel id, then the presence int. The status int is read
            // only when presence is nonzero, then the package name; for example, null was written
            // as a lone 0 and so reads back as null.
            return new GenericActionActivityConfigureNotificationChannel(in.readString(), in.readInt() != 0 ? Boolean.valueOf(in.readInt() != 0) : null, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new GenericActionActivityConfigureNotificationChannel[size];
        }
    }
}
