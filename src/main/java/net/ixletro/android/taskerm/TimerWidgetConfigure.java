package net.ixletro.android.taskerm;

/** Configures a timer widget: a task widget with a countdown that runs the task when it ends. */
public class TimerWidgetConfigure extends TaskerAppWidgetConfigure {
    {
        useTimer = true;
    }
}
