package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/**
 * Times and dates for logs and names (also called TimeUtils).
 */
public class TimeFormat {
    public static Calendar now() { return Calendar.getInstance(); }

    /** yyyyMMdd, usable in a file name. */
    public static String formatDate(Context context, Calendar c) {
        return String.format(Locale.US, "%1$tY%1$tm%1$td", c);
    }

    /** HH.mm.ss, with the date (yyyyMMdd) in front when withDate. */
    public static String formatTime(Calendar c, boolean withDate) {
        String time = String.format(Locale.US, "%1$tH.%1$tM.%1$tS", c);
        return withDate ? formatDate(null, c) + " " + time : time;
    }

    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static String formatTimestamp(Calendar c) {
        return String.format(Locale.US, "%1$tF %1$tT.%1$tL", c);
    }

    /** A time in milliseconds as formatTimestamp writes it. */
    public static String format(long millis) {
        Calendar c = now();
        c.setTimeInMillis(millis);
        return formatTimestamp(c);
    }

    public static int toMinutes(int hours, int minutes) { return hours * 60 + minutes; }
}
