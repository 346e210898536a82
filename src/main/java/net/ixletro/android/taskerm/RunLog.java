package net.ixletro.android.taskerm;

import android.content.Context;

import java.io.File;

/**
 * The run log: one line per event, "date time type status id text...", where type is the entry
 * type's char in entryTypeChars.
 */
public class RunLog {
    public enum EntryType { Task, Profile, Action, MonitorStatus, ExeStatus }

    /** How the monitor or the task runner went: its status entries. */
    public enum RunStatus { Start, StartFail, Stop }

    /** One char per EntryType, in its order. */
    public static final char[] entryTypeChars = { 'T', 'P', 'A', 'M', 'E' };

    static final String FILE_NAME = "runlog.txt";

    /** The run log's file in the app's storage, begun with a title line (FileView shows no first line). */
    public static File getFile(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) StorageUtil.writeToFile("run log\n", file, false);
        return file;
    }

    /** A task starts (Running) or ends (ExitOK, ExitErr). */
    public static void addTask(Context context, Task task, Task.Status status) {
        add(context, EntryType.Task, status.toString(), String.valueOf(task.getId()), task.getName());
    }

    /** An action of task ran: OK, or when it failed IfFail if the task goes on, else Err. */
    public static void addAction(Context context, Task task, Action action, boolean failed) {
        String status = !failed ? Action.Status.OK.toString() : action.getStatus() == Action.Status.IfFail ? Action.Status.IfFail.toString() : "Err";
        add(context, EntryType.Action, status, String.valueOf(task.getId()), action.getName());
    }

    public static void addProfile(Context context, Profile profile, boolean active) {
        add(context, EntryType.Profile, (active ? Profile.Status.Active : Profile.Status.Inactive).toString(), String.valueOf(profile.getId()), profile.getLabel());
    }

    /** The monitor starts or stops. */
    public static void addMonitor(Context context, RunStatus status) {
        add(context, EntryType.MonitorStatus, status.toString(), null, null);
    }

    /**
     * One line, "date time type status id text", each write on its own so that a watching FileView
     * takes it as one line. The id goes after two characters FileView drops; status entries have none.
     */
    private static synchronized void add(Context context, EntryType type, String status, String id, String text) {
        String line = TimeFormat.formatTime(TimeFormat.now(), true) + " " + entryTypeChars[type.ordinal()] + " " + status
                + (id == null ? " -" : " " + entryTypeChars[type.ordinal()] + "." + id)
                + (text == null ? "" : " " + text.replace('\n', ' '));
        StorageUtil.writeToFile(line + "\n", getFile(context), true);
    }

    /** Status entries in the secondary text colour, the others in the primary one. */
    public static int getEntryColour(Context context, EntryType type) {
        return type == EntryType.MonitorStatus || type == EntryType.ExeStatus
                ? ThemeHelper.getSecondaryTextColour(context) : ThemeHelper.getPrimaryTextColour(context);
    }
}
