package net.ixletro.android.taskerm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Helpers for storage, preferences, messages and plain values (also called Util and Utils).
 */
public class StorageUtil {
    private static Context appContext;

    public static SharedPreferences getPrefs(Context context) {
        appContext = context.getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int sdkVersion() { return Build.VERSION.SDK_INT; }
    public static boolean isKitKatOrLater() { return sdkVersion() >= 19; }
    public static boolean isMarshmallowOrLater() { return sdkVersion() >= 23; }
    public static boolean isNougatOrLater() { return sdkVersion() >= 24; }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getSDRoot() { return Environment.getExternalStorageDirectory(); }

    public static File getExternalStorageDir() { return hasExternalStorage() ? getSDRoot() : null; }

    /** The app's folder on external storage, e.g. /sdcard/Tasker. */
    public static File getAppDataDir() { return new File(getSDRoot(), TaskerConstants.appName); }

    /** A folder under the app's folder; null when it is missing and create is false or fails. */
    public static File getSubdir(String name, boolean create) {
        File dir = new File(getAppDataDir(), name);
        if (!dir.isDirectory() && (!create || !dir.mkdirs())) return null;
        return dir;
    }

    public static String getVersionString(boolean withCode) {
        if (appContext == null) return "";
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return withCode ? pi.versionName + "/" + pi.versionCode : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            TaskerLog.logError("StorageUtil", "tryStartActivity: " + e.getMessage());
            return false;
        }
    }

    public static void showMessage(Context context, String message, Object... args) {
        Toast.makeText(context, format(message, args), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId, Object... args) {
        showMessage(context, context.getString(resId), args);
    }

    public static String format(String s, Object... args) {
        return args == null || args.length == 0 ? s : String.format(s, args);
    }

    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                TaskerLog.logDebug("StorageUtil", "closeStream: " + e.getMessage());
            }
        }
    }

    public static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
        return sb.toString();
    }

    /** The file's text, or null when it can't be read. */
    public static String readFile(File file) {
        Reader r = null;
        try {
            r = new InputStreamReader(new FileInputStream(file));
            return readAll(r);
        } catch (IOException e) {
            TaskerLog.logDebug("StorageUtil", "readFile: " + file + ": " + e.getMessage());
            return null;
        } finally {
            closeStream(r);
        }
    }

    public static boolean writeToFile(String text, File file, boolean append) {
        FileWriter w = null;
        try {
            w = new FileWriter(file, append);
            w.write(text);
            return true;
        } catch (IOException e) {
            TaskerLog.logDebug("StorageUtil", "writeToFile: " + file + ": " + e.getMessage());
            return false;
        } finally {
            closeStream(w);
        }
    }

    public static String readInternalFile(Context context, String name) {
        return readFile(new File(context.getFilesDir(), name));
    }

    /** flags as for Context.openFileOutput, e.g. MODE_APPEND. */
    public static boolean writeInternalFile(Context context, String text, String name, int flags) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, flags);
            out.write(text.getBytes());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeStream(out);
        }
    }

    public static boolean isEmpty(Object[] array) { return array == null || array.length == 0; }

    public static boolean isNullOrEmpty(Collection<?> c) { return c == null || c.isEmpty(); }

    public static boolean containsString(String s, String[] array) {
        if (array != null) for (String a : array) if (a.equals(s)) return true;
        return false;
    }

    public static String[] joinList(List<String> list) { return list.toArray(new String[0]); }

    public static ArrayList<String> toArrayList(Set<String> set) { return new ArrayList<>(set); }

    public static Integer parseInteger(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public static String asString(CharSequence cs) { return cs == null ? null : cs.toString(); }
}
