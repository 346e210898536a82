/*
 * Installs a process-wide uncaught-exception handler that logs the failure, writes a crash report
 * file, passes the report to BugReporter and then hands the exception on to the default handler
 * that was present before it. install reads the current default handler and wraps it, so the
 * earlier handler still runs after this one. The logging call inside install expects TaskerLog to
 * be initialised first.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.util.Log;

import com.fenvolia.taskerm.util.BugReporter;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private Thread.UncaughtExceptionHandler previousHandler = null;
    private Context context;

    /**
     * Gives log lines a readable thread label: a null name becomes "<null>" and an empty one
     * "<empty>".
     */
    private static String getThreadName(Thread t)
    {
        String name = t.getName();
        if (name == null)
            name = "<null>";
        else if (name.length() == 0)
            name = "<empty>";
        return name;
    }

    public static void install(Context context, String tag)
    {
        // install new handler?
        Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
        // Skips installation when the default handler is already exactly a CrashHandler, so
        // repeated install calls do not stack handlers; a subclass would not match this class
        // check.
        if (ueh == null || !ueh.getClass().equals(CrashHandler.class))
        {
            if (TaskerLog.isEnabled())
                TaskerLog.logInfo(tag, "install new handler for thread " + getThreadName(Thread.currentThread()));
            else
                Log.e(tag, "exception handler should be installed after log init");
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    ueh,
                    context));
        }
    }

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler, Context context)
    {
        this.previousHandler = previousHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // Logs before any file or reporting work that might itself fail.
        TaskerLog.logThrowableError("MyUEH", "exception in thread " + getThreadName(t), e);

        // Any Throwable from building, writing or reporting is caught and logged, so the previous
        // handler below is still reached.
        try
        {
            StringBuilder stackTrace = new StringBuilder();
            File fRoot = StorageUtil.getExternalStorageDir();
            // The file goes to the data directory (made on a fresh install), but only when an
            // sdcard directory exists.
            // Otherwise the bug report is sent with empty text.
            if (fRoot != null)
            {
                File fCrash = new File(StorageUtil.getAppDataDir(), "crash.txt");
                fCrash.getParentFile().mkdirs();

                stackTrace.append(TimeFormat.format(System.currentTimeMillis()));
                stackTrace.append('\n');

                stackTrace.append(e.getMessage());
                stackTrace.append('\n');

                stackTrace.append(TaskerLog.stackTraceToString(e));

                Throwable cause = e.getCause();
                if (cause != null)
                {
                    stackTrace.append("Caused by:");
                    stackTrace.append('\n');
                    stackTrace.append(TaskerLog.stackTraceToString(cause));
                }

                StorageUtil.writeToFile(stackTrace.toString(), fCrash, false);
            }
            BugReporter.reportBug(e, context, stackTrace.toString());
        }
        catch (Throwable e2)
        {
            // most probably can't write
            TaskerLog.logDebug("MyUEH", "uncaughtException: failed to write stack trace (probably permission problem)");
        }

        // Delegates to the handler that was the default at install time; when there was none,
        // handling ends here after reporting.
        if (previousHandler != null)
            previousHandler.uncaughtException(t, e);
    }
}
