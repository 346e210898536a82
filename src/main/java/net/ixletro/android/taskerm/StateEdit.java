package net.ixletro.android.taskerm;

import android.view.View;

import com.fenvolia.taskerm.helper.edit.StateEditHelper;

/**
 * Edits a profile's state: the custom setting state (186) picks its setting from what changed on
 * the phone.
 */
public class StateEdit extends ContextEdit {
    public final StateEditHelper helper = new StateEditHelper(this);

    @Override
    protected boolean isCustomSetting() {
        return context.getCode() == 186;
    }

    @Override
    protected View.OnClickListener getArgButton(int i) {
        return isCustomSetting() && i == 1 ? v -> helper.fillSpinners(argSpinners, argEditTextViews) : null;
    }
}
