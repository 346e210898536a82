package net.ixletro.android.taskerm;

import android.content.Context;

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

    /** Status entries in the secondary text colour, the others in the primary one. */
    public static int getEntryColour(Context context, EntryType type) {
        return type == EntryType.MonitorStatus || type == EntryType.ExeStatus
                ? ThemeHelper.getSecondaryTextColour(context) : ThemeHelper.getPrimaryTextColour(context);
    }
}
