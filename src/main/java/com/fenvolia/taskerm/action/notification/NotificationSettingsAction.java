/*
 * Defines the notification settings action: its ActionSpec, a default IntentInputData input with
 * both fields null, a NotificationChannelEdit editor and the IntentAction runner inherited from
 * HelperActionBase.
 */
package com.fenvolia.taskerm.action.notification;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;

public final class NotificationSettingsAction extends HelperActionBase<IntentInputData, NotificationChannelEdit> {
    private final int requestCode;

    public IntentInputData createDefaultInput() {
        return new IntentInputData();
    }

    public NotificationChannelEdit createEdit(ActionEdit actionEdit) {
        return new NotificationChannelEdit(actionEdit, (ActionBase) this);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit edit) {
        // Both factory overrides forward to typed methods, so a change of editor or default input
        // belongs in createEdit or createDefaultInput.
        return createEdit(edit);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    @Override
    public Integer getDefaultTitle() {
        // The int field is boxed to an Integer on return.
        return this.requestCode;
    }

    public NotificationSettingsAction() {
        super(new ActionSpec(337, net.ixletro.android.taskerm.R.string.an_notification_settings, 30, 0, "notification_settings", 1, net.ixletro.android.taskerm.R.string.pl_package, "t:1:?", 0, 1, 1, net.ixletro.android.taskerm.R.string.pl_category, "t:1:?", 0, 1));
        // Fixed value returned by getDefaultTitle.
        this.requestCode = 5178;
    }
}
