package net.ixletro.android.taskerm;

import java.util.TreeMap;

/**
 * The app's data: tasks and profiles by id.
 */
public class TaskerData {
    protected final TreeMap<Integer, Task> tasks = new TreeMap<>();
    protected final TreeMap<Integer, Profile> profiles = new TreeMap<>();

    /** Stores the task under a new id when it has none yet, and returns the id. */
    public int addTask(Task task) {
        if (task.getId() < 0) task.setId(tasks.isEmpty() ? 1 : tasks.lastKey() + 1);
        tasks.put(task.getId(), task);
        return task.getId();
    }

    public boolean hasTask(int id) { return tasks.containsKey(id); }

    public Task getTask(int id) { return tasks.get(id); }
}
