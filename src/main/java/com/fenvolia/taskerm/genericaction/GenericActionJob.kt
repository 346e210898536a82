/*
 * Runs a generic action through JobScheduler rather than directly. startRunning copies the action
 * id and the parcelable action into job extras, storing the action as JSON plus its class name so
 * ServiceGenericActionJobs can rebuild it. The JobConfigurer sets the job's conditions on the
 * builder before scheduling; its field is transient, so standard JSON serialization skips it.
 */
package com.fenvolia.taskerm.genericaction

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.os.PersistableBundle
import com.fenvolia.taskerm.util.toJson
import java.util.UUID

abstract class GenericActionJob(
        id: String = UUID.randomUUID().toString(),
        @Transient
        val type: JobConfigurer) : GenericAction<Service>(id) {

    override fun getRunnerClass(): Class<*> {
        return ServiceGenericActionJobs::class.java
    }

    override fun startRunning(context: Context, startIntent: Intent) {
        val componentName = ComponentName(context, ServiceGenericActionJobs::class.java)
        // The job id is the hash of the action id, so scheduling an action with the same id
        // replaces the pending job. Different ids can also collide.
        val jobInfoBuilder = JobInfo.Builder(`getId$app_marketRemoteServerPostOreoRelease`().hashCode(), componentName)
        // The action is stored as JSON together with its class so the job service can rebuild it
        val extras = PersistableBundle().apply {
            putString("EXTRA_ID", startIntent.getStringExtra("EXTRA_ID"))
            // The start intent must carry the action parcelable, or the !! throws before anything
            // is scheduled.
            startIntent.getParcelableExtra<Parcelable>("EXTRA_GENERIC_ACTION")!!.also {
                putString("EXTRA_GENERIC_ACTION_CLASS", it.javaClass.name)
                putString("EXTRA_GENERIC_ACTION", it.toJson())
            }
        }
        jobInfoBuilder.setExtras(extras)
        // The configurer runs last, just before build, so it sees the extras already set.
        type.configure(jobInfoBuilder)
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfoBuilder.build())
    }
}
