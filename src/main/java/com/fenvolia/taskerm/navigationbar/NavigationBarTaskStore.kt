package com.fenvolia.taskerm.navigationbar

import android.content.Context
import com.fenvolia.taskerm.json.GsonProvider
import com.fenvolia.taskerm.preferences.StringPreference

class NavigationBarTaskStore(private val context: Context) {
    private var stored by StringPreference(
        context,
        null,
        "",
        "NavigationBarTasksStored"
    )

    /**
     * Returns an empty array when nothing has been stored yet.
     */
    private fun loadTasks() =
        stored?.let { GsonProvider.getGson().fromJson(it, Array<NavigationBarTask>::class.java) } ?: emptyArray()

    private fun saveTasks(tasks: Array<NavigationBarTask>) {
        GsonProvider.getGson().toJson(tasks).let {
            stored = it
        }
    }

    private fun findTask(index: Int): NavigationBarTask? {
        // The key code's position in getAppCategoryIds picks the stored task at that same position,
        // so stored order must follow that list.
        return AppCategoriesKt.getAppCategoryIds().indexOf(index).let {
            if (it == -1) null
            else loadTasks().getOrNull(it)
        }
    }

    private fun indexOfTask(
        tasks: Collection<NavigationBarTask>,
        taskNames: Array<String>
    ): Int? {
        // A task's position in the list maps to the id at the same position; null when unmatched
        // or when there are more tasks than ids.
        return tasks.indexOfFirst { it.taskNames?.contentEquals(taskNames) ?: false }.let {
            if (it == -1) null
            else AppCategoriesKt.getAppCategoryIds().getOrNull(it)
        }
    }

    fun findTaskByCategory(category: String?): NavigationBarTask? {
        if (category == null) return null
        // A category absent from the category map falls back to 0.
        return (AppCategoriesKt.getAppCategoryMap()[category] ?: 0).let { findTask(it) }
    }

    /**
     * Replaces every matched task reference with "key(index:iconPath)" and stores the matched tasks.
     */
    fun replaceIconPaths(
        fullCommand: String,
        getIconPath: (String) -> String?
    ): String {
        val tasks = mutableListOf<NavigationBarTask>()
        val newFullCommand = AppCategoriesKt.getTaskPattern().replace(fullCommand) {
            val itValue = it.value
            val taskNamesString = it.groups[1]?.value ?: return@replace itValue
            // Names are joined with "=:="; only the first name picks the icon.
            val taskNames = taskNamesString.split("=:=").toTypedArray()
            val iconPath = getIconPath(taskNames.firstOrNull() ?: return@replace itValue)
                ?: return@replace itValue
            val newTask = NavigationBarTask(taskNames, iconPath)
            // Added before the lookup so its position decides its id, and removed again when no id
            // exists. Repeated names reuse the earlier entry's id and are not added again.
            val existingId = indexOfTask(tasks, taskNames)
            if (existingId == null) tasks.add(newTask)
            (existingId ?: indexOfTask(tasks, taskNames))?.let {
                "key($it:$iconPath)"
            } ?: run {
                tasks.remove(newTask)
                itValue
            }
        }
        // Overwrites the whole stored list, even with an empty one.
        saveTasks(tasks.toTypedArray())
        return newFullCommand
    }

}
