package net.ixletro.android.taskerm;

/** The timer widgets: task widgets whose configure screen is TimerWidgetConfigure. */
public class TimerWidgetProvider extends TaskerAppWidgetProvider {
}
