/*
 * Builds a Completable that stores the secondary-app setting and then enables or disables the
 * ActivitySecondaryApp component. Both steps run inside the task given to
 * RxUtils.runInBackgroundCompletable.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.settingsui.SettingsKt;

import io.reactivex.Completable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SecondaryAppKt {
    public static final Completable createLaunchAction(Context receiver$0, boolean enabled) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return RxUtils.runInBackgroundCompletable(new LaunchTask(enabled, receiver$0));
    }

    /**
     * Captures the flag and context so the work happens only when the Completable runs, not when
     * it is created.
     */
    private static final class LaunchTask extends Lambda implements Function0 {
        private final boolean enabled;
        private final Context context;

        LaunchTask(boolean enabled, Context context) {
            super(0);
            this.enabled = enabled;
            this.context = context;
        }

        @Override
        public Object invoke() {
            // The setting is saved before the component changes, so it is written even if the
            // component update then fails.
            SettingsKt.setSecondaryAppEnabled(this.context, this.enabled);
            // blockingAwait holds this task until the component change completes, and rethrows its
            // error so the outer Completable fails too.
            AppUtils.setComponentEnabled(this.context, ActivitySecondaryApp.class, this.enabled).blockingAwait();
            return Unit.INSTANCE;
        }
    }
}
