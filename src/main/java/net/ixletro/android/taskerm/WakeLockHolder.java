/*
 * Pairs a wake lock with its flags, a held flag, a persistent flag and a start time used to
 * measure elapsed milliseconds since creation or the last resetTimestamp.
 */
package net.ixletro.android.taskerm;

import android.os.PowerManager;

public class WakeLockHolder
{
    private PowerManager.WakeLock wakeLock;
    private int flags;
    private long timestamp;
    private boolean held, persistent;

    WakeLockHolder(PowerManager.WakeLock wl, int flags, boolean held, boolean persistent)
    {
        this.wakeLock = wl;
        this.held = held;
        this.persistent = persistent;
        this.flags = flags;
        resetTimestamp();
    }

    public void resetTimestamp()
    {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Sets held and returns its previous value; release does not change this flag.
     */
    public boolean swapHeld(boolean newHeld)
    {
        boolean old = held;
        held = newHeld;
        return old;
    }

    public boolean isHeld()
    {
        return held;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public void release()
    {
        wakeLock.release();
    }

    public long getElapsedMillis()
    {
        return System.currentTimeMillis() - timestamp;
    }

    public boolean hasWakeFlags()
    {
        // Tests the SCREEN_DIM bits: PARTIAL_WAKE_LOCK (1) gives 1 & 6 = 0, which is false, while
        // SCREEN_BRIGHT_WAKE_LOCK (10) gives 2, which is true.
        return (flags & PowerManager.SCREEN_DIM_WAKE_LOCK) > 0;
    }
}
