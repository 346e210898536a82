/*
 * Turns a task into a selector entry with the task's name and icon; one task with a non-null icon
 * makes showArgsDialog show the whole list with icons.
 */
package com.fenvolia.taskerm.dialog;

import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ActionIcon;
import net.ixletro.android.taskerm.Task;

final class TaskToOption implements Function1<Task, DialogItem> {
    public static final TaskToOption INSTANCE = new TaskToOption();

    TaskToOption() {
    }

    @Override
    public final DialogItem invoke(Task task) {
        String name = task.getName();
        ActionIcon icon = task.getIcon();
        return new DialogItem(name, icon);
    }
}
