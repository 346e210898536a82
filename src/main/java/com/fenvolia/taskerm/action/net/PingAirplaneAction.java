/*
 * Defines an action over the global setting airplane_mode_radios, with one argument each for the
 * bluetooth, cell, NFC, wifi and wimax radios. Its createPrompt override wraps a value for that
 * setting in a SecureSettingValue of type Global. Editing goes through HttpEdit and running
 * through NetConnectivityExecutor. Its default input is a NetConnectivityParams with all five
 * fields at their defaults (mask 31).
 */
package com.fenvolia.taskerm.action.net;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SettingType;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class PingAirplaneAction extends PromptActionBase {
    private final int actionCode;

    public PingAirplaneAction() {
        // The five arguments are labelled bluetooth status, cell, NFC, wifi and wimax, in that
        // order.
        super(new ActionSpec(323, R.string.an_airplane_radios, 80, 1, "airplane_radios", 3, R.string.an_bluetooth_status, "", 0, 1, 3, R.string.pl_cell, "", 0, 1, 3, R.string.pl_nfc, "", 0, 1, 3, R.string.pl_wifi, "", 0, 1, 3, R.string.pl_wimax, "", 0, 1));
        this.actionCode = 5139;
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return (SettingExecuteHelper) createRunner(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEditor(actionEdit);
    }

    @Override
    public SecureSettingValue createPrompt(Context context, String value) {
        // The setting name is fixed and only the value varies; the context is not read.
        return new SecureSettingValue(SettingType.Global, "airplane_mode_radios", value, false, 0, 0, 48, null);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    public HttpEdit createEditor(ActionEdit actionEdit) {
        // HttpEdit is the NetConnectivityParams editor, reused here.
        return new HttpEdit(actionEdit, this);
    }

    public NetConnectivityExecutor createRunner(ExecuteService executeService, Action action, Bundle bundle) {
        // Unlike PingAction's runner, this one is not given the bundle.
        return new NetConnectivityExecutor(executeService, action, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.actionCode);
    }

    public NetConnectivityParams createDefaultInput() {
        return new NetConnectivityParams(null, null, null, null, null, 31, null);
    }
}
