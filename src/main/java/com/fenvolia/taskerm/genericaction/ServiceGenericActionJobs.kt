/*
 * A job service that receives jobs scheduled by GenericActionJob and rebuilds the action from the
 * class name and JSON in the job extras. It puts the rebuilt action into a new intent and hands it
 * to a lazily created GenericActionRunner on a background thread. Once the runner returns, the job
 * is reported finished without a reschedule.
 */
package com.fenvolia.taskerm.genericaction

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Parcelable
import com.fenvolia.taskerm.json.GsonProvider
import com.fenvolia.taskerm.rx.RxUtils
import net.ixletro.android.taskerm.TaskerLog

class ServiceGenericActionJobs : JobService() {
    private val helperGenericAction: GenericActionRunner<Service, GenericActionService> by lazy {
        GenericActionRunner<Service, GenericActionService>()
    }

    /**
     * Returning false means a job the system stops is not rescheduled.
     */
    override fun onStopJob(parameters: JobParameters): Boolean = false

    override fun onStartJob(parameters: JobParameters): Boolean {
        // Missing extras or a missing class name end the job at once, and false tells the
        // scheduler no work is still pending.
        val extras = parameters.extras ?: return false
        val genericActionClass = extras.getString("EXTRA_GENERIC_ACTION_CLASS") ?: return false
        val intent = Intent().apply {
            putExtra("EXTRA_ID", extras.getString("EXTRA_ID"))
            extras.getString("EXTRA_GENERIC_ACTION").also {
                try {
                    // An unknown class, bad or missing JSON, or a result that is not Parcelable
                    // all throw here and land in the catch.
                    val fromJson = GsonProvider.getGson().fromJson(it, Class.forName(genericActionClass)) as Parcelable
                    putExtra("EXTRA_GENERIC_ACTION", fromJson)
                } catch (e: Exception) {
                    TaskerLog.logThrowableError("GenericAction", "Couldn't run job", e)
                    // apply and also are inline, so this return leaves onStartJob itself and the
                    // job never runs.
                    return false
                }
            }
        }
        // Returning true below keeps the job alive while this background work runs, until
        // jobFinished is called.
        RxUtils.runInBackground {
            helperGenericAction.runFromIntent(this@ServiceGenericActionJobs, intent)
            jobFinished(parameters, false)
        }

        return true
    }
}
