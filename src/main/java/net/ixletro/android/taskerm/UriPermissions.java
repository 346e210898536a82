package net.ixletro.android.taskerm;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File facts for the Test actions, read through the file's path.
 */
public class UriPermissions {
    public static long lastModified(Context context, File file) { return file.lastModified(); }

    public static boolean isDirectory(Context context, File file) { return file.isDirectory(); }

    public static String[] listFiles(Context context, File dir, FilenameFilter filter) { return dir.list(filter); }

    public static long length(Context context, File file) { return file.length(); }

    public static boolean exists(Context context, File file) { return file.exists(); }
}
