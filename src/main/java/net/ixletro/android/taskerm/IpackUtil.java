package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Icon packs: apps whose drawables can be picked as icons (they answer the themes intent). */
public class IpackUtil {
    private static final String ACTION_ICON_PACK = "org.adw.launcher.THEMES";
    /** Installed packs: package to label, as the last queryPacks found them. */
    private static final Map<String, String> packs = new LinkedHashMap<>();

    public static Uri getDrawableUri(String packName, String drawableName) {
        return Uri.parse("android.resource://" + packName + "/drawable/" + drawableName);
    }

    /** Finds the installed packs, once unless refresh. */
    public static synchronized void queryPacks(Context context, boolean refresh) {
        if (!packs.isEmpty() && !refresh) return;
        packs.clear();
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(ACTION_ICON_PACK), 0))
            packs.put(ri.activityInfo.packageName, ri.loadLabel(pm).toString());
    }

    public static synchronized String[] getLabels() { return packs.values().toArray(new String[0]); }

    /** The label of the pack with this package, or null. */
    public static synchronized String getLabel(String packageName) { return packs.get(packageName); }

    /** The package of the pack with this label, or null. */
    public static synchronized String getLabel(PackageManager pm, String label) {
        for (Map.Entry<String, String> e : packs.entrySet()) if (e.getValue().equals(label)) return e.getKey();
        return null;
    }

    /** The id of drawable drawableName in package packageName, or -1. */
    public static int findPackageByLabel(PackageManager pm, String packageName, String drawableName) {
        try {
            int id = pm.getResourcesForApplication(packageName).getIdentifier(drawableName, "drawable", packageName);
            return id == 0 ? -1 : id;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return -1;
        }
    }
}
