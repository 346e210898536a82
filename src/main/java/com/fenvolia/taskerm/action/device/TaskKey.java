/*
 * Key for a task name, weighted 1.0. The key string wraps the name as task(name), so getString
 * gives task(Backup)[1.0], while toString shows Task: Backup.
 */
package com.fenvolia.taskerm.action.device;

public final class TaskKey extends KeyBase {
    private final String keyString;
    private final String task;

    public TaskKey(String str) {
        super(1.0f);
        this.task = str;
        this.keyString = "task(" + this.task + ")";
    }

    @Override
    public String getKeyString() {
        return this.keyString;
    }

    @Override
    public String toString() {
        return "Task: " + this.task;
    }
}
