/*
 * Handles a plugin's request-query intent in a foreground IntentService by passing it to
 * MonitorService as an event of type 9982, carrying all of the intent's extras. The service enters
 * the foreground in onCreate and again on every onStartCommand, and leaves it in onDestroy.
 * onHandleIntent waits for MonitorService to finish starting before it returns.
 */
package com.fenvolia.taskerm.plugin;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ForegroundNotifications;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.TaskerLog;

@TargetApi(Build.VERSION_CODES.O)
public final class ServiceRequestQuery extends IntentService {

    public ServiceRequestQuery() {
        super("ServiceRequestQueryPlugin");
    }

    public final String getPluginName(){
        return "ServiceRequestQueryPlugin";
    }

    @Override
    public void onCreate() {
        ForegroundNotifications.startForegroundCompat(this, getPluginName());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ForegroundNotifications.stopForegroundCompat(this, getPluginName());
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent makes this check throw, so nothing is logged or forwarded.
        Intrinsics.checkNotNullParameter(intent, "intent");

        Bundle extrasForLog = intent.getExtras();
        // Only the plugin activity extra is logged, and it is logged as null when the intent has
        // no extras.
        TaskerLog.logInfo(getPluginName(),"Received request query via service. Plugin activity: " + (extrasForLog != null ? extrasForLog.get("com.twofortyfouram.locale.intent.extra.ACTIVITY") : null));

        Intent intentMonitor = new Intent(this, MonitorService.class);
        intentMonitor.putExtra("eventType", 9982);
        Bundle extras = intent.getExtras();
        // Copies every extra of the request into the monitor intent, next to eventType.
        if(extras != null) intentMonitor.putExtras(extras);
        // blockingAwait holds this worker thread until the start completes, so the service is not
        // stopped before the hand-off is done.
        MonitorService.startCompat((Context) this, intentMonitor).blockingAwait();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate runs only when a new instance is created, so a later start of a running
        // instance reaches only this method; the foreground call is repeated here for each start.
        ForegroundNotifications.startForegroundCompat(this, getPluginName());
        return super.onStartCommand(intent, flags, startId);
    }
}
