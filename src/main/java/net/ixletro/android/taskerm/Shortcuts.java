/*
 * Rebuilds the app's dynamic launcher shortcuts from the numbered shortcut slots. Each slot yields
 * either a shortcut that runs a user-chosen task by name, or one for the slot's predefined action,
 * or nothing at all. The chosen action is placed in a one-action task and packed into an explicit
 * intent for IntentHandler, along with the slot's shortcut id and a source string. reportUsed
 * tells the ShortcutManager when a shortcut with a given id is used.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Shortcuts {
    private static final String TAG = "Shortcuts";

    public static void updateShortcuts(Context context) {
        TaskerLog.logInfo(TAG, "update");

        ShortcutManager sm = getShortcutManager(context, "ua");

        TaskerData tl = ProfileStore.getInstance(context);

        // When shortcuts are disabled in settings, all dynamic shortcuts are removed and no slot
        // is looked at.
        if (!Settings.isShortcutsEnabled(context)) {
            sm.removeAllDynamicShortcuts();
        } else {
            List<ShortcutInfo> shortcuts = new ArrayList<>();

            for (int si = 0; si < ShortcutSlots.count(); si++) {
                ShortcutInfo shortcutInfo = null;

                String taskName = Settings.getTaskName(context, si);
                Intent i = new Intent("net.ixletro.android.tasker.WIDICKYUM");
                i.setClassName(context.getPackageName(), PackageTools.getAppPackageName() + ".IntentHandler");

                // A fresh task per slot keeps index 0 pointing at this slot's action, not an
                // earlier one.
                Task task = ProfileStore.createTask();

                Action a = null;
                Bitmap bm = null;
                int resId = 0;
                String label = null;
                // A custom task becomes action code 130 with the task name as its string argument.
                // Its icon is the named task's icon scaled to the launcher's maximum icon size, or
                // the built-in list drawable fitted in black when the task has no usable icon or
                // drawing it fails.
                if (!TextUtils.isEmpty(taskName)) {
                    // user has chosen a custom task for this slot
                    TaskerLog.logInfo(TAG, "index " + si + " have custom task " + taskName);
                    a = new Action(130);
                    a.setString(0, taskName);
                    label = taskName;
                    Task named = tl.getTaskByName(taskName);
                    ActionIcon ai = named == null ? null : named.getIcon();
                    if (ai != null && !ai.isMissing()) {
                        try {
                            bm = ai.createBitmap(context, sm.getIconMaxWidth(), sm.getIconMaxHeight(), TAG);
                        } catch (Exception e) {
                            TaskerLog.logDebug(TAG, "updateAll: couldn't create icon for " + taskName);
                            bm = null;
                        }
                    }
                    if (bm == null) {
                        bm = BitmapUtils.fitBitmap(ReflectUtil.ResourcesReflect.getDrawable(context.getResources(), R.drawable.mw_editor_format_list_numbered, null), sm.getIconMaxWidth(), sm.getIconMaxHeight(), Color.BLACK);
                    }
                } else {
                    // Predefined slot actions are used only when the standalone flag is off;
                    // otherwise an empty slot produces no shortcut.
                    if (!Kid.getStandaloneFlag()) {
                        // predefined action for this slot
                        a = ShortcutSlots.getAction(context, si);
                        if (a != null) {
                            resId = ShortcutSlots.getIconResId(context, si);
                            label = ShortcutSlots.getLabel(context, si, true);
                        }
                    }
                }

                // undefined action -> no shortcut
                if (a != null) {
                    task.addAction(a);
                    // The task holds just the one action added above: it goes packed, as
                    // IntentHandler reads it.
                    i.putExtra("mcro", task.getAction(0).getBundleString(0));
                    i.putExtra("shortcutID", shortcutId(si));

                    // The source is "appshort:" followed by the label, which is the task name or
                    // the slot's own label.
                    String src = "appshort:" + label;
                    i.putExtra("source", src);

                    ShortcutInfo.Builder b = new ShortcutInfo.Builder(context, shortcutId(si));
                    b.setIntent(i);
                    b.setShortLabel(label);
                    Icon icon;
                    // The resource icon wins over the bitmap. The custom-task path leaves resId at
                    // 0 and the predefined path leaves bm null, so each path uses its own kind of
                    // icon.
                    if (resId != 0) {
                        icon = Icon.createWithResource(context, resId);
                        b.setIcon(icon);
                    } else if (bm != null) {
                        icon = Icon.createWithBitmap(bm);
                        b.setIcon(icon);
                    }
                    shortcutInfo = b.build();
                }
                if (shortcutInfo != null) {
                    // Inserting at the front reverses slot order; for example, three filled slots
                    // give the list [slot 2, slot 1, slot 0].
                    shortcuts.add(0, shortcutInfo);
                }
            }

            // The whole list replaces the current dynamic shortcuts in one call, and an
            // IllegalStateException is only logged, which leaves the old set in place.
            try {
                sm.setDynamicShortcuts(shortcuts);
            } catch (IllegalStateException e) {
                TaskerLog.logInfo(TAG, "couldn't update shortcuts, probably user locked");
            }
        }
    }

    /**
     * The same id goes into the intent extra and the ShortcutInfo, so a value read back from the
     * intent can be passed to reportUsed.
     */
    public static String shortcutId(int index) {
        return TaskerConstants.appName + index;
    }

    public static void reportUsed(Context context, String shortcutId) {
        getShortcutManager(context, "ru").reportShortcutUsed(shortcutId);
    }

    private static ShortcutManager getShortcutManager(Context context, String s) {
        return (ShortcutManager) UiHelper.getSystemServiceSafe(context, Context.SHORTCUT_SERVICE, TAG, s);
    }
}
