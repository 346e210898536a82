package net.ixletro.android.taskerm;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Times and dates for logs and names (also called TimeUtils).
 */
public class TimeFormat {
    public static Calendar now() { return Calendar.getInstance(); }

    /** "yyyy-MM-dd HH:mm" (as ls prints a file's time) in local time, or null. */
    public static Calendar parseDateTime(Context context, String s) {
        try {
            Calendar c = now();
            c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s));
            return c;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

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

    /** The calendar events going on at a time given in seconds (times in the result in seconds too). */
    public static List<CalendarEvent> getEvents(Context context, Long seconds) {
        List<CalendarEvent> events = new ArrayList<>();
        long millis = seconds * 1000;
        String[] projection = {CalendarContract.Instances.CALENDAR_DISPLAY_NAME, CalendarContract.Instances.TITLE,
                CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.AVAILABILITY};
        try (Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), projection, millis, millis)) {
            while (cursor != null && cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();
                event.calendar = cursor.getString(0);
                event.title = cursor.getString(1);
                event.description = cursor.getString(2);
                event.location = cursor.getString(3);
                event.start = cursor.getLong(4) / 1000;
                event.end = cursor.getLong(5) / 1000;
                event.allDay = cursor.getInt(6);
                event.availability = cursor.getInt(7);
                events.add(event);
            }
        }
        return events;
    }
}
