/*
 * Defines the notification channel info action. createInput supplies a NotificationChannelConfig
 * with defaults. The editor is a NotificationChannelInfoEdit and the executor is a
 * NotificationChannelListAction, each given this instance as its owner. A new helper is built on
 * every factory call.
 */
package com.fenvolia.taskerm.action.audio;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class NotificationChannelInfoAction extends ActionBase {
    /**
     * Returned by getDefaultTitle as the action's default title value.
     */
    private final int actionCode = 5175;

    public NotificationChannelInfoAction() {
        super(new ActionSpec(338, R.string.an_notification_channel_info, 30, 4, "notification_channel_info", 5,
                R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_category, "t:1:?", 0, 1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        // Delegates to newExecutor, which builds a fresh NotificationChannelListAction tied to
        // this action and the given task variables.
        return newExecutor(service, action, taskVars);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        // Delegates to newEdit, so the editor is always a NotificationChannelInfoEdit.
        return newEdit(actionEdit);
    }

    @Override
    public Integer getDefaultTitle() {
        return actionCode;
    }

    public NotificationChannelInfoEdit newEdit(ActionEdit actionEdit) {
        return new NotificationChannelInfoEdit(actionEdit, this);
    }

    public NotificationChannelListAction newExecutor(ExecuteService service, Action action, Bundle taskVars) {
        return new NotificationChannelListAction(service, action, taskVars, this);
    }

    public NotificationChannelConfig defaultInput() {
        // 3 leaves both arguments at their default values
        return new NotificationChannelConfig(null, null, 3, null);
    }

    @Override
    public Object createInput() {
        return defaultInput();
    }
}
