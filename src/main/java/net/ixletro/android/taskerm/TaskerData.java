package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The app's data: tasks and profiles by id.
 */
public class TaskerData {
    protected final TreeMap<Integer, Task> tasks = new TreeMap<>();
    protected final TreeMap<Integer, Profile> profiles = new TreeMap<>();
    protected final ArrayList<TaskerProject> entries = new ArrayList<>();

    /** A project; entry 0 is the unfiled one, which holds a standalone pack's config. */
    public static class Entry extends TaskerProject {
        public Entry(PackConfig packConfig) { super(packConfig); }
    }

    /** The project at index, an empty one when the data has none there yet. */
    public TaskerProject getEntry(int index) {
        while (entries.size() <= index) entries.add(new Entry(new PackConfig()));
        return entries.get(index);
    }

    public TaskerProject getProject(int index) { return getEntry(index); }

    /** The project with this name, or null. */
    public TaskerProject getProjectByName(String name) {
        for (TaskerProject p : entries) if (name != null && name.equals(p.getName())) return p;
        return null;
    }

    /** Removes the named project, with andContents also its tasks and profiles. */
    public void removeProject(android.content.pm.PackageManager pm, String name, boolean andContents) {
        TaskerProject project = getProjectByName(name);
        if (project == null) return;
        if (andContents) {
            for (int id : project.getTaskIds()) tasks.remove(id);
            for (int id : project.getProfileIds()) profiles.remove(id);
        }
        entries.remove(project);
    }

    public java.util.Collection<Task> getTasks(int flags) { return tasks.values(); }

    /** The named tasks, to be picked by name, in the order asked for. */
    public ArrayList<Task> getTasks(int flags, Task.SortOrder order) {
        ArrayList<Task> named = new ArrayList<>();
        for (Task t : getTasks(flags)) if (t.isNamed()) named.add(t);
        if (order == Task.SortOrder.Alpha) named.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return named;
    }

    /** Whether any profile uses a context with this code. */
    public boolean hasContextCode(int code) {
        for (Profile p : profiles.values()) if (p.hasContextCode(code)) return true;
        return false;
    }

    /**
     * The installed plugin apps that the tasks' plugin actions (codes from 1000) use, package to
     * label; with installedOnly false a plugin the registry can't find is listed by its code.
     */
    public java.util.HashMap<String, String> getPluginPackages(android.content.pm.PackageManager pm, boolean installedOnly) {
        java.util.HashMap<String, String> packages = new java.util.HashMap<>();
        for (Task t : tasks.values()) for (Action a : t.getActions()) {
            if (a.getCode() < PluginRegistry.FIRST_CODE) continue;
            android.content.pm.ResolveInfo info = PluginRegistry.get(PluginRegistry.PluginInfo.Action, pm, a.getCode());
            if (info != null) packages.put(info.activityInfo.packageName, info.loadLabel(pm).toString());
            else if (!installedOnly) packages.put(String.valueOf(a.getCode()), String.valueOf(a.getCode()));
        }
        return packages;
    }

    /** Whether a task drives the Zoom widget app through its plugin actions. */
    public boolean usesZoom() {
        android.content.Context context = android.app.ActivityThread.currentApplication();
        return context != null && getPluginPackages(context.getPackageManager(), true).containsKey("net.ixletro.android.zoom");
    }

    /** Stores the task under a new id when it has none yet, and returns the id. */
    public int addTask(Task task) {
        if (task.getId() < 0) task.setId(tasks.isEmpty() ? 1 : tasks.lastKey() + 1);
        tasks.put(task.getId(), task);
        return task.getId();
    }

    public boolean hasTask(int id) { return tasks.containsKey(id); }

    public Profile getProfile(int id) { return profiles.get(id); }

    /** The profile with this name, or null. */
    public Profile getProfileByName(String name) {
        for (Profile p : profiles.values()) if (name != null && name.equals(p.getName())) return p;
        return null;
    }

    public void removeProfile(int id) { profiles.remove(id); }

    public int countTasks() { return tasks.size(); }

    public java.util.Set<Integer> getMacroIDSet() { return tasks.keySet(); }

    public void deleteMacro(int id) { tasks.remove(id); }

    public java.util.Set<Integer> getProfileIds() { return profiles.keySet(); }

    /** Whether the UI lock code guards this data. */
    protected boolean lockEnabled;

    public boolean isLockEnabled() { return lockEnabled; }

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

    /** The name of the profile with this id, or null. */
    public String getProfileName(int id) {
        Profile p = profiles.get(id);
        return p == null ? null : p.getName();
    }

    /** The named profiles' names. */
    public List<String> getProfileNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Profile p : profiles.values()) if (p.hasName()) names.add(p.getName());
        return names;
    }

    public String[] getTaskNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Task t : tasks.values()) if (t.isNamed()) names.add(t.getName());
        return names.toArray(new String[0]);
    }
}
