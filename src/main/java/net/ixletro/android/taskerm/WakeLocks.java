package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's wake locks by tag, each kept in a WakeLockHolder until released.
 */
public final class WakeLocks {
    private static final Map<String, WakeLockHolder> locks = new HashMap<>();

    public static synchronized boolean isHeld(String tag) {
        WakeLockHolder holder = locks.get(tag);
        return holder != null && holder.isHeld();
    }

    public static void acquire(Context context, String tag) {
        acquire(context, tag, PowerManager.PARTIAL_WAKE_LOCK);
    }

    /** Keeps the screen on too; with wake the screen is also turned on as the lock is taken. */
    public static void acquireWithScreen(Context context, String tag, boolean wake) {
        acquire(context, tag, PowerManager.SCREEN_DIM_WAKE_LOCK | (wake ? PowerManager.ACQUIRE_CAUSES_WAKEUP : 0));
    }

    private static synchronized void acquire(Context context, String tag, int flags) {
        if (isHeld(tag))
            return;
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(flags, tag);
        wakeLock.acquire();
        locks.put(tag, new WakeLockHolder(wakeLock, flags, true, false));
    }

    public static synchronized void release(Context context, String tag) {
        WakeLockHolder holder = locks.remove(tag);
        if (holder != null && holder.swapHeld(false))
            holder.release();
    }
}
