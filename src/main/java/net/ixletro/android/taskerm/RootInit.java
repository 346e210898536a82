package net.ixletro.android.taskerm;

import android.content.Context;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds out once whether the device is rooted: a su binary on one of the system's command paths.
 */
public class RootInit {
    private static final String[] SU_DIRS = { "/system/xbin", "/system/bin", "/sbin", "/su/bin" };
    private static volatile Boolean hasRoot;

    /** Null until a check has run. */
    public static Boolean getHasRoot() {
        return hasRoot;
    }

    /** Starts the process's logging (once), then finds out about root. */
    public static void init(Context context, String caller) {
        TaskerLog.init(context);
        if (hasRoot == null)
            reinit(context);
        TaskerLog.logInfo("RootInit", caller + ": root " + hasRoot);
    }

    public static void reinit(Context context) {
        boolean found = false;
        for (String dir : SU_DIRS)
            found |= new File(dir, "su").canExecute();
        hasRoot = found;
    }

    public static Single<Boolean> checkRoot(final Context context) {
        return Single.fromCallable(() -> {
            reinit(context);
            return hasRoot;
        }).subscribeOn(Schedulers.io());
    }

    public static Single<Boolean> canRoot(Context context) {
        return canRoot(context, false);
    }

    /** recheck looks again even when an earlier check answered. */
    public static Single<Boolean> canRoot(Context context, boolean recheck) {
        return recheck || hasRoot == null ? checkRoot(context) : Single.just(hasRoot);
    }

    /** Root is used wherever the device has it. */
    public static Single<Boolean> shouldUseRoot(Context context) {
        return canRoot(context);
    }
}
