/*
 * Asks the user to exempt this app from battery optimizations by starting an activity for result.
 * Success is then judged by asking the power manager again, not by what the activity returned. The
 * action parcels itself as a single marker int, and its creator reads that marker back to rebuild
 * an instance.
 */
package com.fenvolia.taskerm.genericaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.os.PowerManager
import com.fenvolia.taskerm.util.ExecutionResult
import io.reactivex.Single
import net.ixletro.android.taskerm.Main
import net.ixletro.android.taskerm.ReflectUtil
import net.ixletro.android.taskerm.UiHelper

class GenericActionActivityDisableBatteryOptimizations :
    GenericActionActivityForResult("GenericActionActivityDisableBatteryOptimizations") {
    /**
     * Ignores requestCode, resultCode and data. The result is an error only if the package is
     * still not ignoring battery optimizations once the activity returns, so an exemption already
     * in place succeeds however the screen was closed.
     */
    override fun checkResultSpecific(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): ExecutionResult {
        val powerManager = UiHelper.getSystemServiceSafe(activity, Context.POWER_SERVICE, "GenericActionBatteryOptimizations", "showMMWarning") as PowerManager
        return getSimpleResultErrorIf(!ReflectUtil.PowerManagerReflect.isIgnoringBatteryOptimizations(powerManager, activity.packageName)) {
            "need battery optimization ignore"
        }
    }

    /**
     * The settings intent comes from Main and is wrapped in an already completed Single.
     */
    override fun getIntentToStartForResult(context: Activity): Single<Intent> = Single.just(Main.getBatteryOptimizationsIntent(context))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Marker read back by the creator to rebuild the action
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<GenericActionActivityDisableBatteryOptimizations> =
            BatteryOptimizationsCreator()
    }

    class BatteryOptimizationsCreator : Parcelable.Creator<GenericActionActivityDisableBatteryOptimizations> {
        /**
         * Any nonzero marker yields a fresh instance, and zero yields null. Since writeToParcel
         * always writes 1, null comes only from a parcel it did not write.
         */
        override fun createFromParcel(parcel: Parcel) = if (parcel.readInt() != 0)
            GenericActionActivityDisableBatteryOptimizations() else null

        override fun newArray(size: Int) = arrayOfNulls<GenericActionActivityDisableBatteryOptimizations>(size)
    }
}
