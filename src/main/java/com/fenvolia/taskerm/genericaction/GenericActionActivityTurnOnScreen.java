/*
 * Wakes the screen from an activity-hosted generic action and waits for it to come on. The
 * activity gets window flags to show over the lock screen and turn the screen on. On Oreo MR1 or
 * later it also calls setTurnScreenOn, and execute then blocks for blockMs, or for 500 ms when
 * that is unset. The optional delay is the only state and survives parceling through a presence
 * flag.
 */
package com.fenvolia.taskerm.genericaction;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.ScreenState;

import io.reactivex.Single;

@TargetApi(Build.VERSION_CODES.O_MR1)
public final class GenericActionActivityTurnOnScreen extends GenericActionActivity {
    public static final Parcelable.Creator CREATOR = new TurnOnScreenParcelCreator();
    /**
     * Milliseconds to sleep after waking the screen; null selects the 500 ms default.
     */
    private final Integer blockMs;

    public GenericActionActivityTurnOnScreen(Integer blockMs) {
        super("GenericActionActivityTurnOnScreen");
        this.blockMs = blockMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction activityGenericAction) throws InterruptedException {
        // When the screen is already on nothing is changed and no sleep happens, so the result
        // comes at once.
        if (!new ScreenState((Context) activityGenericAction).isScreenOn()) {
            if (AndroidVersion.versionChecks.isOreoMr1OrLater()) {
                activityGenericAction.setTurnScreenOn(true);
            }
            // Thread.sleep blocks the calling thread: blockMs 750 waits 750 ms, and null waits 500
            // ms.
            Thread.sleep(this.blockMs != null ? (long) this.blockMs.intValue() : 500);
        }
        Single<ExecutionResult> result = Single.just(ResultFactory.success((Object) null));
        return result;
    }

    public final Integer getBlockMs() {
        return this.blockMs;
    }

    // FLAG_SHOW_WHEN_LOCKED and FLAG_TURN_SCREEN_ON
    @Override
    public Integer[] getWindowFlags() {
        return new Integer[]{Integer.valueOf(524288), Integer.valueOf(2097152)};
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A presence flag precedes the value; a missing value is written as a single 0
        int intValue = 0;
        if (this.blockMs != null) {
            parcel.writeInt(1);
            intValue = this.blockMs;
        }
        // Example: blockMs 750 writes 1 then 750, while null writes just 0, which createFromParcel
        // reads as absent.
        parcel.writeInt(intValue);
    }

    public static final class TurnOnScreenParcelCreator implements Parcelable.Creator<GenericActionActivityTurnOnScreen> {
        @Override
        public GenericActionActivityTurnOnScreen createFromParcel(Parcel parcel) {
            return new GenericActionActivityTurnOnScreen(parcel.readInt() != 0 ? Integer.valueOf(parcel.readInt()) : null);
        }

        @Override
        public GenericActionActivityTurnOnScreen[] newArray(int i) {
            return new GenericActionActivityTurnOnScreen[i];
        }
    }
}
