package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** The path relative to the external storage root, or as given when it lies elsewhere. */
    public static String removeSDPrefix(String path) {
        String root = getSDRoot().getAbsolutePath() + "/";
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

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
            return false;
        }
    }

    public static void showMessage(Context context, String message, Object... args) {
        Toast.makeText(context, format(message, args), Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, int resId, Object... args) {
        showMessage(context, context.getString(resId), args);
    }

    public static String format(String s, Object... args) {
        return args == null || args.length == 0 ? s : String.format(s, args);
    }

    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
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

    public static boolean isNullOrEmpty(Object[] array) { return isEmpty(array); }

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

    private static final Map<Integer, Long> ownVolumeChanges = new HashMap<>();

    /** Notes the time the app itself changes a stream's volume, to tell it from the user's changes. */
    public static void markOwnVolumeChange(Context context, int stream) {
        synchronized (ownVolumeChanges) {
            ownVolumeChanges.put(stream, SystemClock.elapsedRealtime());
        }
    }

    /** A USB class code as sysfs writes it, in hex ("0e"). */
    public static Integer parseClassCode(String s) {
        try {
            return Integer.valueOf(s, 16);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public static String asString(CharSequence cs) { return cs == null ? null : cs.toString(); }

    /** Turns the app's profiles on or off as a whole; MonitorService.isEnabled reads it. */
    public static void setEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("mEnabled", enabled).commit();
    }

    public static SharedPreferences getStatePrefs(Context context) {
        return context.getSharedPreferences(TaskerConstants.stateyAction, Context.MODE_PRIVATE);
    }

    public static boolean isMainThread() { return Looper.myLooper() == Looper.getMainLooper(); }

    /** An existing folder, or one just made. */
    public static boolean ensureDir(File dir) { return dir.isDirectory() || dir.mkdirs(); }

    /** A path not starting with / is on external storage. */
    public static String resolvePath(String path) {
        return path.startsWith("/") ? path : new File(getSDRoot(), path).getPath();
    }

    /** Letters, digits, '.', '_' and '-' stay; any other character becomes '_'. */
    public static String toSafeName(String name) { return name.replaceAll("[^A-Za-z0-9._-]", "_"); }

    public static int countLines(File file) {
        String text = readFile(file);
        if (text == null || text.isEmpty()) return 0;
        int n = text.endsWith("\n") ? 0 : 1;
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') n++;
        return n;
    }

    /** Copies and closes both streams; true when the copy failed. */
    public static boolean copyStreamFailed(InputStream in, OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }

    public static boolean flashError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        return false;
    }

    /** Shows the error; false, for the caller's ok flag. */
    public static boolean flashError(Context context, int resId, Object... args) {
        return flashError(context, format(context.getString(resId), args));
    }

    public static void safeUnregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    public static void vibrate(Context context, long ms) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(ms);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = appContext == null ? null : (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean hasScheme(Uri uri, String scheme) { return scheme.equals(uri.getScheme()); }

    /** The System setting an action code switches (822: auto-rotate), or 0 when unset. */
    public static int getSettingInt(ContentResolver resolver, int actionCode) {
        String name = actionCode == 822 ? android.provider.Settings.System.ACCELEROMETER_ROTATION : null;
        return name == null ? 0 : android.provider.Settings.System.getInt(resolver, name, 0);
    }

    /** The package of a package name or component name ("pkg/cls"). */
    public static String toPackageName(String s) {
        if (s == null) return null;
        int slash = s.indexOf('/');
        return (slash < 0 ? s : s.substring(0, slash)).trim();
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        return android.provider.Settings.Secure.getString(resolver, name);
    }

    public static String getUserAgent(boolean withCode) {
        return TaskerConstants.appName + "/" + getVersionString(withCode) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    private static final DisplayMetrics metrics = new DisplayMetrics();

    /** Reads the display's current size and density, used by the getters below. */
    public static void updateDisplayMetrics(Context context) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
    }

    public static float getDisplayWidth() { return metrics.widthPixels; }
    public static float getDisplayHeight() { return metrics.heightPixels; }
    public static float getXdpi() { return metrics.xdpi; }
    public static float getYdpi() { return metrics.ydpi; }

    public static Point getScreenSize(Context context) {
        updateDisplayMetrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation(Context context) { return context.getResources().getConfiguration().orientation; }

    public static boolean isLandscape(Context context) { return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE; }

    /** At least 600dp wide. */
    public static boolean isWideScreen(Resources res) { return res.getConfiguration().screenWidthDp >= 600; }

    public static int dpToPx(int dp) { return Math.round(dp * Resources.getSystem().getDisplayMetrics().density); }

    public static String getText(TextView view) { return view.getText().toString(); }

    /** Replaces the selection, or inserts at the cursor. */
    public static void insertText(EditText edit, String text) {
        int start = Math.max(edit.getSelectionStart(), 0), end = Math.max(edit.getSelectionEnd(), 0);
        edit.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    public static void setVisible(View view, boolean visible) { view.setVisibility(visible ? View.VISIBLE : View.GONE); }

    public static void setContentDescription(View view, String description) { view.setContentDescription(description); }

    /** Whole pixels, rounded up. */
    public static int measureText(String text, Paint paint) { return (int) Math.ceil(paint.measureText(text)); }

    public static ArrayAdapter<String> getArrayAdapter(Activity activity, int arrayRes) {
        ArrayAdapter<String> a = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(arrayRes));
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return a;
    }

    public static int indexOf(Object o, Object[] array) {
        if (array != null) for (int i = 0; i < array.length; i++) if (array[i].equals(o)) return i;
        return -1;
    }

    /** Sorts a in place, ignoring case, by each entry with find replaced by replace (by the entry itself without find). */
    public static void arrange(String[] a, String find, String replace) {
        java.util.Arrays.sort(a, java.util.Comparator.comparing((String s) -> find == null ? s : s.replace(find, replace), String.CASE_INSENSITIVE_ORDER));
    }

    public static int indexOf(Object o, List<?> list) { return list == null ? -1 : list.indexOf(o); }

    /** Values separated by commas. */
    public static String join(List<String> values) { return TextUtils.join(",", values); }

    /** The flattened component name, package/class. */
    public static String joinComponent(String packageName, String className) { return packageName + "/" + className; }

    public static String nullToEmpty(CharSequence cs) { return cs == null ? "" : cs.toString(); }

    /** "continuous-picture" gives "Continuous Picture". */
    public static String toDisplayName(String name) {
        StringBuilder sb = new StringBuilder();
        for (String w : name.split("[-_ ]+")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public static Long toLong(String s) {
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Focuses the field and shows (or hides) the soft keyboard for it; a cursor position of -1
     * leaves the cursor, a delay of -1 acts at once.
     */
    public static void requestKeyboard(Activity activity, EditText edit, boolean show, int cursor, long delayMs) {
        Runnable r = () -> {
            edit.requestFocus();
            if (cursor >= 0) edit.setSelection(Math.min(cursor, edit.length()));
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            else imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        };
        edit.postDelayed(r, Math.max(delayMs, 0));
    }

    /**
     * Fetches uri into file away from the main thread; a zip (mime application/zip) is unpacked
     * into file's folder and removed. Ends as a task named title would: ACTION_TASK_COMPLETE with
     * data task:<title>, extra success and any extras given.
     */
    public static void downloadFile(Activity activity, String title, Uri uri, File file, String mime, android.os.Bundle extras) {
        Context context = activity.getApplicationContext();
        new Thread(() -> {
            boolean ok = false;
            InputStream in = null;
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(uri.toString()).openConnection();
                connection.setReadTimeout(30000);
                ok = connection.getResponseCode() == 200 && !copyStreamFailed(in = connection.getInputStream(), new FileOutputStream(file));
                if (ok && "application/zip".equals(mime)) {
                    try {
                        ok = unzip(file, file.getParentFile());
                    } finally {
                        file.delete();
                    }
                }
            } catch (IOException e) {
                ok = false;
                closeStream(in);
                android.util.Log.w("StorageUtil", "downloadFile: " + uri + ": " + e);
            }
            Intent done = new Intent("net.ixletro.android.tasker.ACTION_TASK_COMPLETE", Uri.fromParts("task", title, null));
            done.setPackage(context.getPackageName());
            done.putExtra("success", ok);
            if (extras != null) done.putExtras(extras);
            context.sendBroadcast(done);
        }).start();
    }

    private static boolean unzip(File zip, File dir) throws IOException {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new FileInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) return false;
                if (e.isDirectory()) out.mkdirs();
                else {
                    out.getParentFile().mkdirs();
                    try (FileOutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                }
            }
        }
        return true;
    }

    /** Menu items for help on this screen (thisScreenId) and the user guide (guideId). */
    public static void addHelpItems(Activity activity, android.view.Menu menu, int thisScreenId, int guideId) {
        menu.add(android.view.Menu.NONE, thisScreenId, android.view.Menu.NONE, R.string.ml_help_this_screen);
        menu.add(android.view.Menu.NONE, guideId, android.view.Menu.NONE, R.string.help);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    /** The view's description; with asTooltip also shown on a long press. */
    public static void setLabel(View view, int resId, boolean asTooltip) {
        String label = view.getContext().getString(resId);
        view.setContentDescription(label);
        if (asTooltip) view.setTooltipText(label);
    }

    public static void setViewText(TextView view, String text) { view.setText(text); }

    public static void setViewText(Activity activity, int viewId, int resId) {
        ((TextView) activity.findViewById(viewId)).setText(resId);
    }

    /** Whether the disclaimer was accepted (Main asks on the first start; a standalone pack accepts it on its first run). */
    public static boolean hasAcceptedDisclaimer(Context context) {
        return getStatePrefs(context).getBoolean("dscl", false);
    }
}
