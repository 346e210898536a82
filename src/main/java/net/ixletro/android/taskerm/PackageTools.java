/*
 * Static helpers around PackageManager that look up packages, applications and components, read
 * their labels, icons, versions, install times and enabled or exported state, and resolve intents
 * to the components that handle them. Nearly every lookup catches the manager's exceptions, logs
 * them through TaskerLog and returns a fallback such as null, -1, 0, false, true or an empty
 * string, so callers test results rather than catch. getAppInfo and getActivityInfo are the shared
 * lookups that most label, icon, state and SDK helpers go through. No state is kept besides the
 * fixed label resource table.
 */
package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackageTools
{
    /**
     * Six string ids, matching by count the six PackageKind values; getLabelStrings turns them
     * into display strings through AppResources.
     */
    private static int[] labelResIds = new int[] { R.string.pl_package, R.string.pl_app, R.string.word_activity, R.string.ml_receiver, R.string.bl_services, R.string.ml_provider };

    public static int getOwnTargetSdk(Context ctx)
    { return getTargetSdk(ctx.getPackageManager(), ctx.getPackageName()); }

    /**
     * Checks the names in array order and returns the first installed one's index, e.g. {"a","b"}
     * with only "b" installed gives 1; an empty array or no installed name gives -1.
     */
    public static int indexOfInstalledPackage(PackageManager pm, String[] packageNames)
    {
        for (int i=0; i<packageNames.length; i++)
            if (isPackageInstalled(pm, packageNames[i]))
                return i;
        return -1;
    }

    /**
     * Builds the same MAIN plus HOME intent that queryHomeActivities queries with.
     */
    public static Intent getHomeIntent()
    {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    // resolves an implicit intent to an explicit one if exactly one component matches
    public static Intent resolveExplicitIntent(PackageManager pm, ComponentKind kind, Intent intent)
    {
        Intent resolvedIntent = null;
        List<ResolveInfo> resList = null;
        // No query runs for a kind without a case here, leaving resList null, which is reported as
        // no match.
        switch (kind)
        {
        case Activity: resList = pm.queryIntentActivities(intent, 0); break;
        case Service:  resList = pm.queryIntentServices(intent, 0); break;
        case Receiver: resList = pm.queryBroadcastReceivers(intent, 0); break;
        }

        if ((resList == null) || (resList.size() == 0))
            TaskerLog.logError("MyPM", "no matching " + kind + " found for implicit intent");
        else
        {
            if (resList.size() > 1)
                TaskerLog.logError("MyPM", "multiple (" + resList.size() + ") matching " + kind + "s found, please specify a package");
            else
            {
                ResolveInfo resInfo = resList.get(0);
                String packageName = null,className = null;
                switch (kind)
                {
                case Activity: packageName = resInfo.activityInfo.packageName; className = resInfo.activityInfo.name; break;
                case Service:  packageName = resInfo.serviceInfo.packageName; className = resInfo.serviceInfo.name; break;
                // Broadcast receivers come back in ResolveInfo.activityInfo, so the receiver case
                // reads that field rather than a receiver-specific one.
                case Receiver: packageName = resInfo.activityInfo.packageName; className = resInfo.activityInfo.name; break;
                }

                ComponentName compName = new ComponentName(packageName, className);
                resolvedIntent = new Intent(intent);
                resolvedIntent.setComponent(compName);
                TaskerLog.logInfo("MyPM", "found one matching service: " + packageName + "/" + className);
            }
        }

        return resolvedIntent;
    }

    /**
     * Returns null and logs the exception when the component is unknown.
     */
    public static ActivityInfo getReceiverInfo(PackageManager pm, ComponentName compName)
    {
        ActivityInfo ai = null;
        try
        {
            ai = pm.getReceiverInfo(compName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logException("MyPM", "getReceiverInfo", e); }
        return ai;
    }

    public static ActivityInfo getActivityInfoByName(PackageManager pm, String packageName, String activityName)
    {
        ComponentName compName = new ComponentName(packageName, activityName);
        return getActivityInfo(pm, compName);
    }

    /**
     * Accepts any PackageItemInfo, so getActivityLabel reuses it for activity labels; a null info,
     * or a null label from loadLabel, gives null.
     */
    public static String loadAppLabel(PackageManager pm, PackageItemInfo info)
    {
        if (info == null) return null;

        String name = null;
        CharSequence label = info.loadLabel(pm);
        if (label != null) name = label.toString();
        return name;
    }

    /**
     * Takes whatever follows the scheme, e.g. "package:com.example.app" yields "com.example.app".
     */
    public static String extractSchemeSpecificPart(String uri)
    {
        return Uri.parse(uri).getSchemeSpecificPart();
    }

    public static List<ResolveInfo> queryHomeActivities(PackageManager pm)
    {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setAction(Intent.ACTION_MAIN);
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * A value past the end gives null, e.g. 2 gives Activities and 6 gives null; a negative index
     * is not checked and indexes the array directly.
     */
    public static PackageKind getKindByIndex(int index)
    { return (index >= PackageKind.values().length) ? null : PackageKind.values()[index]; }

    /**
     * The component is always looked up in the calling context's own package.
     */
    public static void setComponentEnabledIfNeeded(Context ctx, String componentClassName, int newState)
    {
        try
        {
            PackageManager pm = ctx.getPackageManager();
            ComponentName compName = new ComponentName(ctx.getPackageName(), componentClassName);
            // Reading the current setting first means an unchanged state triggers neither a write
            // nor a log entry.
            int currentState = pm.getComponentEnabledSetting(compName);
            if (currentState != newState)
            {
                TaskerLog.logInfo("MyPM", componentClassName + ": " + describeComponentState(currentState) +
                    " -> " + describeComponentState(newState));

                // DONT_KILL_APP keeps the app's process running while the component state changes.
                pm.setComponentEnabledSetting(compName,
                    newState,
                    PackageManager.DONT_KILL_APP);
            }
        }
        catch (Exception e)
        { TaskerLog.logInfo("MyPM", "setCompIfNeeded: " + e.getMessage()); }
    }

    public static void setComponentEnabled(Context ctx, String onClassName, boolean enable)
    { setComponentEnabledIfNeeded(ctx, onClassName, enable? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED); }

    /**
     * A null or empty receiver list both count as no receiver; the cast lets the list reach
     * StorageUtil's collection check.
     */
    public static boolean hasReceiverFor(PackageManager pm, Intent intent)
    { return !StorageUtil.isNullOrEmpty((Collection<?> )pm.queryBroadcastReceivers(intent, 0)); }

    public static boolean isApplicationEnabled(PackageManager pm, String packageName)
    {
        boolean enabled;
        int flag = pm.getApplicationEnabledSetting(packageName);
        // The default setting means the manifest decides, so the ApplicationInfo enabled flag is
        // read; a package getAppInfo cannot find reads as disabled.
        if (flag == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        {
            ApplicationInfo ai = getAppInfo(pm, packageName);
            enabled = (ai == null) ? false : ai.enabled;
        }
        else
            enabled = (flag == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        return enabled;
    }

    public static boolean isPackageVersionAtLeast(PackageManager pm, String packageName, int reqdVersion)
    { return isPackageInstalled(pm, packageName) && getVersionCode(pm, packageName) >= reqdVersion; }

    public static String[] getLabelStrings(Resources res)
    { return AppResources.getStrings(res, labelResIds); }

    public static int getOwnVersionCode(Context ctx)
    { return getVersionCode(ctx.getPackageManager(), ctx.getPackageName()); }

    /**
     * Returns null both for an unknown component and for any other exception, logging each at info
     * level.
     */
    public static ActivityInfo getActivityInfo(PackageManager pm, ComponentName compName)

    {
        ActivityInfo ai = null;
        try
        { ai = pm.getActivityInfo(compName, 0); }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logInfo("MyPM", "getActivityInfo: no info for " + compName.toShortString() + ": " + e.toString()); }
        catch (Exception e)
        { TaskerLog.logInfo("MyPM", "getActivityInfo: unexpected exception: " + e.toString()); }
        return ai;
    }

    /**
     * A fixed package name string, not read from any Context.
     */
    public static String getAppPackageName()
    { return "net.ixletro.android.taskerm"; }

    private static String describeComponentState(int state)
    {
        // States other than these three, such as user-disabled states, are shown as "?".
        return
            (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) ? "On" :
            (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) ? "Off" :
            (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)? "Def" :
            "?";
    }

    /**
     * Treats the URI's scheme-specific part as a package name and returns its application label;
     * an unknown package or missing label leaves the empty string rather than null.
     */
    public static String getLabelForUri(PackageManager pm, String uriString)
    {
        String label = "";
    
        String packageName = extractSchemeSpecificPart(uriString);
        if (packageName != null)
        {
            ApplicationInfo ai = null;
            try
            { ai = pm.getApplicationInfo(packageName, 0); }
            catch (PackageManager.NameNotFoundException e)
            { TaskerLog.logError("MyPM", "can't get event package info: " + e.toString()); }
    
            if (ai != null)
            {
                CharSequence labelSeq = pm.getApplicationLabel(ai);
                if (labelSeq != null) label = labelSeq.toString();
            }
        }
    
        return(label);
    }

    public static boolean isAppFactoryInstalled(PackageManager pm)
    {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=net.ixletro.android.appfactory"));
        // The intent carries only a market details URI for one package id and no action; any
        // matching activity makes this true.
        return(!StorageUtil.isNullOrEmpty((Collection<?> )pm.queryIntentActivities(intent, 0)));
    }

    public static boolean hasAnyInstalledPackage(PackageManager pm, String[] packageNames)
    { return indexOfInstalledPackage(pm, packageNames) != -1; }

    public static String getOwnAppLabel(Context ctx)
    { return getAppLabel(ctx.getPackageManager(), ctx.getPackageName()); }

    /**
     * Returns null rather than an empty list when no receiver handles SMS_DELIVER; a package with
     * several such receivers is added once per receiver, so entries can repeat.
     */
    public static ArrayList<String> getDefaultSmsPackages(PackageManager pm)
    {
        ArrayList<String> smsPackages;

        Intent smsDeliverIntent = new Intent("android.provider.Telephony.SMS_DELIVER");
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(smsDeliverIntent, 0);
        if (!StorageUtil.isNullOrEmpty((Collection<?> )resolveInfos))
        {
            smsPackages = new ArrayList<String>();
            for (ResolveInfo r : resolveInfos)
                if (r.activityInfo.packageName != null)
                    smsPackages.add(r.activityInfo.packageName);
                else
                    TaskerLog.logError("MyPM", "getDefaultSMSPackageList: null package name");
        }
        else
            smsPackages = null;

        return smsPackages;
    }

    /**
     * Returns null for a null package name or when the query throws; the intent is restricted only
     * by package, with no action or category.
     */
    public static List<ResolveInfo> getPackageActivities(PackageManager pm, String packageName)
    {
        List<ResolveInfo> infos = null;

        if (packageName == null)
            TaskerLog.logError("MyPM", "gpal: null package");
        else
        {
            // find all activities in the package
            Intent intent = new Intent();
            intent.setPackage(packageName);
            try
            { infos = pm.queryIntentActivities(intent, 0); }
            catch (Exception e)
            { TaskerLog.logError("MyPM", "getPackageActivityList: " + packageName + ": " + e.toString()); }
        }

        return infos;
    }

    public static boolean isComponentExported(PackageManager pm, ComponentName compName)
    {
        ActivityInfo ai = getActivityInfo(pm, compName);
        // An activity that cannot be found reads as not exported here, unlike isActivityExported
        // below.
        return (ai != null) ? ai.exported : false;
    }

    public static int getAppIconResource(Context ctx)
    {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo ai = getAppInfo(pm, ctx.getPackageName());
        // The icon id is read straight from the ApplicationInfo that getAppInfo returned for the
        // own package.
        return ai.icon;
    }

    public static int getActivityIconResource(PackageManager pm, ComponentName compName)
    {
        // -1 is returned when the activity is unknown.
        int resId = -1;
        try
        {
            ActivityInfo ai = pm.getActivityInfo(compName, 0);
            resId = ai.getIconResource();
        }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logException("MyPM", "getActivityIconID", e); }
        return resId;
    }

    // returns debuggable flag
    public static boolean isPackageDebuggable(PackageManager pm, String packageName)
    {
        // An unknown package is logged and reported as not debuggable.
        boolean is = false;

        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            is = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logException("MyPM", "packageDebuggable", e); }

        return is;
    }

    public static int getTargetSdk(PackageManager pm, String packageName)
    {
        int version;
    
        ApplicationInfo info = getAppInfo(pm, packageName);
    
        // A package getAppInfo cannot find falls back to a target SDK of 14.
        if (info == null)
            version = 14;
        else
            version = info.targetSdkVersion;
    
        return version;
    }
    
    public static boolean isFreshInstall(Context ctx)
    {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        String packageName = ctx.getPackageName();

        long installTime = PackageTools.getFirstInstallTime(pm, packageName);
        long updateTime = PackageTools.getLastUpdateTime(pm, packageName);
        // Fresh means both timestamps were found (0 is the lookup fallback) and are equal, e.g.
        // install 5000 and update 5000 gives true, while update 9000 or either value 0 gives
        // false.
        boolean fresh = ((installTime != 0) && (updateTime != 0) && (installTime == updateTime));
        return fresh;
    }

    public static boolean hasActivityIcon(PackageManager pm, ComponentName compName)
    {
        ActivityInfo ai = getActivityInfo(pm, compName);
        // Checks only the activity's own icon field, so 0 there counts as no icon.
        return (ai != null) && (ai.icon != 0);
    }

    public static boolean isActivityExported(PackageManager pm, ComponentName compName)
    {
        ActivityInfo ai = getActivityInfo(pm, compName);
        // An activity that cannot be found reads as exported here, the opposite default to
        // isComponentExported.
        return (ai != null) ? ai.exported : true;
    }

    public static boolean isPackageOnInternalStorage(PackageManager pm, String packageName)
    {
        ApplicationInfo appInfo = getAppInfo(pm, packageName);
        // An unknown package is treated as installed internally; otherwise only the
        // external-storage flag decides.
        return (appInfo == null) || ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0);
    }

    public static boolean isComponentEnabled(PackageManager pm, ComponentName compName)
    {
        boolean enabled;

        int flag = pm.getComponentEnabledSetting(compName);

        // The default state is resolved through getActivityInfo, so any component that lookup
        // cannot find reads as disabled.
        if (flag == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        {
            ActivityInfo ai = getActivityInfo(pm, compName);
            enabled = (ai != null) ? ai.enabled : false;
        }
        else
            enabled = (flag == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        return enabled;
    }

    // true unless the manifest declares an installLocation other than 1
    public static boolean isInternalInstallLocation(PackageManager pm, String packageName)
    {
        XmlResourceParser p = null;
        boolean utime = true;
        try
        {
            // Opens the target package's compiled manifest through its own AssetManager, so no
            // install of the file to disk is needed.
            AssetManager asm = pm.getResourcesForApplication(packageName).getAssets();
            p = asm.openXmlResourceParser("AndroidManifest.xml");
            int eventType = p.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                    if (p.getName().matches("manifest"))
                    {
                        for (int i=0; i<p.getAttributeCount(); i++)
                            if (p.getAttributeName(i).matches("installLocation"))
                            {
                                int interval = Integer.parseInt(p.getAttributeValue(i)); 
                                // Returning from inside the try still runs the finally block, so
                                // the parser is closed on this path too.
                                return (interval == 1);
                            }
                    }
                eventType = p.nextToken();
            }
        }
        catch (Exception e)
        { TaskerLog.logInfo("MyPM", "packageInstalledInternal: " + e.toString()); }
        finally
        {
            if (p != null)
                p.close();
        }

        return utime;
    }

    public static String getActivityLabel(PackageManager pm, ComponentName compName)
    { return loadAppLabel(pm, getActivityInfo(pm, compName)); }

    /** Whether an app store handles market:// links. */
    public static boolean hasMarket(PackageManager pm)
    {
        // An app store counts as present when any activity handles VIEW on a market details URI.
        return !pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")), 0).isEmpty();
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName)
    {
        boolean installed = false;

        try
        {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        }
        catch (Exception e) { ; }

        return installed;
    }

    /**
     * Shared lookup for most application-level helpers here: returns null and logs the exception
     * when the package is unknown, and callers test for that null.
     */
    public static ApplicationInfo getAppInfo(PackageManager pm, String packageName)
    {
        ApplicationInfo app = null;
        try
        { app = pm.getApplicationInfo(packageName, 0); }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logException("MyPM", "getApplicationInfo", e); }
        return app;
    }

    public static String getAppLabel(PackageManager pm, String packageName)
    {
        String label = null;
        ApplicationInfo ai = getAppInfo(pm, packageName);
        if (ai != null) label = loadAppLabel(pm, ai);
        return label;
    }

    /**
     * Returns null when the package is unknown.
     */
    public static Drawable getAppIcon(PackageManager pm, String packageName)
    {
        Drawable icon = null;
        ApplicationInfo ai = getAppInfo(pm, packageName);
        if (ai != null) icon = ai.loadIcon(pm);
        return icon;
    }

    public static int getVersionCode(PackageManager pm, String packageName)
    {
        PackageInfo pi;
        int version = -1;

        // A null PackageManager yields -1 without logging; an exception is logged as a warning and
        // also yields -1.
        if (pm != null)
            try
            {
                pi = pm.getPackageInfo(packageName, 0);
                if (pi != null) version = pi.versionCode;
            }
        catch (Exception e)
        { TaskerLog.logWarningMessage("MyPM", "getVersionCode: exception getting package info", false); }

        return version;
    }

    /**
     * Returns null when the lookup throws or the package has no version name.
     */
    public static String getVersionName(PackageManager pm, String packageName)
    {
        PackageInfo pi;
        String vName= null;
        
            try
            {
                pi = pm.getPackageInfo(packageName, 0);
                if (pi != null) vName = pi.versionName;
            }
            catch (Exception e)
            { TaskerLog.logWarningMessage("MyPM", "getVersionCodeName: exception getting package info", false); }

        return vName;
    }


    /**
     * 0 marks an unknown package, which isFreshInstall relies on to reject the result.
     */
    public static long getLastUpdateTime(PackageManager pm, String packageName)
    {
        long time = 0;
        try
        { time = pm.getPackageInfo(packageName,  0).lastUpdateTime; }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logError("MyPM", "gplut: unknown package: " + packageName); }
        return time;
    }

    /**
     * 0 marks an unknown package, which isFreshInstall relies on to reject the result.
     */
    public static long getFirstInstallTime(PackageManager pm, String packageName)
    {
        long time = 0;
        try
        { time = pm.getPackageInfo(packageName,  0).firstInstallTime; }
        catch (PackageManager.NameNotFoundException e)
        { TaskerLog.logError("MyPM", "gpfit: unknown package: " + packageName); }
        return time;
    }

    public static boolean isPermissionDefined(PackageManager pm, String permission)
    {
        // Starts true and only a NameNotFoundException from the lookup flips it to false.
        boolean defined = true;
        try
        { pm.getPermissionInfo(permission, 0); }
        catch (PackageManager.NameNotFoundException e)
        { defined = false; }
        return defined;
    }

    /**
     * Indexed by position in getKindByIndex, so reordering these values changes which kind an
     * index returns.
     */
    public static enum PackageKind { Packages, Applications, Activities, Receivers, Services, Providers }
    /**
     * Selects which PackageManager query resolveExplicitIntent runs; there is no provider kind.
     */
    public static enum ComponentKind { Receiver, Activity, Service }
}
