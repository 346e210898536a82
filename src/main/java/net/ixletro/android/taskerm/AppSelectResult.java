package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Apps (package, activity class, label) picked in AppSelect, with the picker's flags: inverted
 * (every app but these), and whether activities and/or services count. Written under its class
 * name with its base name in a base attribute.
 */
public class AppSelectResult {
    private ArrayList<String> packages = new ArrayList<>(), classes = new ArrayList<>(), labels = new ArrayList<>();
    private boolean inverted, services, activities = true;

    public static String getTypeName() { return "AppSelectResult"; }
    public static String getClassName() { return "AppSelectResult"; }
    public static String getBaseName() { return "App"; }
    public static int getVersion() { return 1; }

    /** Before Android 5 the foreground app is only seen through the accessibility service. */
    public static boolean needsAccessibility(Context context) { return Build.VERSION.SDK_INT < 21; }

    /** From Android 5 the foreground app is read from the usage stats. */
    public static boolean needsUsageStats(Context context) { return Build.VERSION.SDK_INT >= 21; }

    public AppSelectResult() {
    }

    public AppSelectResult(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        packages = po.getStringList("pkg");
        classes = po.getStringList("cls");
        labels = po.getStringList("lbl");
        inverted = po.getBoolean("inv", false);
        services = po.getBoolean("svc", false);
        activities = po.getBoolean("act", true);
    }

    public PackedObject pack(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        po.putStringList("pkg", packages);
        po.putStringList("cls", classes);
        po.putStringList("lbl", labels);
        po.putBoolean("inv", inverted);
        po.putBoolean("svc", services);
        po.putBoolean("act", activities);
        return po;
    }

    public AppSelectResult copy() { return new AppSelectResult(pack(0)); }

    public int count() { return packages.size(); }

    private int indexOf(String pkg, String cls) {
        for (int i = 0; i < packages.size(); i++)
            if (packages.get(i).equals(pkg) && String.valueOf(classes.get(i)).equals(String.valueOf(cls))) return i;
        return -1;
    }

    public boolean hasApp(String pkg, String cls) { return indexOf(pkg, cls) != -1; }

    public void addApp(String pkg, String cls, String label) {
        if (hasApp(pkg, cls)) return;
        packages.add(pkg);
        classes.add(cls);
        labels.add(label);
    }

    public void removeApp(String pkg, String cls) {
        int i = indexOf(pkg, cls);
        if (i == -1) return;
        packages.remove(i);
        classes.remove(i);
        labels.remove(i);
    }

    /** The first picked app's package, or null. */
    public String getPackageName() { return packages.isEmpty() ? null : packages.get(0); }

    public boolean hasName() { return !labels.isEmpty() && !labels.get(0).isEmpty(); }
    public String getName() { return labels.isEmpty() ? null : labels.get(0); }
    /** The first app's label. */
    public String describe(Context context) { return com.fenvolia.taskerm.util.AppUtils.getAppLabel(context, getPackageName()); }

    /** Labels the apps as the package manager names them now; uninstalled apps keep theirs. */
    public void resolveNames(PackageManager pm) {
        for (int i = 0; i < packages.size(); i++) {
            try {
                CharSequence label = classes.get(i) == null
                        ? pm.getApplicationLabel(pm.getApplicationInfo(packages.get(i), 0))
                        : pm.getActivityInfo(new ComponentName(packages.get(i), classes.get(i)), 0).loadLabel(pm);
                labels.set(i, label.toString());
            } catch (PackageManager.NameNotFoundException e) {
                TaskerLog.logDebug("AppSelectResult", "resolveNames: not installed: " + packages.get(i));
            }
        }
    }

    /** Shows the first picked app's icon in view. */
    public void showIcon(Context context, ImageView view) {
        if (packages.isEmpty()) return;
        ActionIcon icon = new ActionIcon();
        icon.setActivity(packages.get(0), classes.get(0));
        view.setImageDrawable(icon.getDrawable(context));
    }

    public boolean hasSubtitle() { return !labels.isEmpty(); }

    /** The picked apps' labels. */
    public String getSubtitle() { return String.join(", ", labels); }

    public boolean isInverted() { return inverted; }
    public void setInverted(boolean inverted) { this.inverted = inverted; }
    public boolean includesServices() { return services; }
    public void setIncludesServices(boolean services) { this.services = services; }
    public boolean includesActivities() { return activities; }
    public void setIncludesActivities(boolean activities) { this.activities = activities; }
}
