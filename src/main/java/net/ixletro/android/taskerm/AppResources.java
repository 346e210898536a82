/*
 * Resolves UI strings and string arrays from XML files kept in the app's assets, falling back on
 * Android's own resources, and also builds drawable URIs and resource names for other packages.
 * loadStringFiles fills two static maps by listing the locale's values folder and handing each
 * file's pull parser to parseStringFile. getString, getStringArray and getHtmlFromContext first
 * call ensureInitialized, so the maps load lazily on the first lookup that has a Context. Lookups
 * try the map, then Resources, then a "missing string" placeholder. The maps are shared static
 * state, replaced wholesale on each reload.
 */
package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppResources
{
    // resources not in System
    private static Map<Integer, String> strings;
    /**
     * Both maps are keyed by resource ID and stay null until loadStringFiles runs; while null, the
     * getters log "not initialized" and go straight to the Resources lookup.
     */
    private static Map<Integer, String[]> stringArrays;

	
    /**
     * Logs and returns null when the package is not installed, so callers must check for null.
     */
    public static Resources getPackageResources(Context ctx, String pack)
    {
    	Resources res = null;
    	try
    	{
    		PackageManager pm = ctx.getPackageManager();
    		res = pm.getResourcesForApplication(pack);
    	}
    	catch (PackageManager.NameNotFoundException e) { TaskerLog.logError("MyRes", "unknown ipack package: " + pack); }

    	return res;
    }

    /**
     * An ID of -1 means no resource and gives a null URI; lookup failures are logged and also give
     * null.
     */
    public static Uri getResourceUri (PackageManager pm, String packName, int resID, String resType)
    {
        Uri uri = null;

        if (resID != -1)
        {
            try
            {
                Resources resources = pm.getResourcesForApplication(packName);
                if (resources == null) TaskerLog.logDebug("MyRes", "no resources for " + packName);
                else
                {
                    String name = resources.getResourceEntryName(resID);
                    // The entry name is looked up again under resType: if it doesn't exist as that
                    // type (id 0), the URI is built from the numeric ID instead, e.g.
                    // String.valueOf(resID), otherwise from the name.
                    int id = resources.getIdentifier(name, resType, packName);

                    if (name != null)
                    {
                        if (id == 0) uri = IpackUtil.getDrawableUri (packName, String.valueOf(resID));
                        else uri = IpackUtil.getDrawableUri (packName, name);
                    }
                    else TaskerLog.logDebug("MyRes", "no resource name for " + packName + " id: " + resID);
                }
            }
            catch (PackageManager.NameNotFoundException e) { TaskerLog.logThrowableError("MyRes", "name not found " + packName + "/" + resID, e); }
            catch (Resources.NotFoundException e) { TaskerLog.logDebug("MyRes", "no resource name for " + packName + " id: " + resID); }
        }
	    
	    return uri;
    }
    
    public static Spanned getHtml(Resources res, int resId, Object ... args)
    {
    	Spanned h = null;

    	// fromhtml makes \n into a single space
    	String s = getStringFormatted(res, resId, args);

        if (s != null)
        {
            // The regex matches real newline characters, including those unescape produced from
            // stored backslash-n sequences.
            s = s.replaceAll("\\n", "<br>");

    		h = Html.fromHtml(s);
    	}
    	
    	return h;
    }

    /**
     * Passes null Resources, so only the loaded map is searched and nothing is loaded; before
     * loading this returns def. A miss is recognised by the placeholder prefix.
     */
    public static String getStringWithDefault (int id, String def)
    {
        String string = getStringFormatted(null, id);
        return string.startsWith("missing string") ? def : string;
    }

    /**
     * Without a Context the maps can't be loaded, so it falls back to the map-only lookup with a
     * default.
     */
    public static String getStringWithFallback (Context context, int id, String def)
    {
        return context == null ? getStringWithDefault(id, def) : getString(context, id);
    }

    public static String getString(Context context, int id, Object ... args)
    {
        ensureInitialized(context);

        return getStringFormatted(context.getResources(), id, args);
    }

    /**
     * Returns the fully qualified "package:type/entry" name from the activity's resources, or
     * null, with every failure logged at info level only.
     */
    public static String getActivityResourceName (PackageManager pm, ActivityInfo activityInfo, int resID)
    {
        String name = null;
        try
        {
            ComponentName cn = new ComponentName (activityInfo.packageName, activityInfo.name);
            Resources resources = pm.getResourcesForActivity(cn);
            name = (resources == null) ? null : resources.getResourceName(resID);
        }
        catch (PackageManager.NameNotFoundException e) { TaskerLog.logInfo("MyRes", "getActivityResourceName: no name for ID: " + resID + ": " + e.toString()); }
        catch (Exception e) { TaskerLog.logInfo("MyRes", "getActivityResourceName: unexpected exception: " + e.toString()); }

        return name;
    }

    private static String unescape(String s)
    {
        // The regex matches one literal backslash followed by n; e.g. stored a\nb (backslash, n)
        // becomes a, newline, b. Tabs are handled the same way.
        String u = s.replaceAll("\\\\n", "\n");
        u = u.replaceAll("\\\\t", "\t");
        return u;
    }

    public static void loadStrings (Context context)
    {
        // The suffix comes from the app's own language setting.
        loadStringFiles(context.getResources(), PrefUtil.getLocaleSuffix(StorageUtil.getLanguage(context)));
    }

    public static void loadStringFiles(Resources res, String localeSuffix)
    {
        // Fresh maps are made before reading, so a reload for another locale drops every earlier
        // entry, and a failed read leaves empty maps rather than null, which stops
        // ensureInitialized from trying again.
        strings = new HashMap<Integer, String>();
        stringArrays = new HashMap<Integer, String[]>();

        String valuesDirName;
        // Both null and "en" use the base "values" folder; any other suffix, such as "de", reads
        // "values-de".
        if (localeSuffix != null && !localeSuffix.equals("en")) valuesDirName = "values-" + localeSuffix;
        else valuesDirName = "values";

        if (res == null) TaskerLog.logError("MyRes", "init: no resources");
        else
        {
            AssetManager assets = res.getAssets();
            if (assets == null) TaskerLog.logError("MyRes", "init: no assets");
            else
            {
                String files[] = null;

                try {
                    files = assets.list(valuesDirName);
                }
                catch (IOException e) { TaskerLog.logThrowableError("MyRes", "init: listFiles: ", e); }

                if (!StorageUtil.isEmpty(files))
                {
                    for (String fileName : files)
                    {
                        if (fileName == null) TaskerLog.logError("MyRes", "init: null filename");
                        else
                        {
                            String path = valuesDirName + File.separator + fileName;

                            try
                            {
                                TaskerLog.logInfo("MyRes", "process: " + path);

                                // Try-with-resources closes each file's stream after parsing. All
                                // files write into the same maps, so an ID defined in two files
                                // keeps the value from the later file in list order. A failure in
                                // one file is logged and the loop moves on to the next.
                                try (InputStream stream = assets.open(path)) {

                                if (stream == null) TaskerLog.logError("MyRes", "init: null input stream for " + path);
                                else
                                {
                                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                    if (factory == null) TaskerLog.logError("MyRes", "init: no parser factory");
                                    else
                                    {
                                        XmlPullParser parser = factory.newPullParser();

                                        if (parser == null) TaskerLog.logError("MyRes", "init: no parser for " + fileName);
                                        else
                                        {
                                            parser.setInput(stream, "UTF-8");

                                            parseStringFile(parser, strings, stringArrays);
                                        }
                                    }
                                }
                                }
                            }
                            catch (IOException | XmlPullParserException | NullPointerException e) { TaskerLog.logThrowableError("MyRes", "init", e); }
                        }
                    }
                }
            }
        }

        TaskerLog.logInfo("MyRes", localeSuffix + ": strings: " + strings.size() + " arr: " + stringArrays.size());
    }

    // s = string, sa = string array, x = array item; other tags inside a string are kept as markup, r is skipped
    private static void parseStringFile(XmlPullParser parser, Map<Integer, String> strings, Map<Integer, String[]> stringArrays)
    {
        try
        {
            // Collects the x items of the current string array and is cleared at each sa start
            // tag.
            ArrayList<String> items = new ArrayList<String>();
            // Non-null only inside an s or x element, so text between elements is dropped.
            StringBuilder s = null;
            Integer id = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();

                    if (tag.equals("s"))
                    {
                        // The ID is read from the first attribute, whatever its name.
                        id = StorageUtil.parseInteger(parser.getAttributeValue(0));
                        s = new StringBuilder();
                    }
                    else if (tag.equals("sa"))
                    {
                        id = StorageUtil.parseInteger(parser.getAttributeValue(0));
                        items.clear();
                    }
                    else if (tag.equals("x")) s = new StringBuilder();
                    else if (s != null && !tag.equals("r"))
                    {
                        // Nested tags are rebuilt without their attributes, e.g. <b>bold</b> stays
                        // "<b>bold</b>"; an r tag itself is dropped, but its text is still
                        // appended.
                        s.append("<");
                        s.append(tag);
                        s.append(">");
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    String tag = parser.getName();
                    if (tag.equals("sa"))
                    {
                        // Items, kept in document order, are stored under the array's ID.
                        stringArrays.put(id, StorageUtil.joinList(items));
                    }
                    else if (tag.equals("x"))
                    {
                        items.add(s.toString());
                        // Cleared so that text between items isn't appended to the finished item.
                        s = null;
                    }
                    else if (tag.equals("s"))
                    {
                        strings.put(id, s.toString());
                        s = null;
                    }
                    else if (s != null && !tag.equals("r"))
                    {
                        s.append("</");
                        s.append(tag);
                        s.append(">");
                    }
                }
                else if (eventType == XmlPullParser.TEXT)
                {
                    if (s != null) s.append(parser.getText());
                }

                // A parse exception ends the rest of this file but keeps entries already put in
                // the maps.
                eventType = parser.next();
            }
        }
        catch (IOException | XmlPullParserException e) { TaskerLog.logThrowableError("MyRes", "readFile", e); }
    }

    public static boolean isCustomIcon (int iconId)
    {
        // True for exactly two drawable IDs.
        return (iconId == R.drawable.cust_app_icon || iconId == R.drawable.hd_zzz_tasker);
    }

    public static String[] getStringArray(Context context, int id)
    {
        ensureInitialized(context);

        return getStringArrayFromResources(context.getResources(), id);
    }

    /**
     * Never returns null; it gives a one-element placeholder array when both sources miss.
     * resources must be non-null unless the ID is in the loaded map.
     */
    public static String[] getStringArrayFromResources(Resources resources, int id)
    {
        String[] val = null;

        if (stringArrays == null) TaskerLog.logDebug("MyRes", "getStringArray: " + id + ": not initialized");
        else
        {
            if (stringArrays.containsKey(id)) val = stringArrays.get(id);
        }

        // fall back on Android's build in resources
        if (val == null)
        {
            try {val = resources.getStringArray(id);}
            catch (Resources.NotFoundException e) { }
        }

        if (val == null) val = new String[] { "missing string array: " + id};

        return val;
    }

    public final static String[] getStrings (Resources resources, int[] ids)
    {
        String strings[] = new String[ids.length];
        // One result per ID, in order; unresolved IDs become placeholders. The maps are not loaded
        // here.
        for (int i = 0; i < strings.length; i++) strings[i] = getStringFormatted(resources, ids[i]);
        return strings;
    }

    public static Spanned getHtmlFromContext (Context context, int resId, Object ... args)
    {
        ensureInitialized(context);

        return getHtml(context.getResources(), resId, args);
    }

    /**
     * Only map entries are unescaped, not Android resources. Formatting runs only when args are
     * given, so a stored "50%" fetched without args comes back unchanged; the placeholder is never
     * formatted.
     */
    public static String getStringFormatted(Resources resources, int id, Object ... args)
    {
        String string = null;

        if (strings == null) TaskerLog.logDebug("MyRes", "getString: " + id + ": not initialized");
        else {
            if (strings.containsKey(id)) string = unescape(strings.get(id));
        }

        // fall back on Android's build in resources
        if (string == null && resources != null)
        {
            try {string = resources.getString(id);}
            catch (Resources.NotFoundException e) { }
        }

        if (string == null) string = "missing string: " + id;
        else if (args.length > 0) string = StorageUtil.format(string, args);

        return string;
    }

    /**
     * Returns the whole asset as text, or null if it can't be opened or read.
     */
    public static String readAsset(Resources res, String filename)
    {
        String content = null;

        AssetManager assets = res.getAssets();
        if (assets == null) TaskerLog.logError("MyRes", "afts: no assets");
        else {
            try
            {
                InputStream stream = assets.open(filename);

                if (stream == null) TaskerLog.logError("MyRes", "afts: failed to open asset " + filename);
                else content = StorageUtil.readAll(new InputStreamReader(stream));
            }
            catch (IOException e) { TaskerLog.logThrowableError("MyRes", "afts", e); }
        }

        return content;
    }

    private static void ensureInitialized(Context context)
    {
        // Loads only while the map is null; once loaded, even empty, it never reloads, so a
        // language change needs an explicit loadStrings call.
        if (strings == null) loadStrings(context);
    }
}
