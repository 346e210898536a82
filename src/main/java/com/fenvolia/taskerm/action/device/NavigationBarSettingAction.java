/*
 * Applies a navigation bar setting. The input's bar value goes through replaceIconPaths and then
 * to setIfPresent. The callback given to setIfPresent applies the string setting and, unless that
 * returns -3, refreshes the bar and stores the input. The task store and the TaskerData are both
 * built lazily from the ExecuteService and kept for as long as the action exists.
 */
package com.fenvolia.taskerm.action.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.setting.SettingAction;
import com.fenvolia.taskerm.navigationbar.NavigationBarTaskStore;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.TaskerData;

@TargetApi(Build.VERSION_CODES.P)
public final class NavigationBarSettingAction extends SettingAction<NavigationBarSetting> {
    private final Lazy<NavigationBarTaskStore> navigationBarTasks$delegate;
    private final Lazy<TaskerData> taskerData$delegate;

    private final NavigationBarTaskStore getNavigationBarTasks() {
        return this.navigationBarTasks$delegate.getValue();
    }

    public final TaskerData getTaskerData() {
        return this.taskerData$delegate.getValue();
    }

    public NavigationBarSettingAction(ExecuteService executeService, Action action, Bundle data, PromptActionBase<NavigationBarSetting> actionBase) {
        super(executeService, action, actionBase, data);
        // Each delegate runs its initializer once, on the first getValue, so constructing the
        // action loads neither the store nor the profile data.
        this.navigationBarTasks$delegate = LazyKt.lazy(() -> new NavigationBarTaskStore(executeService));
        this.taskerData$delegate = LazyKt.lazy(() -> ProfileStore.getData(executeService));
    }

    @Override
    protected ExecutionResult execute(NavigationBarSetting input) {
        // The callback turns each string that replaceIconPaths hands it into an icon through
        // getIconForTask. It is the only place in this class that reads getTaskerData, so the data
        // loads on its first call.
        String value = getNavigationBarTasks().replaceIconPaths(input.getNavigationBarValue(),
                (Function1<String, String>) it -> TaskerUtilKt.getIconForTask(getTaskerData(), it));
        return setIfPresent(value, (Function1<String, Integer>) it -> {
            // Here it is the string that setIfPresent passes in, while the refresh below uses the
            // outer value computed before setIfPresent.
            int result = SettingAction.applyStringSetting$default(this, it, false, true, 2, null);
            // -3 is returned as is and nothing gets stored
            if (result == -3) {
                return -3;
            }
            // Refresh the bar for the resolved value first, then store the whole input. Neither
            // runs when the parse returns -3.
            NavigationBarKt.toggleKeyOrder((Context) getService(), value);
            NavigationBarKt.storeLastSetting((Context) getService(), input);
            // This Integer is the callback's answer to setIfPresent, the same code the setting
            // call returned.
            return result;
        });
    }
}
