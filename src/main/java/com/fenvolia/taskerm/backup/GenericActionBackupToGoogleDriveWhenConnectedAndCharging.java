/*
 * Backup action that passes a ChargingJobConfigurer to GenericActionBackupToGoogleDrive and has no
 * fields of its own, so parceling writes only a presence marker. writeToParcel and
 * ParcelCreator.createFromParcel must stay paired, because the int written by one is the flag read
 * by the other.
 */
package com.fenvolia.taskerm.backup;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.genericaction.ChargingJobConfigurer;
import com.fenvolia.taskerm.genericaction.JobConfigurer;

public final class GenericActionBackupToGoogleDriveWhenConnectedAndCharging extends GenericActionBackupToGoogleDrive {
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(1);
    }

    public GenericActionBackupToGoogleDriveWhenConnectedAndCharging() {
        super((JobConfigurer) new ChargingJobConfigurer(false, 1, null));
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A zero flag yields null instead of an instance. Any nonzero value, such as the 1
            // written by writeToParcel, builds a fresh object, since there is no state to restore.
            return in.readInt() != 0 ? new GenericActionBackupToGoogleDriveWhenConnectedAndCharging() : null;
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int i) {
            return new GenericActionBackupToGoogleDriveWhenConnectedAndCharging[i];
        }
    }
}
