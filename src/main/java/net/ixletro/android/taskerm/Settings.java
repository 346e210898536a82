package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The user's settings, read from the app's preferences.
 */
public class Settings {
    public static ThemeHelper.Theme getThemeSetting(SharedPreferences prefs) {
        return ThemeHelper.Theme.values()[prefs.getInt("theme", 0)];
    }

    public static boolean animationsEnabled(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("anim", true);
    }

    /** Whether the monitor shows its status bar icon ("mSi"). */
    public static boolean getSi(SharedPreferences prefs) { return prefs.getBoolean("mSi", true); }

    /** The icon is on by default from Oreo, where the monitor needs its foreground notification. */
    public static boolean getSiDefault(Context context, SharedPreferences prefs) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    public static boolean isPromptEnabled(SharedPreferences prefs) { return prefs.getBoolean("prompt", true); }

    public static boolean hideVariableSwap(SharedPreferences prefs) { return prefs.getBoolean("hvs", false); }

    public static boolean restrictsActivitySelection(SharedPreferences prefs) { return prefs.getBoolean("ras", false); }

    public static boolean isShortcutsEnabled(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("shortcuts", true);
    }

    /** The name of the task in launcher shortcut slot, or null. */
    public static String getTaskName(Context context, int slot) {
        return StorageUtil.getPrefs(context).getString("shortcut" + slot, null);
    }

    public static String getGoogleDriveAccount(Context context) {
        return StorageUtil.getPrefs(context).getString("driveAccount", null);
    }

    public static void setDriveBackupAccount(Context context, String email) {
        StorageUtil.getPrefs(context).edit().putString("driveAccount", email).apply();
    }

    /** The system screen with an app's details and permissions. */
    public static Intent getAndroidSettingsIntent(String packageName) {
        return new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }
}
