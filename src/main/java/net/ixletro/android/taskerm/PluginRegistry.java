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
