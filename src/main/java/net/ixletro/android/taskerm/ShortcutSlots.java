package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The app's dynamic launcher shortcut slots. A slot holds a task (Settings.getTaskName) or else
 * an action stored for it, packed, in the pref shortcutAction<slot>.
 */
public class ShortcutSlots {
    /** Launchers show four shortcuts of an app. */
    public static int count() { return 4; }

    public static Action getAction(Context context, int slot) {
        String packed = StorageUtil.getPrefs(context).getString("shortcutAction" + slot, null);
        return packed == null ? null : new Action(new PackedObject(packed));
    }

    /** The slot's action shows the task list icon. */
    public static int getIconResId(Context context, int slot) { return R.drawable.mw_editor_format_list_numbered; }

    /** The action's name; withLabel prefers the label given to it. */
    public static String getLabel(Context context, int slot, boolean withLabel) {
        Action action = getAction(context, slot);
        if (action == null) return null;
        return withLabel && action.hasLabel() ? action.getLabel() : action.getName();
    }
}
