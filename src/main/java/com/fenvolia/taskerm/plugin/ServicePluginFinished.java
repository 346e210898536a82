/*
 * Forwards each intent that reaches this foreground IntentService to this app's ExecuteService,
 * keeping its action and extras. The service enters the foreground in onCreate and leaves it in
 * onDestroy, with both calls keyed by the same name from getPluginName.
 */
package com.fenvolia.taskerm.plugin;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.taskerm.util.ForegroundNotifications;

import net.ixletro.android.taskerm.ExecuteService;

@TargetApi(Build.VERSION_CODES.O)
public final class ServicePluginFinished extends IntentService {
    public final String getPluginName(){
        return "ServicePluginFinished";
    }
    public ServicePluginFinished() {
        super("ServicePluginFinished");
    }

    @Override
    public void onCreate() {
        // Plugin apps start this service as a foreground service, which must enter the
        // foreground at once, as ServiceRequestQuery does.
        ForegroundNotifications.startForegroundCompat(this, getPluginName());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Uses the same name as the start call in onCreate, so the notification raised there is
        // the one taken down.
        ForegroundNotifications.stopForegroundCompat(this, getPluginName());
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent is dropped, and nothing is forwarded.
        if (intent == null) {
            return;
        }

        // Replaces whatever target the intent had with this package's ExecuteService; the action,
        // data and extras stay as they arrived.
        intent.setComponent(new ComponentName(getPackageName(), ExecuteService.class.getName()));

        ExecuteService.startCompat((Context) this, intent);
    }
}
