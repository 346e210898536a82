/*
 * Finds a task by name in the data returned by ProfileStore and renders its icon as a square
 * bitmap of the requested size. It returns null when no data is loaded, no task has the name, or
 * the task has no icon.
 */
package com.fenvolia.taskerm.navigationbar;

import android.content.Context;
import android.graphics.Bitmap;

import net.ixletro.android.taskerm.ActionIcon;
import net.ixletro.android.taskerm.TaskerData;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

final class TaskIconResolver implements IconResolver {
    public TaskIconResolver() {
    }

    @Override
    public Bitmap resolve(Context context, String taskName, int iconSize) {
        Task task;
        TaskerData store = ProfileStore.getData(context);
        if (store == null) {
            return null;
        }
        task = store.getTaskByName(taskName);
        ActionIcon icon = task != null ? task.getIcon() : null;
        if (icon == null) {
            return null;
        }
        return icon.toBitmap(context, iconSize, iconSize, "IconProviderTask");
    }
}
