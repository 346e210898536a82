package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Completable;

/**
 * Watches events and states for the profiles. Everything that reports an event starts it with an
 * intent: extras eventType (9995 start, 9996 assist, ...), or eventAct and eventExt carrying a
 * system intent's action and extras, and profileId for a profile's own receiver.
 */
public class MonitorService extends Service {
    private static final Set<Integer> activeProfileIds = new LinkedHashSet<>();

    public static boolean isEnabled(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("mEnabled", true);
    }

    public static void setStarted(Context context, boolean started) {
        StorageUtil.getStatePrefs(context).edit().putBoolean("mStarted", started).commit();
    }

    public static boolean isRunning(Context context) {
        return StorageUtil.isServiceRunning(context, MonitorService.class.getName());
    }

    public static void startWithIntent(Context context, Intent intent) {
        startWithIntent(context, intent, -1);
    }

    public static void startWithIntent(Context context, Intent intent, int profileId) {
        intent.setClass(context, MonitorService.class);
        if (profileId != -1)
            intent.putExtra("profileId", profileId);
        context.startService(intent);
    }

    /** A system intent reported as an event, for all profiles or for one (profileId). */
    public static void handleIntent(Context context, Intent systemIntent, int profileId) {
        Intent intent = new Intent(context, MonitorService.class);
        intent.putExtra("eventAct", systemIntent.getAction());
        intent.putExtra("eventExt", systemIntent.getExtras());
        startWithIntent(context, intent, profileId);
    }

    public static void handleMediaButton(Context context, Intent mediaButtonIntent, int profileId) {
        handleIntent(context, mediaButtonIntent, profileId);
    }

    /** From Oreo a service started from the background has to go to the foreground. */
    public static Completable startCompat(Context context, Intent intent) {
        return Completable.fromAction(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        });
    }

    /** Asks the monitor to check its profiles again. */
    public static void requestUpdate(Context context) {
        Intent intent = new Intent(context, MonitorService.class);
        intent.putExtra("eventType", 9995);
        startWithIntent(context, intent);
    }

    public static void restart(Context context, boolean update) {
        context.stopService(new Intent(context, MonitorService.class));
        if (update)
            requestUpdate(context);
        else
            context.startService(new Intent(context, MonitorService.class));
    }

    public static int[] getActiveProfileIds() {
        synchronized (activeProfileIds) {
            int[] ids = new int[activeProfileIds.size()];
            int i = 0;
            for (int id : activeProfileIds)
                ids[i++] = id;
            return ids;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            TaskerLog.logInfo("M", "event " + intent.getIntExtra("eventType", -1) + " " + intent.getStringExtra("eventAct"));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
