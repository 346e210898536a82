package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;

/**
 * A widget's countdown: its original time and the seconds left, counting down while it runs.
 */
public class Timer {
    public enum TimerCommand { Update, SetTime, Pause, Resume, Reset, End }

    public enum TimerEvent { Reset, Started, Restarted, Paused, Stopped }

    /** Action of the intent that hands a timer event to the monitor (extras name, event). */
    public static final String ACTION_TIMER_EVENT = "net.ixletro.android.tasker.TIMER_EVENT";

    private long originalSecs, remainingSecs;
    /** When it last started running (ms), or 0 while it stands. */
    private long runningSince;
    private boolean started, restarted;

    public static String getTypeName() { return "Timer"; }
    public static int getVersion() { return 1; }

    public Timer() {
    }

    public Timer(PackedObject po) {
        po.expectType(getTypeName(), getVersion());
        originalSecs = po.getLong("orig", 0);
        remainingSecs = po.getLong("rem", 0);
        runningSince = po.getLong("since", 0);
        started = po.getBoolean("started", false);
        restarted = po.getBoolean("restarted", false);
    }

    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        po.putLong("orig", originalSecs);
        po.putLong("rem", remainingSecs);
        po.putLong("since", runningSince);
        po.putBoolean("started", started);
        po.putBoolean("restarted", restarted);
        return po;
    }

    /** Tells the monitor about a timer event of the task's widget. */
    public static void notifyEvent(Context context, Task task, TimerEvent event) {
        Intent intent = new Intent(ACTION_TIMER_EVENT).putExtra("name", task.getName()).putExtra("event", event.name());
        MonitorService.handleIntent(context, intent, -1);
    }

    private static long toSecs(int days, int hours, int minutes, int seconds) {
        return ((days * 24L + hours) * 60 + minutes) * 60 + seconds;
    }

    /** Seconds left, counting while it runs. */
    public int getRemaining() {
        long left = remainingSecs;
        if (runningSince != 0) left -= (System.currentTimeMillis() - runningSince) / 1000;
        return (int) Math.max(0, left);
    }

    /** Counting down (also when the time is up but the end is not handled yet). */
    public boolean isRunning() { return runningSince != 0; }
    public boolean hasStarted() { return started; }
    public boolean wasRestarted() { return restarted; }

    /** Runs from the time left, or from the original time when none is left. */
    public void start() {
        if (getRemaining() == 0) remainingSecs = originalSecs;
        restarted = started;
        started = true;
        runningSince = System.currentTimeMillis();
    }

    public void pause() {
        remainingSecs = getRemaining();
        runningSince = 0;
    }

    public void resume() {
        if (runningSince == 0) runningSince = System.currentTimeMillis();
        started = true;
    }

    /** Back to the original time, standing. */
    public void reset() {
        remainingSecs = originalSecs;
        runningSince = 0;
        started = restarted = false;
    }

    /** Ends the countdown: nothing left, standing. */
    public void stop() {
        remainingSecs = 0;
        runningSince = 0;
    }

    public void setTime(int days, int hours, int minutes, int seconds) {
        remainingSecs = toSecs(days, hours, minutes, seconds);
        if (runningSince != 0) runningSince = System.currentTimeMillis();
    }

    public void setOriginalTime(int days, int hours, int minutes, int seconds) {
        originalSecs = toSecs(days, hours, minutes, seconds);
    }

    /** The time left as h:mm:ss, or m:ss under an hour. */
    public String getDisplayText() {
        int s = getRemaining();
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
    }
}
