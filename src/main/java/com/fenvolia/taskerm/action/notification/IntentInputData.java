/*
 * Input for opening the settings of a notification channel. The app package and channel id feed
 * createChannelSettingsIntent. The fixed flags make IntentAction wait for the screen and treat
 * every outcome as success.
 */
package com.fenvolia.taskerm.action.notification;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.notification.NotificationChannelHelper;

public final class IntentInputData implements IntentInput {
    private String appPackage;
    private String channelId;

    @Override
    public boolean getErrorOnCancel() {
        return false;
    }

    @Override
    public Intent getIntent(Context context) {
        String appPackage = this.appPackage;
        // Only null falls back to the caller's own package, so an empty string passes through
        // unchanged. channelId is passed even when it is null.
        return NotificationChannelHelper.createChannelSettingsIntent(appPackage == null ? context.getPackageName() : appPackage, this.channelId);
    }

    @Override
    public boolean getWaitForResult() {
        return true;
    }

    @MethodInput(getIndex = 0)
    public final String getAppPackage() {
        return this.appPackage;
    }

    @MethodInput(getIndex = 1)
    public final String getChannelId() {
        return this.channelId;
    }

    public final void setAppPackage(String str) {
        this.appPackage = str;
    }

    public final void setChannelId(String str) {
        this.channelId = str;
    }

    public IntentInputData() {
        this(null, null);
    }

    public IntentInputData(String str, String str2) {
        this.appPackage = str;
        this.channelId = str2;
    }
}
