package net.ixletro.android.taskerm;

import java.util.Calendar;
import java.util.Locale;

/**
 * Times and dates for logs and names (also called TimeUtils).
 */
public class TimeFormat {
    public static Calendar now() { return Calendar.getInstance(); }

    /** HH.mm.ss, with the date (yyyyMMdd) in front unless timeOnly. */
    public static String formatTime(Calendar c, boolean timeOnly) {
        String time = String.format(Locale.US, "%1$tH.%1$tM.%1$tS", c);
        return timeOnly ? time : String.format(Locale.US, "%1$tY%1$tm%1$td ", c) + time;
    }

    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static String formatTimestamp(Calendar c) {
        return String.format(Locale.US, "%1$tF %1$tT.%1$tL", c);
    }
}
