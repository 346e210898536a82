package net.ixletro.android.taskerm;

import java.util.ArrayList;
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

    /** The task with this name, or null. */
    public Task getTaskByName(String name) {
        for (Task t : tasks.values()) if (name != null && name.equals(t.getName())) return t;
        return null;
    }

    /** Whether any task uses the action. */
    public boolean hasAction(int code) {
        for (Task t : tasks.values()) for (Action a : t.getActions()) if (a.getCode() == code) return true;
        return false;
    }

    public String[] getTaskNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Task t : tasks.values()) if (t.isNamed()) names.add(t.getName());
        return names.toArray(new String[0]);
    }
}
