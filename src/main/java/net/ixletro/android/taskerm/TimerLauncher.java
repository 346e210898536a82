package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * The dialog that sets a widget timer: hours, minutes and, withSeconds, seconds. OK sends what 0
 * with the timer (reset to the picked time) packed under "timer"; cancel sends what 1.
 */
public class TimerLauncher {
    private final Handler handler;
    private final String title;
    private final Timer timer;
    private final boolean withSeconds;

    private TimerLauncher(Handler handler, String title, Timer timer, boolean withSeconds) {
        this.handler = handler;
        this.title = title;
        this.timer = timer;
        this.withSeconds = withSeconds;
    }

    /** A null title shows the timer's remaining-time label. */
    public static TimerLauncher create(Activity activity, Handler handler, String title, Timer timer, boolean withSeconds) {
        return new TimerLauncher(handler, title != null ? title : activity.getString(R.string.ml_timer_widget_remaining),
                timer == null ? new Timer() : timer, withSeconds);
    }

    private static NumberPicker picker(Activity activity, LinearLayout parent, int max, int value) {
        NumberPicker p = new NumberPicker(activity);
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setValue(value);
        parent.addView(p);
        return p;
    }

    public void show(Activity activity) {
        int left = timer.getRemaining();
        LinearLayout pickers = new LinearLayout(activity);
        NumberPicker hours = picker(activity, pickers, 99, left / 3600);
        NumberPicker minutes = picker(activity, pickers, 59, left / 60 % 60);
        NumberPicker seconds = withSeconds ? picker(activity, pickers, 59, left % 60) : null;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(pickers)
                .setPositiveButton(R.string.button_label_ok, (d, w) -> {
                    int s = seconds == null ? 0 : seconds.getValue();
                    timer.setOriginalTime(0, hours.getValue(), minutes.getValue(), s);
                    timer.reset();
                    Message m = handler.obtainMessage(0);
                    Bundle data = new Bundle();
                    data.putBundle("timer", timer.serialize(0).getBundle());
                    m.setData(data);
                    handler.sendMessage(m);
                })
                .setOnCancelListener(d -> handler.sendEmptyMessage(1))
                .setNegativeButton(android.R.string.cancel, (d, w) -> handler.sendEmptyMessage(1))
                .show();
    }
}
