/*
 * Static logger that sends each message to up to four places: Android logcat under the app label,
 * a size-capped file in the app's internal files directory, a buffered file in a "log"
 * subdirectory, and a styled SpannableStringBuilder tied to one registered thread. init must run
 * first. Until then the file writers and readLogFile do nothing, though logcat and the thread log
 * still work. Which outputs a call reaches depends on its level. Info goes to logcat and the
 * buffered file only when loadPreferences has enabled them. Warning, debug and error always go to
 * logcat, and also to the internal file when logSize is positive. File access is serialized on one
 * lock object.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import java.io.File;

public class TaskerLog {
    /**
     * Name of the buffered file in the "log" subdirectory. The internal file uses logFileName
     * instead.
     */
    private static final String LOG_FILENAME = "tasker.txt";

    /**
     * These levels choose the colour of an entry in the thread log. logStackTrace branches on the
     * same values 0 and 1, and treats any other value as error.
     */
    private static final int LOG_LEVEL_NORMAL = 0;
    private static final int LOG_LEVEL_WARNING = 1;
    private static final int LOG_LEVEL_ERROR = 2;

    private static final Object lock = new Object();
    private static String logFileName = null;
    private static String tag = "";
    /**
     * Maximum size of the internal file, compared against the file length plus the new message
     * length. A value of 0 turns the internal file off.
     */
    private static int logSize = 0;
    private static Context appContext = null;
    private static boolean initialized = false;
    private static boolean verboseEnabled = false;
    private static boolean fileLoggingEnabled = false;
    /**
     * Entries waiting to be written to the buffered file. It is null when nothing is pending and
     * is reset to null after each flush.
     */
    private static StringBuilder logBuffer;

    // format log entry
    private static String formatEntry(String tag, String prefix, String entry, boolean timeOnly) {
        final String logColumnSeparator = ": ";
        // One letter recording whether external storage was available when the entry was made.
        String fileStatus = StorageUtil.hasExternalStorage() ? "m" : "b";
        // With storage present, an entry reads as time, then "#m#", then tag, ": ", prefix and
        // entry. For example, logError passes the prefix "error: ".
        return
             TimeFormat.formatTime(TimeFormat.now(), timeOnly) +
                "#" + fileStatus + "#" +
                tag + logColumnSeparator + prefix + entry;
    }

    /**
     * Appends at most six frames of each throwable, then recurses into the cause after a "Caused
     * by:" line. A throwable with one cause therefore yields up to twelve frame lines.
     */
    public static String stackTraceToString(Throwable thrown) {
        StringBuilder sb = new StringBuilder();
        final int MAX_STACK = 6;
        int i;

        StackTraceElement[] st = thrown.getStackTrace();
        for (i = 0; i < st.length && i < MAX_STACK; i++) {
            sb.append(st[i].toString());
            sb.append("\n");
        }
        Throwable cause = thrown.getCause();
        if (cause != null) {
            sb.append("Caused by:");
            sb.append("\n");
            sb.append(stackTraceToString(cause));
        }
        return sb.toString();
    }

    /**
     * Only log calls made on the thread whose id equals threadId are copied into threadLogBuffer.
     * The value -1 matches no thread, since Java thread ids are positive.
     */
    private static SpannableStringBuilder threadLogBuffer = null;
    private static long threadId = -1;

    public static void clearThreadLog() {
        threadLogBuffer = null;
        threadId = -1;
    }

    public static void setLogSize(int size) {
        logSize = size;
    }

    private static void addThreadLog(int level, String tag, String entry) {
        // Passes the shared buffer even when it is null, in which case addThreadLogEntry only
        // writes a logcat warning.
        if (isCurrentThread(Thread.currentThread().getId()))
            addThreadLogEntry(appContext, threadLogBuffer, level, tag, entry);
    }

    public static void setThreadLog(long threadId, SpannableStringBuilder l) {
        threadLogBuffer = l;
        TaskerLog.threadId = threadId;
    }

    /**
     * Runs its body only while initialized is false, so later calls keep the first context and
     * label. The stored context is the application context rather than the one passed in.
     */
    public synchronized static void init(Context context) {
        if (!isEnabled()) {
            appContext = context.getApplicationContext();
            tag = PackageTools.getOwnAppLabel(context);
            logFileName = "log.txt";
            loadPreferences(StorageUtil.getPrefs(context));
            initialized = true;
        }
    }

    /**
     * Each entry after the first starts on a new line. The time-and-tag prefix is bold and
     * followed by a space; the text is red for errors, orange for warnings and plain otherwise.
     */
    public static void addThreadLogEntry(
            Context context,
            SpannableStringBuilder threadLog,
            int level, String tag, String entry) {

        final String prefixSeparator = "/";
        String prefix = TimeFormat.formatTime(TimeFormat.now(), false) + prefixSeparator + tag;
        if (threadLog == null)
            Log.w("Log", "addThreadLogEntry: no buffer");
        else {
            if (threadLog.length() > 0)
                threadLog.append('\n');
            UiHelper.appendSpan(threadLog, prefix, new StyleSpan(Typeface.BOLD));
            threadLog.append(' ');
            ForegroundColorSpan colourSpan = null;
            if (level == LOG_LEVEL_ERROR)
                colourSpan = new ForegroundColorSpan(ThemeHelper.getRedColour(context));
            else if (level == LOG_LEVEL_WARNING)
                colourSpan = new ForegroundColorSpan(ThemeHelper.getOrangeColour(context));
            if (colourSpan == null)
                threadLog.append(entry);
            else
                UiHelper.appendSpan(threadLog, entry, colourSpan);
        }
    }

    public synchronized static void loadPreferences(SharedPreferences prefs) {
        // With "lEnable" off, the size becomes 0, which disables the internal file. When it is on,
        // a missing size defaults to 2048.
        if (prefs.getBoolean("lEnable", false))
            setLogSize(prefs.getInt("lSize", 2048));
        else
            setLogSize(0);
        // These two flags control logcat output of info messages and the buffered file,
        // respectively.
        verboseEnabled = prefs.getBoolean("leEnle", false);
        fileLoggingEnabled = prefs.getBoolean("dsd", false);
    }

    /**
     * When the file is longer than rollAtLength, it is renamed with ".1" appended. If the rename
     * fails, the file is deleted so it still stops growing.
     */
    public static void rotateLog(File logFile, long rollAtLength) {
        if (logFile.exists() && logFile.length() > rollAtLength) {
            File rolledFile = new File(logFile.getParentFile(), logFile.getName() + ".1");
            if (!logFile.renameTo(rolledFile)) {
                Log.w("Log", "failed to rotate log " + logFile + " -> " + rolledFile + ", deleting instead");
                if (!logFile.delete())
                    Log.w("Log", "sugar, failed to delete it too");
            }
        }
    }

    /**
     * When a cause exists, only a "Caused by" line is logged here and the method recurses, so
     * frames (up to 15) are printed only for the innermost throwable. Level 0 logs as info, 1 goes
     * through logDebug, and any other value logs as error. Entries are written with an empty tag.
     */
    public static void logStackTrace(String tag, int level, Throwable thrown) {

        Throwable cause = thrown.getCause();
        if (cause == null) {
            final int MAX_STACK = 15;
            int i;
            StackTraceElement[] st = thrown.getStackTrace();
            for (i = 0; i < st.length && i < MAX_STACK; i++) {
                String se = st[i].toString();
                switch (level) {
                    case 0:
                        logInfo("", se);
                        break;
                    case 1:
                        logDebug("", se);
                        break;
                    default:
                        logError("", se);
                }
            }
        }
        else {
            switch (level) {
                case 0:
                    logInfo("", "Caused by: " + cause.toString());
                    break;
                case 1:
                    logDebug("", "Caused by: " + cause.toString());
                    break;
                default:
                    logError("", "Caused by: " + cause.toString());
            }
            logStackTrace(tag, level, cause);
        }
    }

    // log all elements of a bundle (reflect into intent)
    public static void logIntent(String label, Intent intent) {
        // Logs only the extras, indented one tab deep.
        if (intent == null)
            logInfo(label, "null intent");
        else {
            Bundle b = intent.getExtras();
            logBundleEntries(label, b, 1);
        }
    }

    /**
     * Logs the action, package, component and flags as separate info lines. Extras are added only
     * when logExtras is true.
     */
    public static void logIntentDetails(String label, Intent intent, boolean logExtras) {
        if (intent == null)
            logInfo(label, "null intent");
        else {
            logInfo("Log", label + " action: " + intent.getAction());
            logInfo("Log", label + " pkg: " + intent.getPackage());
            if (intent.getComponent() != null) {
                logInfo("Log", label + " cpkg: " + intent.getComponent().getPackageName());
                logInfo("Log", label + " ccls: " + intent.getComponent().getClassName());
            }
            logInfo("Log", label + " flags: " + intent.getFlags());
            if (logExtras)
                logBundleEntries(label, intent.getExtras(), 1);
        }
    }

    // log all elements of a bundle (reflect into intent)
    public static void logBundle(String label, Bundle b) {
        logInfo("Log", label);
        logBundleEntries(label, b, 1);
    }

    /**
     * Indents each line with one tab per level. A value whose class is exactly Bundle is listed as
     * "(Bundle)", and its keys follow one tab deeper. For example, key "a" holding {"b"=1} gives
     * "\ta (Bundle)" and then "\t\tb / 1 (java.lang.Integer)". Subclasses of Bundle are printed
     * with toString instead.
     */
    private static void logBundleEntries(String label, Bundle b, int level) {

        StringBuilder prefix = new StringBuilder();
        for (int i = 0; i < level; i++)
            prefix.append('\t');
        String prefixChars = prefix.toString();

        if (b == null) {
            logInfo(label, prefixChars + "no keys");
        } else {
            for (String key : b.keySet()) {
                Object value = b.get(key);
                if (value == null) {
                    logInfo("", prefixChars + key + ": null");
                } else if (value.getClass() == Bundle.class) {
                    logInfo("", prefixChars + key + " (Bundle)");
                    logBundleEntries("", (Bundle) value, level + 1);
                } else
                    logInfo(
                            "", prefixChars + key + " / " + value.toString() + " (" + value.getClass().getName() + ")");
            }
        }
    }

    public static void logHeader(String tag, String header) {
        // The header text is uppercased along with the dashes.
        logInfo(tag, ("-------------------- " + header).toUpperCase());
    }

    public static void logException(String tag, String msg, Exception e) {
        // Goes through logDebug, so the message is written as a warning and to the internal file.
        // Only e.toString is logged, not the stack.
        logDebug(tag, msg + ": " + e);
    }

    public static void logThrowableInfo(String tag, String msg, Throwable t) {
        logInfo(tag, ( msg + ": " + t.toString() ));
        logStackTrace(tag, LOG_LEVEL_NORMAL, t);
    }

    /**
     * dateOnly is passed on as the timeOnly flag of formatEntry.
     */
    public static void logMessage(String tag, String sMessage, boolean dateOnly) {

        // if not enabled globally, only do thread specific logging, not file
        if (isAnyLogEnabled()) {
            String formatted = formatEntry(tag, "", sMessage, dateOnly);
            if (verboseEnabled)
                Log.d(TaskerLog.tag, formatted);
            if (fileLoggingEnabled)
                writeBufferedLog(tag, formatted, false);
        }
        // The thread log gets the raw message regardless of the enable flags.
        addThreadLog(LOG_LEVEL_NORMAL, tag, sMessage);
    }

    public static void logConditionalDebug(String tag, boolean condition, String msg) {
        if (condition)
            logDebug(tag, msg);
        else
            logInfo(tag, msg);
    }

    private static boolean isCurrentThread(long newThreadId) {
        return threadId == newThreadId;
    }

    /**
     * Written as a single info line, so it appears only when logcat or file logging is enabled.
     */
    public static void logDeviceInfo(int sdkVersion) {
        logInfo("Log", "" +
                StorageUtil.getVersionString(false) +
                " SDK: " + sdkVersion +
                " REL: " + Build.VERSION.RELEASE +
                " PRD: " + Build.PRODUCT + // AOSP, etc (name of the overall product)
                " DEV: " + Build.DEVICE + // specific hardware
                " MOD: " + Build.MODEL); // user-visible model name
    }

    public static void logInfo(String tag, String message) {
        logMessage(tag, message, false);
    }

    /**
     * Uses getMessage, which can be null and then shows as "null". The stack follows at error
     * level.
     */
    public static void logThrowableError(String tag, String msg, Throwable t) {
        logError(tag, msg + ": " + t.getMessage());
        logStackTrace(tag, LOG_LEVEL_ERROR, t);
    }

    /**
     * Logcat output is unconditional. withExternalLog controls the write to the size-capped
     * internal file through appendToLogFile.
     */
    public static void logWarningMessage(String tag, String msg, boolean withExternalLog) {
        String formatted = formatEntry(tag, "warning: ", msg, false);
        Log.w(TaskerLog.tag, formatted);
        if (withExternalLog)
            appendToLogFile(tag, formatted);
        if (fileLoggingEnabled)
            writeBufferedLog(tag, formatted, false);
        addThreadLog(LOG_LEVEL_WARNING, tag, msg);
    }

    public static void logConditionalError(String tag, boolean condition, String msg) {
        if (condition)
            logError(tag, msg);
        else
            logInfo(tag, msg);
    }

    public static boolean isEnabled() {
        return initialized;
    }

    /**
     * Returns an empty string when the logger is not initialized or when the internal file is
     * missing or empty.
     */
    public static String readLogFile() {

        String contents = "";
        synchronized (lock) {
            if (initialized && logFileName != null) {
                File file = new File(appContext.getFilesDir(), logFileName);
                if (file.exists() && file.length() > 0)
                    contents = StorageUtil.readInternalFile(appContext, logFileName);
            }
        }
        return contents;
    }

    /**
     * Always written to logcat, and also to the internal file when logSize is positive.
     */
    public static void logError(String tag, String msg) {
        String formatted = formatEntry(tag, "error: ", msg, false);
        Log.e(TaskerLog.tag, formatted);
        appendToLogFile(tag, formatted);
        if (fileLoggingEnabled)
            writeBufferedLog(tag, formatted, false);
        addThreadLog(LOG_LEVEL_ERROR, tag, msg);
    }

    public static void logThrowableDebug(String tag, String msg, Throwable t) {
        logDebug(tag, msg + ": " + t.getMessage());
    }

    /**
     * When force is true, the method only flushes: nothing is appended, and if there is no buffer
     * it returns at once. Otherwise the entry is appended with a timestamp and tag in front of the
     * already formatted message, so the time appears twice.
     */
    private static void writeBufferedLog(String tag, String message, boolean force) {
        synchronized (lock) {
            if (initialized && appContext != null) {

                final int
                    ESTIMATED_LOG_ENTRY_SIZE = 128,
                    FLUSH_THRESHOLD_CHARS = 1024;

                if (logBuffer == null) {
                    if (force)
                        return;
                    else
                        logBuffer = new StringBuilder(FLUSH_THRESHOLD_CHARS + ESTIMATED_LOG_ENTRY_SIZE);
                }

                if (!force)
                    logBuffer.append(TimeFormat.formatTimestamp(TimeFormat.now()))
                             .append(' ')
                             .append(tag)
                             .append(": ")
                             .append(message)
                             .append('\n');
                // The buffer flushes once it exceeds 1024 characters. For example, eight
                // 128-character lines total exactly 1024 and keep waiting, and the ninth triggers
                // the write.
                if (force || logBuffer.length() > FLUSH_THRESHOLD_CHARS) {
                    if (StorageUtil.getExternalStorageDir() != null) {
                        File dir = StorageUtil.getSubdir("log", true);
                        if (dir != null) {
                            File file = new File(dir, LOG_FILENAME);
                            if (logBuffer != null) {
                                // Before appending, the existing file is rotated if it is longer
                                // than two million characters plus the pending text.
                                rotateLog(file, logBuffer.length() + 2000000L);
                                StorageUtil.writeToFile(logBuffer.toString(), file, true);
                            }
                        }
                    }
                    // The buffer is dropped even when no storage directory was found, so those
                    // entries are lost.
                    logBuffer = null;
                }
            }
        }
    }

    public static void deleteInternalLog() {
        synchronized (lock) {
            if (initialized && logFileName != null)
                appContext.deleteFile(logFileName);
        }
    }

    /**
     * Debug messages are emitted as warnings, including the write to the internal file.
     */
    public static void logDebug(String tag, String message) {
        logWarningMessage(tag, message, true);
    }

    /**
     * Writes pending buffered entries right away instead of waiting for the threshold. Does
     * nothing when file logging is off.
     */
    public static void flushLog() {
        if (fileLoggingEnabled)
            writeBufferedLog(null, null, true);
    }

    public static void logMemoryUsage(String tag, String message) {
        Runtime r;
        try {
            r = Runtime.getRuntime();
            // Used memory is total heap minus free heap, and the printed ratio is used over max;
            // for example, 50 MB of 200 MB prints 0.25. Exceptions are swallowed, so a failure
            // here never reaches the caller.
            long memUsed = r.totalMemory() - r.freeMemory(), memMax = r.maxMemory();
            logInfo(tag, message + ": used memory: " + memUsed + "/" + memMax + " (" + ((float) (memUsed / (double) memMax)) + ")");
        } catch (Exception e) {
        }
    }

    /**
     * Returns the buffered log file, or null if its directory or the file itself is absent.
     */
    public static File getLogFile() {
        File dir = StorageUtil.getSubdir("log", false);
        if (dir == null)
            return null;

        File file = new File(dir, LOG_FILENAME);
        if (!file.exists())
            return null;
        return file;
    }

    private static void appendToLogFile(String tag, String msg) {
        synchronized (lock) {
            if (initialized && appContext != null && logSize > 0) {
                msg = tag + ": " + msg + "\n";
                File lf = new File(appContext.getFilesDir(), logFileName);
                int flags = 0;
                // MODE_APPEND is chosen only while the result still fits in logSize; otherwise
                // MODE_PRIVATE, which does not append, restarts the file. For example, with
                // logSize 2048, a 2000-length file and a 60-character message give 2060, so the
                // file is rewritten.
                if (lf.exists() && lf.length() + msg.length() <= logSize)
                    flags |= Context.MODE_APPEND;
                else
                    flags |= Context.MODE_PRIVATE;
                StorageUtil.writeInternalFile(appContext, msg, logFileName, flags);
            }
        }
    }

    /**
     * Returns false when there is no file or when deletion fails.
     */
    public static boolean clearLogFile() {

        File logFile = getLogFile();
        if (logFile == null)
            return false;

        return logFile.delete();
    }

    /**
     * Deletes log.txt and its ".1" rotation under a fixed path when they exist. The results of
     * delete are ignored.
     */
    public static void deleteSdcardLogs() {
        final String LOG_DIR = "/sdcard/Tasker";
        File file = new File(LOG_DIR + "/" + "log.txt");
        if (file.exists())
            file.delete();
        String logfn3 = "log.txt.1";
        file = new File(LOG_DIR + "/" + logfn3);
        if (file.exists())
            file.delete();
    }

    public static boolean isLogEnabled() {
        return verboseEnabled;
    }

    // to account for file logging
    public static boolean isAnyLogEnabled() {
        return isLogEnabled() || fileLoggingEnabled;
    }

    /**
     * The new Throwable captures the caller's stack, starting at this method, and at most six
     * frames come back.
     */
    public static String currentStackTrace() {
        return stackTraceToString(new Throwable());
    }
}
