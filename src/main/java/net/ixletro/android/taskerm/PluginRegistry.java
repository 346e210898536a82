package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The installed plugins of each kind. A plugin's code is 1000 plus its place among the installed
 * plugins of that kind, ordered by component name.
 */
public class PluginRegistry {
    public static final int FIRST_CODE = 1000;

    /** What an action plugin is sent to do its setting, with its bundle in EXTRA_BUNDLE. */
    public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    /** The intent (as a URI) a plugin starts to report back: ServicePluginFinished hands it to ExecuteService. */
    public static final String EXTRA_COMPLETION_INTENT = "net.ixletro.android.tasker.extras.COMPLETION_INTENT";
    public static final String ACTION_FINISHED = "net.ixletro.android.tasker.PLUGIN_FINISHED";
    /** In the report: its result code, and the task's local variables (%name to text) it sets. */
    public static final String EXTRA_RESULT_CODE = "net.ixletro.android.tasker.extras.RESULT_CODE";
    public static final String EXTRA_VARIABLES = "net.ixletro.android.tasker.extras.VARIABLES";
    /** A plugin's answer to the fire broadcast (PENDING: it will report back) and the report's result. */
    public static final int RESULT_OK = -1, RESULT_UNKNOWN = 1, RESULT_FAILED = 2, RESULT_PENDING = 3;

    public enum PluginInfo {
        Action("com.twofortyfouram.locale.intent.action.EDIT_SETTING"),
        Event("com.twofortyfouram.locale.intent.action.EDIT_CONDITION"),
        Condition("com.twofortyfouram.locale.intent.action.EDIT_CONDITION");

        final String editAction;

        PluginInfo(String editAction) {
            this.editAction = editAction;
        }
    }

    private static List<ResolveInfo> find(PluginInfo kind, PackageManager pm) {
        List<ResolveInfo> found = pm.queryIntentActivities(new Intent(kind.editAction), 0);
        Collections.sort(found, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return (a.activityInfo.packageName + "/" + a.activityInfo.name).compareTo(b.activityInfo.packageName + "/" + b.activityInfo.name);
            }
        });
        return found;
    }

    static ResolveInfo get(PluginInfo kind, PackageManager pm, int code) {
        List<ResolveInfo> found = find(kind, pm);
        int index = code - FIRST_CODE;
        return index >= 0 && index < found.size() ? found.get(index) : null;
    }

    public static boolean isKnown(PluginInfo kind, int code) {
        Context context = android.app.ActivityThread.currentApplication();
        return context != null && get(kind, context.getPackageManager(), code) != null;
    }

    public static Drawable getPluginIcon(PluginInfo kind, PackageManager pm, int code) {
        ResolveInfo info = get(kind, pm, code);
        return info == null ? null : info.loadIcon(pm);
    }

    /**
     * Describes what is missing, e.g. "plugin Foo (task Bar)".
     */
    public static String getMissingComponentName(PluginInfo kind, String pluginName, String taskName, String componentName) {
        if (pluginName == null || pluginName.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder(kind.name().toLowerCase()).append(" plugin ").append(pluginName);
        if (taskName != null && !taskName.isEmpty())
            sb.append(" (").append(taskName).append(")");
        return sb.toString();
    }
}
