package net.ixletro.android.taskerm;

/**
 * One calendar event instance; start and end in seconds, availability as the calendar stores it
 * (1 free).
 */
public class CalendarEvent {
    public String calendar;
    public String title;
    public String description;
    public String location;
    public long start;
    public long end;
    public int allDay;
    public int availability;
}
