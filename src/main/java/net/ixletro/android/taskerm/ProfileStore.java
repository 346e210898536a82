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
                entries.set(index, new Entry(entry.containsKey(PackConfig.getKey())
                        ? new PackConfig(entry.getObject(PackConfig.getKey())) : new PackConfig()));
            }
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
        if (lockEnabled) po.putBoolean("lock", true);
        for (int i = 0; i < entries.size(); i++) {
            PackedObject entry = new PackedObject("Project", 1);
            entry.putObject(PackConfig.getKey(), entries.get(i).getPackConfig().serialize(0));
            po.putObject("proj" + i, entry);
        }
        return po.toXmlString(2);
    }

    /** Writes the data to name in dir. */
    public boolean backup(File dir, String name) {
        String xml = toXml();
        return xml != null && StorageUtil.writeToFile(xml, new File(dir, name), false);
    }

    /** With daily Drive backups on ("googleDriveBackups"), a save (re)schedules the day's upload job. */
    public boolean save(Context context) {
        boolean saved = backup(context.getFilesDir(), DATA_FILE);
        if (saved && PreferenceUtilsKt.getBoolean(context, "googleDriveBackups", false, PreferenceUtilsKt.getTaskerPreferences(context)))
            new GenericActionBackupToGoogleDriveWhenConnectedAndCharging().runDontTrackProgress(context);
        return saved;
    }
}
