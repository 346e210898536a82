package net.ixletro.android.taskerm;

public final class Constants {
    /** Photos taken by the app, under external storage. */
    public static final String PHOTO_DIR = "DCIM/Taskerm";
    /** The app's preferences, the default shared preferences that StorageUtil.getPrefs reads. */
    public static final String PREFS_NAME = "net.ixletro.android.taskerm_preferences";
}
