/*
 * Editor logic for the notification channel info action. addOutputs declares the output variables:
 * one channel's fields when a channel id is set, or an array when it is blank. handleArgs opens a
 * channel picker for argument 1 on a background thread and writes the chosen channel's id into
 * that argument. canDo enables that picker only on Android 8 and later, where notification
 * channels exist. A text change in argument 1 triggers a refresh of argument 0 through
 * getCallbacks.
 */
package com.fenvolia.taskerm.action.audio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ActionEdit;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageWrapper;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.inputoutput.OutputHandler;
import com.fenvolia.taskerm.inputoutput.TaskerOutputs;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.AndroidVersion;

public final class NotificationChannelInfoEdit extends ActionEditHelper<NotificationChannelConfig> {
    public NotificationChannelInfoEdit(ActionEdit actionEdit, ActionBase<NotificationChannelConfig, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public void addOutputs(Context context, NotificationChannelConfig input, TaskerOutputs outputs) {
        // Keeps the base outputs first, then appends the channel variables.
        super.addOutputs(context, input, outputs);
        CharSequence channelId = input.getChannelId();
        // without a channel id every channel is listed, so the output is an array
        OutputHandler.addOutputs(outputs, context,
                channelId == null || channelId.length() == 0 ? NotificationChannelInfoForAction[].class : NotificationChannelInfoForAction.class,
                null, null, false, null, 60, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void handleArgs(final ArgsHolder args, ActionEditActivityHelper helperActivityActionEdit, NotificationChannelConfig input) {
        // The picker's blockingGet waits for the user's choice, so the work runs in the background
        // rather than on the calling thread.
        RxUtils.runInBackground(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Only argument 1 has a picker, and NotificationChannel needs API 26 or later.
                if (args.getPosition() == 1 && AndroidVersion.versionChecks.isOreoOrLater()) {
                    MessageWrapper msgWrapper = (MessageWrapper) DialogsKt.pickNotificationChannel(((Activity) getActionEdit()), null).blockingGet();
                    NotificationChannel channel = (NotificationChannel) msgWrapper.getPayload();
                    // A null payload leaves the argument text as it was.
                    if (channel != null) {
                        getActionEdit().setArgText(1, channel.getId());
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public boolean canDo(int id) {
        // Id 1 is enabled only from Android 8 onward; every other id returns false.
        switch (id) {
            case 1:
                if (AndroidVersion.versionChecks.isOreoOrLater()) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public Map<Integer, Function1<String, Unit>> getCallbacks() {
        // Only argument 1 has a callback. The new text is ignored, and argument 0 is re-rendered
        // on every change.
        return MapsKt.mapOf(new Pair(Integer.valueOf(1), new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                getActionEdit().refreshArgs(new int[]{0});
                return Unit.INSTANCE;
            }
        }));
    }

}
