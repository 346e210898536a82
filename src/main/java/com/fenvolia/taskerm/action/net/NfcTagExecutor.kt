/*
 * Runs an NFC action: when the input carries a non-empty write value, it writes it to a tag in the
 * given write type and waits for that write to finish. It then reads the manager's current tag and
 * returns its id, payload, tech types and presence. Any exception during the write ends the run
 * with a failure result instead.
 */
package com.fenvolia.taskerm.action.net

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper
import com.fenvolia.taskerm.nfc.NfcTaskerManager
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.Result
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService

@TargetApi(Build.VERSION_CODES.P)
class NfcTagExecutor(
    service: ExecuteService,
    action: Action,
    taskVars: Bundle,
    actionBase: ActionBase<NfcWriteParams, *, *>
) : SettingExecuteHelper<NfcWriteParams>(service, action, taskVars, actionBase) {
    /**
     * Lazy, so the manager is built on the first execute call and then reused.
     */
    private val nfcTasker by lazy { NfcTaskerManager(service) }

    override fun execute(input: NfcWriteParams): ExecutionResult {
        try {
            val write = input.write
            // A null or empty write value skips writing, and the run only reports the current tag.
            if (!write.isNullOrEmpty()) {
                // blockingAwait holds this thread until the write completes and rethrows its
                // error, which the catch below turns into a failure.
                nfcTasker.writeTag(write, input.writeTypeEnum).blockingAwait()
            }

        } catch (e: Exception) {
            return FailureResult(e)
        }

        val currentTag = nfcTasker.currentTag?.tasker
        // With no current tag, isPresent is false and the other output fields are null.
        val isPresent = currentTag?.isPresent ?: false
        val id = currentTag?.idString
        val payload = currentTag?.payload
        val techTypes = currentTag?.techTypes?.toTypedArray()
        val result = OutputNFCTag(id, payload, techTypes, isPresent)
        return Result(true, result, null)
    }
}
