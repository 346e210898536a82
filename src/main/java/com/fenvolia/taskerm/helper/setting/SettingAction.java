/*
 * Writes one Android setting built from a string value and turns integer codes into action
 * results. Callers go through applyStringSetting or the set and toggle helpers; these check the
 * write-settings permission, build a SecureSetting through the stored prompt base and hand it to
 * applySetting, which blocks on SecureSettingsHelper and may retry once with root. The static
 * $default methods mimic default arguments: bit 2 of the mask forces withRoot to true, bit 4
 * forces clearWhenEmpty to false, and a non-null handler throws. setIfPresent maps a null value or
 * any code other than -5 to a FailureResult.
 */
package com.fenvolia.taskerm.helper.setting;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.notification.NotificationButton;
import com.fenvolia.taskerm.notification.WriteSecureSettingsNotification;
import com.fenvolia.taskerm.notification.WriteSettingsNotification;
import com.fenvolia.taskerm.settings.SecureSetting;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingsWriteException;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerPermission;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.RootInit;
import net.ixletro.android.taskerm.TaskerLog;

public abstract class SettingAction<TInput extends SettingInput> extends SettingExecuteHelper<TInput> {
    /**
     * Every write, read and canApply call builds its setting from this through createPrompt.
     */
    private final PromptActionBase<TInput> actionBaseCustomSetting;
    private final boolean ready;

    /**
     * The same prompt base is passed up as a plain ActionBase and kept here for building settings.
     */
    public SettingAction(ExecuteService service, Action action, PromptActionBase<TInput> actionBaseCustomSetting, Bundle taskVars) {
        super(service, action, taskVars, (ActionBase) actionBaseCustomSetting);
        this.actionBaseCustomSetting = actionBaseCustomSetting;
        this.ready = true;
    }

    // bit 8 of the mask means the task variables were not given
    public SettingAction(ExecuteService servic, Action act, PromptActionBase promp, Bundle bund, int i, DefaultConstructorMarker deff) {
        // Example: IntegerSettingAction passes mask 8 with a null bundle, so the action gets a new
        // empty Bundle.
        this(servic, act, promp, (i & 8) == 0 ? bund : new Bundle());
    }

    /**
     * Example: mask 2 with withRoot false still calls setFromInt(value, true); mask 0 keeps the
     * given withRoot.
     */
    public static int setFromInt$default(SettingAction settingAction, int value, boolean withRoot, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apply");
        }
        return settingAction.setFromInt(value, (mask & 2) != 0 ? true : withRoot);
    }

    /**
     * With mask 4 clearWhenEmpty becomes false, so an empty value is written with apply rather
     * than removed; mask 6 also forces root on.
     */
    public static int applySetting$default(SettingAction settingAction, SecureSetting setting, boolean withRoot, boolean clearWhenEmpty, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apply");
        }
        boolean allowRoot = (mask & 2) != 0 ? true : withRoot;
        if ((mask & 4) != 0) {
            clearWhenEmpty = false;
        }
        return settingAction.applySetting(setting, allowRoot, clearWhenEmpty);
    }

    /**
     * Same mask rules as applySetting$default, applied before applyStringSetting's permission
     * check runs.
     */
    public static int applyStringSetting$default(SettingAction settingAction, String str, boolean withRoot, boolean clearWhenEmpty, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apply");
        }
        boolean allowRoot = (mask & 2) != 0 ? true : withRoot;
        if ((mask & 4) != 0) {
            clearWhenEmpty = false;
        }
        return settingAction.applyStringSetting(str, allowRoot, clearWhenEmpty);
    }

    public static ExecutionResult applySettings$default(SettingAction settingAction, SecureSetting[] settings, boolean withRoot, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apply");
        }
        return settingAction.applySettings(settings, (mask & 2) != 0 ? true : withRoot);
    }

    // Waits for the result; any error counts as failure and may ask for the secure settings permission
    private final Boolean resolveSetting(Single<Boolean> single) {
        return (Boolean) single.onErrorResumeNext(new Function() {
            public final Single<Boolean> onError(Throwable it) {
                TaskerLog.logError("E", it.getMessage());
                // Only a SettingsWriteException leads to the WRITE_SECURE_SETTINGS check, which
                // may post a notification; other errors are just logged.
                if (it instanceof SettingsWriteException) {
                    SettingAction.this.getService().permissions
                            .checkOrNotify(TaskerPermission.Companion.getWriteSecureSettings(),
                            (NotificationButton) new WriteSecureSettingsNotification((Context) SettingAction.this.getService()));
                }
                // Turning the error into false lets applySetting treat it as a plain failure and
                // go on to the root retry.
                return Single.just(Boolean.valueOf(false));
            }

            @Override
            public Object apply(Object o) {
                return onError((Throwable) o);
            }
        }).blockingGet();
    }

    /**
     * Static accessor so the local ApplyAttempt class can reach the private resolveSetting.
     */
    public static final Boolean access$resolveSetting(SettingAction settingAction, Single single) {
        return settingAction.resolveSetting(single);
    }

    /**
     * Always passes mask 4, so an empty string is never removed here; for example setFromInt(7,
     * false) writes "7" without root.
     */
    public final int setFromInt(int i, boolean withRoot) {
        return applyStringSetting$default(this, String.valueOf(i), withRoot, false, 4, null);
    }

    // Returns -5 on success and -3 on failure
    public final int applySetting(SecureSetting setting, boolean withRoot, boolean clearWhenEmpty) {
        // Holds the single write step so applySetting can run it again for the root retry; it
        // casts the setting to SecureSettingValue, so callers must pass that type.
        final class ApplyAttempt extends Lambda implements Function0 {
            ApplyAttempt() {
                super(0);
            }

            public final Boolean attempt() {
                // Removes the setting only when clearWhenEmpty is set and the value is empty, for
                // example "" with clearWhenEmpty true; otherwise it writes the value.
                return SettingAction.access$resolveSetting(SettingAction.this,
                        clearWhenEmpty && ((SecureSettingValue) setting).getValue().length() == 0
                        ? SecureSettingsHelper.remove((Context) SettingAction.this.getService(), (SecureSettingValue) setting)
                        : SecureSettingsHelper.apply((Context) SettingAction.this.getService(), (SecureSettingValue) setting));
            }

            @Override
            public Object invoke() {
                return attempt();
            }
        }
        ApplyAttempt applyAttempt = new ApplyAttempt();
        Boolean overallSuccess = applyAttempt.attempt();
        // Root is tried only after a plain failure, only when withRoot is set and only if
        // RootInit.canRoot confirms it. Otherwise the first result stands.
        if (!overallSuccess && withRoot) {
            Object canRoot = RootInit.canRoot((Context) getService()).blockingGet();
            if ((Boolean) canRoot) {
                // The setting is marked enabled before the second attempt reruns the same write.
                setting.setEnabled(true);
                overallSuccess = applyAttempt.attempt();
            }
        }
        return overallSuccess.booleanValue() ? -5 : -3;
    }

    public final int applyStringSetting(String value, boolean withRoot, boolean clearWhenEmpty) {
        // Without WRITE_SETTINGS nothing is attempted and -3 is returned at once, after
        // checkOrNotify has had the chance to prompt the user.
        if (!getService().permissions
                .checkOrNotify(TaskerPermission.Companion.getWriteSettings(),
                (NotificationButton) new WriteSettingsNotification((Context) getService()))) {
            TaskerLog.logError("E", "can't change setting: no write system settings permission");
            return -3;
        }
        // The setting is built from the raw string, so the caller decides the text format, for
        // example "1" from setFromInt(1, ...).
        return applySetting(this.actionBaseCustomSetting.createPrompt((Context) getService(), value), withRoot, clearWhenEmpty);
    }

    /**
     * Does not block: callers such as SetSmsAppAction call blockingGet on the returned Single
     * themselves.
     */
    public final Single<Boolean> canApply(String value) {
        return SecureSettingsHelper.copyAndApply((Context) getService(), this.actionBaseCustomSetting.createPrompt((Context) getService(), value));
    }

    @Override
    protected ExecutionResult execute(TInput input) {
        // Fallback for subclasses that do not override execute; it always reports failure.
        return new FailureResult("Error with setting");
    }

    /**
     * Mask 2 makes withRoot true even though false is passed, so setFromInteger(5) becomes
     * setFromInt(5, true) and may retry as root; null gives "No value to set".
     */
    public final ExecutionResult setFromInteger(Integer num) {
        final class SetFromIntBlock extends Lambda implements Function1 {
            SetFromIntBlock() {
                super(1);
            }

            public final int invoke(int i) {
                return SettingAction.setFromInt$default(SettingAction.this, i, false, 2, null);
            }

            @Override
            public Object invoke(Object obj) {
                return invoke(((Number) obj).intValue());
            }
        }
        return setIfPresent(num, (Function1) new SetFromIntBlock());
    }

    /**
     * Only -5 counts as success; -3 or any other code becomes the generic setting error, and a
     * null value never calls block.
     */
    protected final <T> ExecutionResult setIfPresent(T t, Function1<? super T, Integer> block) {
        if (t != null) {
            int resultInt = ((Number) block.invoke(t)).intValue();
            return (resultInt != -5 ? new FailureResult("Error with setting") : new SuccessResult());
        }
        return new FailureResult("No value to set");
    }

    /**
     * Stops at the first failing or null entry and returns its result, so earlier entries stay
     * written and later ones are skipped; an empty array succeeds. Each entry uses mask 4, so
     * clearWhenEmpty is false.
     */
    public final ExecutionResult applySettings(SecureSetting[] secureSettings, boolean withRoot) {
        for (SecureSetting setting : secureSettings) {
            final class ApplySettingBlock extends Lambda implements Function1 {
                ApplySettingBlock() {
                    super(1);
                }

                public final int invoke(SecureSetting it) {
                    return SettingAction.applySetting$default(SettingAction.this, it, withRoot, false, 4, null);
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((SecureSetting) obj);
                }
            }
            ExecutionResult result = setIfPresent(setting, (Function1) new ApplySettingBlock());
            if (!result.isSuccess()) {
                return result;
            }
        }
        return new SuccessResult();
    }

    // A value of 2 toggles the current value between 0 and 1
    public final int setOrToggle(int i, boolean withRoot) {
        if (i == 2) {
            Object current = SecureSettingsHelper.readValue((Context) getService(), this.actionBaseCustomSetting.createPrompt((Context) getService(), "")).blockingGet();
            // Examples: a current "1" sets 0, a current "0" sets 1, and a non-numeric value sets
            // 1.
            Integer n = StringsKt.toIntOrNull((String) current);
            if (n != null) {
                return setFromInt(1 - n.intValue(), withRoot);
            }
            return setFromInt(1, withRoot);
        }
        return setFromInt(i, withRoot);
    }

    /**
     * Always allows root, so toggleFromInteger(2) reads the setting and writes the flipped value,
     * retrying as root on failure.
     */
    public final ExecutionResult toggleFromInteger(Integer num) {
        final class ToggleBlock extends Lambda implements Function1 {
            ToggleBlock() {
                super(1);
            }

            public final int invoke(int i) {
                return SettingAction.this.setOrToggle(i, true);
            }

            @Override
            public Object invoke(Object obj) {
                return invoke(((Number) obj).intValue());
            }
        }
        return setIfPresent(num, (Function1) new ToggleBlock());
    }

    /**
     * Mask 6 forces root on and clearWhenEmpty off, so an empty string is written as empty rather
     * than removed.
     */
    public final ExecutionResult setFromString(String str) {
        final class SetFromStringBlock extends Lambda implements Function1 {
            SetFromStringBlock() {
                super(1);
            }

            public final int invoke(String it) {
                return SettingAction.applyStringSetting$default(SettingAction.this, it, false, false, 6, null);
            }

            @Override
            public Object invoke(Object obj) {
                return invoke((String) obj);
            }
        }
        return setIfPresent(str, (Function1) new SetFromStringBlock());
    }
}
