package net.ixletro.android.taskerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The task widgets: each shows its task's icon and name (a timer widget its time left). A tap runs
 * the task; on a timer widget the icon starts or pauses the countdown and the time opens its
 * dialog. A running countdown ends by an alarm, which runs the task.
 */
public class TaskerAppWidgetProvider extends AppWidgetProvider {
    private static final String ACTION_TIMER_END = "net.ixletro.android.tasker.WIDGET_TIMER_END";
    /** Widgets whose timer dialog is open: only that dialog redraws them. */
    private static final Set<Integer> configuring = Collections.synchronizedSet(new HashSet<>());

    public static void startTimerConfig(int widgetId) { configuring.add(widgetId); }

    public static void endTimerConfig(int widgetId) { configuring.remove(widgetId); }

    public static void updateWidget(Context context, AppWidgetManager manager, int widgetId, Task task) {
        if (!configuring.contains(widgetId)) drawWidget(context, manager, widgetId, task);
    }

    private static PendingIntent timerIntent(Context context, int widgetId, int launchType) {
        Intent intent = new Intent(context, TaskTimerConfigure.class).putExtra("rid", widgetId).putExtra("ltpe", launchType)
                .setData(Uri.parse("widget:" + widgetId + "/" + launchType)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent endIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, TaskerAppWidgetProvider.class).setAction(ACTION_TIMER_END)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse("widget:" + widgetId));
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void drawWidget(Context context, AppWidgetManager manager, int widgetId, Task task) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        Drawable icon = task.getIcon().getDrawable(context);
        if (icon != null) views.setImageViewBitmap(R.id.widget_icon, BitmapUtils.drawableToBitmap(icon));
        Timer timer = task.getTimer();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (timer == null) {
            views.setTextViewText(R.id.widget_label, task.isNamed() ? task.getName() : task.getGroup());
            Intent run = new Intent(context, IntentHandler.class).setAction(IntentHandler.ACTION_RUN)
                    .setData(Uri.parse("task:" + (task.isNamed() ? task.getName() : task.getGroup())))
                    .putExtra("mcro", task.getAction(0).getBundleString(0)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent tap = PendingIntent.getActivity(context, widgetId, run, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_icon, tap);
            views.setOnClickPendingIntent(R.id.widget_label, tap);
        } else {
            views.setTextViewText(R.id.widget_label, timer.getDisplayText());
            views.setOnClickPendingIntent(R.id.widget_icon, timerIntent(context, widgetId, 1));
            views.setOnClickPendingIntent(R.id.widget_label, timerIntent(context, widgetId, 0));
            if (timer.isRunning())
                alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timer.getRemaining() * 1000L, endIntent(context, widgetId));
            else alarms.cancel(endIntent(context, widgetId));
        }
        manager.updateAppWidget(widgetId, views);
    }

    /** The countdown of a timer widget ran out: its task runs. */
    public static void handleTimerEnd(Context context, Task task, int widgetId) {
        ExecuteService.runTask(context, task);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TIMER_END.equals(intent.getAction())) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Task task = TaskerAppWidgetConfigure.loadMacro(context, widgetId);
            if (task != null && task.getTimer() != null && task.getTimer().isRunning()) {
                task.getTimer().stop();
                TaskerAppWidgetConfigure.saveMacro(context, widgetId, task);
                handleTimerEnd(context, task, widgetId);
                Timer.notifyEvent(context, task, Timer.TimerEvent.Stopped);
                updateWidget(context, AppWidgetManager.getInstance(context), widgetId, task);
            }
        } else super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        for (int id : widgetIds) {
            Task task = TaskerAppWidgetConfigure.loadMacro(context, id);
            if (task != null) updateWidget(context, manager, id, task);
        }
    }

    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        for (int id : widgetIds) TaskerAppWidgetConfigure.removeMacro(context, id);
    }
}
