/*
 * Defines the ringer-mode action directly on ActionBase rather than on the prompt-based setting
 * base. Because of that, it supplies its own pieces: a RingerModeEditHelper for editing, a fresh
 * RingerModeInput for each input request, a fixed description resource and a RingerModeAction
 * executor. Unlike the setting helpers, the executor also receives the task's variable bundle.
 */
package com.fenvolia.taskerm.helper.setting;

import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class RingerModeActionHelper extends ActionBase {


    public RingerModeActionHelper() {
        super(new ActionSpec(
                313,
                R.string.an_ringer_mode,
                20,
                1,
                "ringer_mode",
                0,
                R.string.pl_mode,
                "",
                0,
                1));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Narrows nothing itself; it only exposes the typed createExecute through the framework's
        // base signature.
        return (SettingExecuteHelper) createExecute(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return (ActionEditHelper) createEdit(actionEdit);
    }


    @Override
    public Integer getDescriptionRes(Resources res, int value, Action action) {
        // The resource, value and action parameters are ignored, so every call returns the same
        // ringer-mode choices array.
        return R.array.actionedit_array_action_choices_ringer_mode;
    }

    @Override
    public Object createInput() { return createRingerModeInput(); }

    public RingerModeEditHelper createEdit(ActionEdit actionEdit
    ) {
        return new RingerModeEditHelper(actionEdit, this);
    }

    public RingerModeAction createExecute(
            ExecuteService executeService,
            Action action,
            Bundle bundle
    ) {
        // The bundle is forwarded here, which gives the executor access to task variables that the
        // setting-based helpers do not pass on.
        return new RingerModeAction(
                executeService,
                action,
                bundle,
                this
        );
    }

    public RingerModeInput createRingerModeInput() {
        return new RingerModeInput();
    }
}
