package net.ixletro.android.taskerm;

import android.content.Context;

import com.fenvolia.taskerm.backup.GenericActionBackupToGoogleDriveWhenConnectedAndCharging;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves the app's data as PackedObject XML: a TaskerData object holding each task
 * under task<id> and each profile under prof<id>.
 */
public class ProfileStore extends TaskerData {
    static final String DATA_FILE = "data.xml";
    private static ProfileStore instance;
    private final List<Scene> scenes = new ArrayList<>();

    /** Active: the data the app runs on (getInstance); Passive: a copy an editor changes before saving. */
    public enum Mode { Active, Passive }
    private static final java.util.EnumMap<Mode, ProfileStore> others = new java.util.EnumMap<>(Mode.class);

    /** The store in mode; the active one is loaded first when load asks for it. */
    public static synchronized ProfileStore get(Mode mode, Context context, boolean load) {
        if (mode == Mode.Active) return load ? getInstance(context) : instance;
        return others.get(mode);
    }

    public static synchronized boolean hasMode(Mode mode) { return get(mode, null, false) != null; }

    public static String getTypeName() { return "TaskerData"; }
    public static int getVersion() { return 1; }

    public static Task createTask() { return new Task(); }

    public static TaskerData getData(Context context) { return getInstance(context); }

    /** A shared item's link: taskermshare://<user>/<share id>. */
    public static boolean isShareUri(String s) { return s.startsWith("taskermshare://"); }

    /** A task, profile or project carried as data: taskermtask://..., taskermprofile://..., taskermproject://... */
    public static boolean isTaskUri(String s) { return s.startsWith("taskermtask://"); }
    public static boolean isProfileUri(String s) { return s.startsWith("taskermprofile://"); }
    public static boolean isProjectUri(String s) { return s.startsWith("taskermproject://"); }

    /** The loaded data, loading it first if needed. */
    public static synchronized ProfileStore getInstance(Context context) {
        return instance != null ? instance : load(context);
    }

    /**
     * Reads the app's data file, empty when there is none. A file that can't be read is logged
     * and gives empty data.
     */
    public static synchronized ProfileStore load(Context context) {
        ProfileStore store = new ProfileStore();
        File file = new File(context.getFilesDir(), DATA_FILE);
        if (file.exists()) {
            PackedObject po = new PackedObject(file);
            if (po.hasError()) TaskerLog.logError("ProfileStore", "load: can't read " + file);
            else store.unpack(po);
        }
        instance = store;
        return store;
    }

    /** Makes this loaded data the one the app works with. */
    public void prepare() {
        synchronized (ProfileStore.class) {
            instance = this;
        }
    }

    /**
     * Reads the data file again when it changed after since (ms), or always with force, and with
     * updateMonitor has the monitor look at the profiles again.
     */
    public void refresh(Context context, android.content.SharedPreferences prefs, android.content.res.Resources res,
                        long since, boolean force, boolean updateMonitor) {
        File file = new File(context.getFilesDir(), DATA_FILE);
        if (file.exists() && (force || file.lastModified() > since)) {
            PackedObject po = new PackedObject(file);
            if (po.hasError()) TaskerLog.logError("ProfileStore", "refresh: can't read " + file);
            else {
                tasks.clear();
                profiles.clear();
                scenes.clear();
                unpack(po);
            }
        }
        if (updateMonitor) MonitorService.requestUpdate(context);
    }

    /** Adds the task's id to ids when one of its actions names a global variable. */
    public static void addVariables(Task task, java.util.Set<Integer> ids) {
        for (Action action : task.getActions())
            if (!EditConstants.collectVar(action, false).isEmpty()) ids.add(task.getId());
    }

    /** The profiles in id order. */
    public List<Profile> getProfiles(Context context, Profile.Source source, int mode) {
        return new ArrayList<>(profiles.values());
    }

    private void unpack(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        lockEnabled = po.getBoolean("lock", false);
        for (String key : po.keys()) {
            if (key.matches("task\\d+")) addTask(new Task(po.getObject(key)));
            else if (key.matches("proj\\d+")) {
                PackedObject entry = po.getObject(key);
                int index = Integer.parseInt(key.substring(4));
                getEntry(index);
                entries.set(index, new TaskerProject(entry));
            }
            else if (key.matches("scene\\d+")) scenes.add(new Scene(po.getObject(key)));
            else if (key.matches("prof\\d+")) {
                Profile p = new Profile(po.getObject(key));
                profiles.put(p.getId(), p);
            }
        }
    }

    public String toXml() {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        po.putObjectMap("task", tasks, 0);
        po.putObjectMap("prof", profiles, 0);
        po.putObjectList("scene", scenes, 0);
        if (lockEnabled) po.putBoolean("lock", true);
        for (int i = 0; i < entries.size(); i++) po.putObject("proj" + i, entries.get(i).serialize(0));
        return po.toXmlString(2);
    }

    /** The stored scene called name, or null. */
    public Scene getScene(String name) {
        for (Scene scene : scenes)
            if (scene.getName().equals(name)) return scene;
        return null;
    }

    /** Stores scene, in place of one with its name. */
    public void addScene(Scene scene) {
        Scene old = getScene(scene.getName());
        if (old != null) scenes.remove(old);
        scenes.add(scene);
    }

    public String[] getSceneNames(int projectId, Scene.SortOrder order, boolean includeHidden) {
        List<String> names = new ArrayList<>();
        for (Scene scene : scenes) names.add(scene.getName());
        if (order == Scene.SortOrder.Alpha) java.util.Collections.sort(names);
        return names.toArray(new String[0]);
    }

    /** Writes the data to name in dir. */
    public boolean backup(File dir, String name) {
        String xml = toXml();
        return xml != null && StorageUtil.writeToFile(xml, new File(dir, name), false);
    }

    /**
     * Writes the data; the launcher shortcuts then show the tasks' current names and icons, and with
     * daily Drive backups on ("googleDriveBackups") the day's upload job is (re)scheduled.
     */
    public boolean save(Context context) {
        boolean saved = backup(context.getFilesDir(), DATA_FILE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) Shortcuts.updateShortcuts(context);
        if (saved && PreferenceUtilsKt.getBoolean(context, "googleDriveBackups", false, PreferenceUtilsKt.getTaskerPreferences(context)))
            new GenericActionBackupToGoogleDriveWhenConnectedAndCharging().runDontTrackProgress(context);
        return saved;
    }

    /** The data the app works with, into which an import goes for real. */
    public static ProfileStore getReal(Context context) { return getInstance(context); }

    /** Scratch data with only the unfiled project, never saved: an import's preview goes here. */
    public static ProfileStore getNewWithEmptyProject(Context context) {
        ProfileStore store = new ProfileStore();
        store.getProject(0);
        return store;
    }

    /** A copy of the app's data, to change without touching it. */
    public static ProfileStore newInstance(Context context) {
        ProfileStore store = new ProfileStore();
        store.unpack(new PackedObject(getInstance(context).toXml()));
        return store;
    }

    /** The task, profile or project packed in bundle (ExportableItem.getPacked), or null. */
    public static ExportableItem itemFromBundle(Context context, android.os.Bundle bundle) {
        PackedObject po = new PackedObject(bundle);
        if (Task.getTypeName().equals(po.getType())) return new Task(po);
        if (Profile.getTypeName().equals(po.getType())) return new Profile(po);
        if (TaskerProject.getTypeName().equals(po.getType())) return new TaskerProject(po);
        return null;
    }

    private final java.util.HashMap<String, String> values = new java.util.HashMap<>();

    /** Keeps value under name; an earlier value stays unless replace. */
    public void setValue(Context context, String name, String value, boolean replace) {
        if (replace || !values.containsKey(name)) values.put(name, value);
    }

    /** The item with what it needs (a profile's tasks, a project's profiles and tasks) as data XML. */
    public String getAsXml(ExportableItem item, int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        java.util.TreeSet<Integer> taskIds = new java.util.TreeSet<>();
        java.util.ArrayList<Profile> itemProfiles = new java.util.ArrayList<>();
        if (item instanceof Task) po.putObject("task" + ((Task) item).getId(), ((Task) item).serialize(flags));
        else if (item instanceof Profile) itemProfiles.add((Profile) item);
        else if (item instanceof TaskerProject) {
            po.putObject("proj0", ((TaskerProject) item).serialize(flags));
            itemProfiles.addAll(((TaskerProject) item).getProfiles(this));
            taskIds.addAll(((TaskerProject) item).getTaskIds());
        }
        for (Profile p : itemProfiles) {
            po.putObject("prof" + p.getId(), p.serialize(flags));
            for (int i = 0; i < 2; i++) if (p.hasTask(i)) taskIds.add(p.getTaskId(i));
        }
        for (int id : taskIds) if (getTask(id) != null) po.putObject("task" + id, getTask(id).serialize(flags));
        return po.toXmlString(flags);
    }

    /** A data link carrying the item: taskermtask://, taskermprofile:// or taskermproject:// and its XML in base64. */
    public String getAsUrl(Context context, ExportableItem item, int flags) {
        String scheme = item instanceof Task ? "taskermtask://" : item instanceof Profile ? "taskermprofile://" : "taskermproject://";
        return scheme + android.util.Base64.encodeToString(getAsXml(item, flags).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    /** What an import gave: the imported item, or a message saying why there is none. */
    public static class ImportResult {
        private final ExportableItem importable;
        private final String message;

        ImportResult(ExportableItem importable, String message) {
            this.importable = importable;
            this.message = message;
        }

        public ExportableItem getImportable() { return importable; }
        public boolean hasMessage() { return message != null; }
        public String getMessage(Context context) { return AppResources.getString(context, R.string.err_import_data, message); }
    }

    /** Imports the item that a data link (getAsUrl) carries into project projectIndex. */
    public ImportResult importFromUrl(Context context, String url, int projectIndex) {
        if (!isTaskUri(url) && !isProfileUri(url) && !isProjectUri(url)) return new ImportResult(null, url);
        try {
            byte[] xml = android.util.Base64.decode(url.substring(url.indexOf("://") + 3), android.util.Base64.URL_SAFE);
            return importXml(context, new String(xml, java.nio.charset.StandardCharsets.UTF_8), projectIndex);
        } catch (IllegalArgumentException e) {
            return new ImportResult(null, url);
        }
    }

    /** Imports the item in an XML file (getAsXml) into project projectIndex. */
    public ImportResult importFromContentUri(Context context, android.net.Uri uri, int projectIndex) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            return importXml(context, new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), projectIndex);
        } catch (Exception e) {
            return new ImportResult(null, uri + ": " + e.getMessage());
        }
    }

    /**
     * Adds the data's tasks, profiles and project under new ids (a named task replaces the task of
     * that name); the item is the named project, else the first profile, else the first task.
     */
    private ImportResult importXml(Context context, String xml, int projectIndex) {
        PackedObject po = new PackedObject(xml);
        if (po.hasError() || !getTypeName().equals(po.getType())) return new ImportResult(null, "not " + getTypeName());
        java.util.HashMap<Integer, Integer> newTaskIds = new java.util.HashMap<>();
        ExportableItem item = null;
        for (String key : new java.util.TreeSet<>(po.keys())) {
            if (!key.matches("task\\d+")) continue;
            Task task = new Task(po.getObject(key));
            Task existing = task.isNamed() ? getTaskByName(task.getName()) : null;
            int oldId = task.getId();
            task.setId(existing != null ? existing.getId() : -1);
            newTaskIds.put(oldId, addTask(task));
            if (item == null) item = task;
        }
        TaskerProject project = null;
        for (String key : new java.util.TreeSet<>(po.keys())) {
            if (key.matches("proj\\d+")) project = new TaskerProject(po.getObject(key));
        }
        java.util.HashMap<Integer, Integer> newProfileIds = new java.util.HashMap<>();
        Profile firstProfile = null;
        for (String key : new java.util.TreeSet<>(po.keys())) {
            if (!key.matches("prof\\d+")) continue;
            PackedObject data = po.getObject(key);
            for (int i = 0; i < 2; i++)
                if (data.containsKey("tid" + i) && newTaskIds.containsKey(data.getInt("tid" + i, -1)))
                    data.putInt("tid" + i, newTaskIds.get(data.getInt("tid" + i, -1)));
            int id = profiles.isEmpty() ? 1 : profiles.lastKey() + 1;
            newProfileIds.put(data.getInt("id", -1), id);
            data.putInt("id", id);
            Profile profile = new Profile(data);
            profiles.put(id, profile);
            if (firstProfile == null) firstProfile = profile;
        }
        if (project != null && project.getName() != null) {
            java.util.HashSet<Integer> taskIds = new java.util.HashSet<>(project.getTaskIds());
            project.getTaskIds().clear();
            for (int id : taskIds) if (newTaskIds.containsKey(id)) project.getTaskIds().add(newTaskIds.get(id));
            java.util.HashSet<Integer> profileIds = new java.util.HashSet<>(project.getProfileIds());
            project.getProfileIds().clear();
            for (int id : profileIds) if (newProfileIds.containsKey(id)) project.getProfileIds().add(newProfileIds.get(id));
            entries.add(project);
            return new ImportResult(project, null);
        }
        if (firstProfile != null) item = firstProfile;
        if (item == null) return new ImportResult(null, "no task, profile or project");
        getProject(projectIndex).getTaskIds().addAll(newTaskIds.values());
        getProject(projectIndex).getProfileIds().addAll(newProfileIds.values());
        return new ImportResult(item, null);
    }

    /**
     * The permissions the tasks' actions need, each with the code of an action that needs it;
     * those in skip are left out, and with withoutRequesterOnly those that need a settings screen.
     */
    public java.util.HashMap<String, Integer> getPermissions(Context context, java.util.Set<String> skip, boolean withoutRequesterOnly) {
        java.util.HashMap<String, Integer> needed = new java.util.HashMap<>();
        for (Task task : tasks.values()) for (Action action : task.getActions()) {
            for (String permission : com.fenvolia.taskerm.util.PermissionChecker.createWithApiMap(context, action.getCode(), 241, withoutRequesterOnly).getPermissions())
                if (!skip.contains(permission) && !needed.containsKey(permission)) needed.put(permission, action.getCode());
        }
        return needed;
    }

    /** Saves the data (refresh's arguments); with updateMonitor the monitor looks at the profiles again. */
    public boolean saveData(Context context, android.content.SharedPreferences prefs, android.content.res.Resources res,
                            long time, boolean force, boolean updateMonitor) {
        boolean saved = save(context);
        if (updateMonitor) MonitorService.requestUpdate(context);
        return saved;
    }
}
