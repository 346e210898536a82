/*
 * Runs one import as a chain of blocking dialogs. It checks the disclaimer and previews the item
 * by calling importFn on a fresh scratch store. It then asks for confirmation, offering the item's
 * description, checks the real store for an item of the same type and name, and requests missing
 * permissions. Only then does it call importFn again on the real store and offer per-type
 * follow-up actions. Finally it saves the real store, restarts MonitorService if it is running and
 * posts DataImportedEvent. The progress field always holds the current stage's dialog, and finally
 * dismisses the last one on every exit.
 */
package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import com.fenvolia.taskerm.dialog.ProgressDialogHelper
import com.fenvolia.taskerm.dialog.TextDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showArgsDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showOkDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showYesNoTextDialog
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestMissingPermissions
import com.fenvolia.taskerm.rx.EventBus
import com.fenvolia.taskerm.rx.RxUtils.runOnMainThread
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.StringUtil
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.launchTasker
import com.fenvolia.taskerm.util.showText
import net.ixletro.android.taskerm.ExecuteService
import net.ixletro.android.taskerm.ExportableItem
import net.ixletro.android.taskerm.MonitorService
import net.ixletro.android.taskerm.Profile
import net.ixletro.android.taskerm.ProfileStore
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.StorageUtil
import net.ixletro.android.taskerm.Task
import net.ixletro.android.taskerm.TaskerProject
import java.util.Date

/**
 * importFn fills the ProfileStore it is given and returns the item it added, or null to end the
 * flow with a FailureResult.
 */
class ImportFlow(private val activity:Activity, private val importFn: (ProfileStore) -> ExportableItem?) {

    /**
     * This field is replaced at each stage. The previous dialog is dismissed before a new one is
     * created.
     */
    var progress: ProgressDialogHelper? = null
    fun runImport() : ExecutionResult{
        try {
            // When the disclaimer has not been accepted, nothing is imported: the user sees an OK
            // dialog, Tasker is launched and the flow fails.
            if (!StorageUtil.hasAcceptedDisclaimer(activity)) {
                showOkDialog(
                    activity,
                    R.string.an_import_data,
                    R.string.dc_please_accept_disclaimer_first
                ).blockingGet()
                activity.launchTasker()
                return FailureResult("User didn't accept Tasker terms yet.")
            }


            progress = ProgressDialogHelper.create(activity, R.string.an_import_data)
            // The item is first imported into a new store holding only an empty project. The
            // preview, the description and the permission scan therefore work on the item alone,
            // and the real configuration is untouched until the user confirms.
            val inImporting = ProfileStore.getNewWithEmptyProject(activity)
            val imported = importFn(inImporting) ?: return FailureResult("Couldn't try to import")
            val importableType = imported.type
            val importableName = imported.name
            val sure = R.string.dc_sure_import.getFormattedString(
                activity,
                importableType,
                importableName
            )
            // The confirmation repeats after each description view. isOneOr99 cancels, isTwo shows
            // the description, and any other result continues with the import.
            while (true) {
                val result = showYesNoTextDialog(
                    activity,
                    R.string.an_import_data,
                    sure,
                    R.string.button_label_view_description
                ).blockingGet()
                if (result.isOneOr99) {
                    return FailureResult("User cancelled")
                } else if (result.isTwo) {
                    val description = imported.getDescription(activity, inImporting)
                    val what = showArgsDialog(
                        TextDialog(
                            activity,
                            R.string.pl_description,
                            description,
                            R.string.button_label_ok,
                            -1,
                            R.string.ml_copy_to_clipboard
                        )
                    ).blockingGet()
                    // The third button of the description dialog copies the text through showText
                    // on the main thread.
                    if (what.isTwo) {
                        runOnMainThread { activity.showText(description) }
                    }
                } else
                    break
            }
            val importingInto = ProfileStore.getReal(activity)
            // An existing item is looked up by the imported name, within its own type only. Any
            // other type yields null and is treated as new.
            val currentImportable = when (imported) {
                is Task -> importingInto.getTaskByName(importableName)
                is Profile -> importingInto.getProfileByName(importableName)
                is TaskerProject -> importingInto.getProjectByName(importableName)
                else -> null
            }
            val isNew = currentImportable == null
            var removeExisting: (() -> Unit)? = null
            // If a same-named item exists, isOneOr99 aborts the flow. isZero records a removal
            // that runs later, and any other result continues without removing anything. The
            // removal deletes a Profile by id and a TaskerProject by name, and does nothing for
            // other types.
            currentImportable?.let {
                val dialogAlreadyExists = showYesNoTextDialog(
                    activity, R.string.ml_import, R.string.dc_import_alread_exists_overwrite.getFormattedString(activity, importableType, importableName), -1).blockingGet()
                if(dialogAlreadyExists.isOneOr99)
                    return FailureResult("User didn't want to overwrite")
                if(dialogAlreadyExists.isZero){
                    removeExisting = {
                        when(currentImportable){
                            is Profile -> importingInto.removeProfile(currentImportable.id)
                            is TaskerProject -> importingInto.removeProject(activity.packageManager, importableName, true)
                        }
                    }
                }
            }
            progress?.dismiss()
            progress = ProgressDialogHelper.create(activity, R.string.dc_getting_permissions)
            // The permissions are taken from the scratch store, so only the imported item's needs
            // are requested.
            val needsPermissions =
                inImporting.getPermissions(activity, hashSetOf<String>(), true).keys
            val missingPermissionsResult = GenericActionActivityRequestMissingPermissions(
                needsPermissions.toTypedArray()
            ).run(activity).blockingGet()
            if (!missingPermissionsResult.isSuccess)
                return FailureResult("Couldn't get all needed permissions")
            // Removal waits until the permissions are granted, so a refused permission leaves the
            // existing item in place.
            removeExisting?.invoke()

            progress?.dismiss()
            progress = ProgressDialogHelper.create(activity, R.string.dc_importing)


            // This second call imports into the real store. The item it returns, not the preview
            // copy, drives the follow-up actions and the event.
            val importedInRunning = importFn(importingInto)
                ?: return FailureResult("Couldn't import into runnning config")
            runOnMainThread {
                StringUtil.showToast("Imported $importableType '${importedInRunning.name}'", activity)
            }

            progress?.dismiss()
            // Task: offer to run it. Profile: offer to enable it, otherwise disable it. Project:
            // offer to enable or disable its profiles when it has any, and to run the task named
            // by shareExtras.title when that title is not empty.
            val runList = ExportMenuItemList()
            when (importedInRunning) {
                is Task -> {
                    val runAfterImport = R.string.dc_import_task_run_right_away.getFormattedString(
                        activity,
                        importedInRunning.name
                    )
                    runList.add(ExportMenuItem(runAfterImport, { importedInRunning.run(activity) }, null))
                }
                is Profile -> {
                    val enableAfterImport = R.string.dc_import_profile_run_right_away.getFormattedString(
                        activity,
                        importedInRunning.name
                    )
                    runList.add(
                        ExportMenuItem(
                            enableAfterImport,
                            { importedInRunning.enable() },
                            { importedInRunning.disable() })
                    )
                }
                is TaskerProject -> {
                    val profiles = importedInRunning.getProfiles(importingInto)
                    if (profiles.size > 0) {
                        val enableAfterImport =
                            R.string.dc_import_project_run_right_away.getFormattedString(
                                activity,
                                importedInRunning.name
                            )
                        runList.add(
                            ExportMenuItem(
                                enableAfterImport,
                                { profiles.forEach { it.enable() } },
                                { profiles.forEach { it.disable() } })
                        )
                    }
                    importedInRunning.shareExtras?.let {
                        val projectTask = it.title
                        if (!projectTask.isNullOrEmpty()) {
                            val taskAfterImport =
                                R.string.dc_import_project_run_launch_task.getFormattedString(
                                    activity,
                                    projectTask
                                )
                            runList.add(ExportMenuItem(
                                taskAfterImport,
                                {
                                    // The task is looked up by name only when the user picks this
                                    // action. If it is missing, nothing runs.
                                    importingInto.getTaskByName(projectTask)?.run {
                                        ExecuteService.runTask(
                                            activity,
                                            this
                                        )
                                    }
                                },
                                null
                            ))
                        }
                    }

                }
            }

            // Each offer is asked in turn. isZero runs action, and isOneOr99 runs secondAction
            // when one is present.
            runList.forEach {
                val selected = showYesNoTextDialog(activity, R.string.ml_import, it.text, -1).blockingGet()
                if(selected.isZero)
                    it.action()
                else if(selected.isOneOr99)
                    it.secondAction?.invoke()
            }
            // The store is saved after the follow-up choices, so enable or disable changes made by
            // them are saved with it.
            importingInto.saveData(
                activity,
                StorageUtil.getPrefs(activity),
                activity.resources,
                Date().time,
                true,
                true
            )
            // MonitorService is restarted only when it is already running.
            if (MonitorService.isRunning(activity))
                MonitorService.restart(activity, true)

            // isNew is true only when no item of the same type and name existed before the import.
            EventBus.post(DataImportedEvent(importedInRunning, isNew))
            return SuccessResult()
        } finally {
            progress?.dismiss()
        }
    }

}
