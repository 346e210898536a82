/*
 * Opens a file picker rooted at external storage and turns the "path" extra it returns into a
 * payload result. When removePrefix is set, the path is first stripped through StorageUtil. The
 * match filter and removePrefix flag travel through a parcel in a fixed order that
 * SelectFileCreator must read back the same way. fetchPath runs the whole action inside a
 * background callable, blocks until a result arrives, and turns a failure into a thrown exception.
 */
package com.fenvolia.taskerm.genericaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.PayloadSuccessResult
import io.reactivex.Single
import net.ixletro.android.taskerm.StorageUtil

class GenericActionActivitySelectFile(val match: String? = null, val removePrefix: Boolean = false)
    : GenericActionActivityForResult("GenericActionActivitySelectFile") {

    /**
     * The root is the external storage directory as a string, or null if none is returned. match
     * is passed through as the filter, with File as the selection type.
     */
    override fun getIntentToStartForResult(context: Activity): Single<Intent> =
        Single.just(net.ixletro.android.taskerm.FileSelect.createIntent(
                null,
                Environment.getExternalStorageDirectory()?.toString(),
                net.ixletro.android.taskerm.FileSelect.Type.File,
                match,
                true,
                true))

    /**
     * Order matters: match first, then removePrefix as 1 or 0, exactly as createFromParcel reads
     * them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(match)
        parcel.writeInt(if (removePrefix) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * No extras or no "path" extra both count as "No file selected". With removePrefix, the path
     * goes through StorageUtil.removeSDPrefix before being returned.
     */
    override fun getResult(context: Context, intent: Intent): Single<ExecutionResult> =
            intent.extras?.getString("path")?.let {
                Single.just<ExecutionResult>(PayloadSuccessResult(if (removePrefix)
                    StorageUtil.removeSDPrefix(it)
                else
                    it))
            }
                    ?: Single.just<ExecutionResult>(FailureResult("No file selected"))

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<GenericActionActivitySelectFile> = SelectFileCreator()

        // blockingGet waits for the user's choice, which is why the run is wrapped in
        // RxUtils.fromCallableInBackground.
        fun fetchPath(context: Context, match: String? = null, removePrefix: Boolean = false) = RxUtils.fromCallableInBackground {
            val result = GenericActionActivitySelectFile(match, removePrefix).run(context).blockingGet()
            // A FailureResult becomes a RuntimeException carrying its message, for example "No
            // file selected". Any other result is cast to a String payload, so another result type
            // would throw ClassCastException.
            when (result) {
                is FailureResult -> throw RuntimeException(result.message)
                else -> (result as PayloadSuccessResult<String>).payload
            }
        }
    }

    class SelectFileCreator : Parcelable.Creator<GenericActionActivitySelectFile> {
        /**
         * Reads in the order writeToParcel wrote; any nonzero int makes removePrefix true.
         */
        override fun createFromParcel(parcel: Parcel) =
                GenericActionActivitySelectFile(parcel.readString(), parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<GenericActionActivitySelectFile>(size)
    }
}
