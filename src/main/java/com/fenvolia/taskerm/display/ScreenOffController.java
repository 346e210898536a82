/*
 * Turns the screen off from a background task. It launches ActivityTurnScreenOff and changes some
 * system settings for a short time: brightness (only when dimming), the screen-off timeout and
 * stay-on-while-plugged-in. It then blocks until ScreenState reports the screen off, and writes
 * every setting back to the value read before it was changed. A TemporarySetting reads its
 * starting value when it is built, so all of them are built before any is applied.
 * checkWritePermission tests write access by writing a setting back to its current value.
 */
package com.fenvolia.taskerm.display;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.reactivex.Completable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.settings.SecureSetting;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.IntentBuilder;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.ScreenState;
import com.fenvolia.taskerm.util.SuccessResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScreenOffController {
    private final Context context;

    public final Context getContext() {
        return this.context;
    }

    /**
     * The whole sequence runs inside the Function0 handed to RxUtils.runInBackgroundCompletable;
     * dimScreen only decides whether brightness is added to the changed settings.
     */
    public final Completable turnScreenOff(final boolean dimScreen) {
        final class TurnOffAction extends Lambda implements Function0 {
            TurnOffAction() {
                super(0);
            }

            public final void turnOff() {
                // If the screen is already off, nothing is launched or changed and the task ends
                // normally.
                if (!(new ScreenState(ScreenOffController.this.getContext())).isScreenOn()) {
                    return;
                }

                // Without permission to write system settings this fails, so the caller sees an
                // error.
                if (!ScreenOffController.this.checkWritePermission().isSuccess()) {
                    throw new RuntimeException("No permission to modify system settings");
                }

                SecureSetting stayAwake = new SecureSetting(SettingType.Global, "stay_on_while_plugged_in", false, 0, 0, 28, null);
                String initialValueStayAwake = SecureSettingsHelper.readValue(ScreenOffController.this.getContext(), stayAwake).blockingGet();

                // No history, excluded from recents, no animation
                IntentBuilder intent = (new IntentBuilder(ScreenOffController.this.getContext(), ActivityTurnScreenOff.class, null, 4, null)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The activity is started before any setting is touched, so it is already showing
                // while the timeout runs out.
                AppUtils.launchActivity(ScreenOffController.this.getContext(), intent);

                // Settings changed only until the screen has gone off
                List<TemporarySetting> temporarySettings = new ArrayList();
                // Each TemporarySetting reads its current value in its constructor, and the list
                // is fully built before the apply loop. So every stored initial value is the value
                // from before this call, not one already lowered.
                if (dimScreen) {

                    temporarySettings.add(new TemporarySetting(ScreenOffController.this.getContext(), new SecureSettingValue(SettingType.System, "screen_brightness", "0", false, 0, 0, 48, null)));
                }
                // screen_off_timeout is in milliseconds, so the display sleeps after about one
                // second without input.
                temporarySettings.add(new TemporarySetting(ScreenOffController.this.getContext(), new SecureSettingValue(SettingType.System, "screen_off_timeout", "1000", false, 0, 0, 48, null)));
                // Setting stay_on_while_plugged_in to 0 lets the device sleep even while charging,
                // which the short timeout would not do otherwise.
                temporarySettings.add(new TemporarySetting(ScreenOffController.this.getContext(), new SecureSettingValue(stayAwake, "0")));

                try {
                    Iterator<TemporarySetting> applyIterator = temporarySettings.iterator();
                    while (applyIterator.hasNext()) {
                        ScreenOffController.TemporarySetting setting = applyIterator.next();
                        // Despite its name, getValue writes the setting and blocks until the write
                        // finishes; the Boolean it returns is ignored here.
                        setting.getValue();
                    }
                    // Blocks this background thread until the screen-off signal arrives, so the
                    // settings stay changed for that whole time.
                    ScreenState.Companion.awaitScreenOff(ScreenOffController.this.getContext()).blockingAwait();
                } finally {
                    // Runs even if applying or the wait throws, so settings are restored in the
                    // same order they were applied.
                    Iterator<TemporarySetting> resetIterator = temporarySettings.iterator();
                    while (resetIterator.hasNext()) {
                        ScreenOffController.TemporarySetting setting = resetIterator.next();
                        // If applying failed partway, settings that were never applied are also
                        // written back with their initial value, which leaves them unchanged.
                        setting.resetToInitial();
                    }
                }
            }

            @Override
            public Object invoke() {
                // Returns Unit so the class can serve as a Kotlin Function0 for the Rx helper.
                this.turnOff();
                return Unit.INSTANCE;
            }
        }
        return RxUtils.runInBackgroundCompletable((Function0) new TurnOffAction());
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final ExecutionResult checkWritePermission() {
        ExecutionResult result;
        // Only a thrown exception counts as failure; the Boolean from setSystemSetting is ignored.
        // If the key is missing, getSystemSettingInt throws SettingNotFoundException, which is
        // also reported as no permission.
        try {
            // Writing back the current timeout fails without permission to modify system settings
            SystemSettingsKt.setSystemSetting(this.context, "screen_off_timeout", SystemSettingsKt.getSystemSettingInt(this.context, "screen_off_timeout"));
            result = (ExecutionResult) (new SuccessResult());
        } catch (Throwable e) {
            result = (ExecutionResult) ResultFactory.fromMessage("No permission to modify system settings");
        }

        return result;
    }

    public ScreenOffController(Context context) {
        super();


        this.context = context;
    }

    /**
     * Pairs one setting value with the value read when the object was built, so it can be applied
     * now and restored later.
     */
    public static final class TemporarySetting {
        private final Context context;
        private final SecureSettingValue setting;
        private final String initialValue;

        public final Boolean getValue() {
            return SecureSettingsHelper.apply(this.context, this.setting).blockingGet();
        }

        public final Boolean resetToInitial() {
            // This changes the shared SecureSettingValue itself, so after a reset a later getValue
            // call would write the initial value, not the temporary one.
            this.setting.setValue(this.initialValue);
            return SecureSettingsHelper.apply(this.context, this.setting).blockingGet();
        }

        public TemporarySetting(Context context, SecureSettingValue setting) {
            super();

            this.context = context;
            this.setting = setting;
            // Blocks on the read while building the object, so creating a TemporarySetting on the
            // main thread waits for settings I/O.
            String initial = SecureSettingsHelper.readValue(this.context, (SecureSetting) this.setting).blockingGet();
            this.initialValue = initial;
        }
    }
}
