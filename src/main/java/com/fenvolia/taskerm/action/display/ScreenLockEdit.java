/*
 * Editor helper for the lock screen action. It checks argument selections after the base class has
 * handled them.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.helper.BaseHelper;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.util.AndroidVersion;

import net.ixletro.android.taskerm.ActionEdit;

public final class ScreenLockEdit extends ActionEditHelper<ScreenLockInput> {
    public ScreenLockEdit(ActionEdit actionEdit, ActionBase<ScreenLockInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public boolean handleActivityResult(int index, boolean selected) {
        boolean result = super.handleActivityResult(index, selected);
        // A deselection is accepted whatever super returned.
        if (!selected) {
            return true;
        }
        switch (index) {
            // Index 1 is the lock argument of ScreenLockInput. Selecting it when isPie is false
            // shows a warning dialog and returns false instead of the base result.
            case 1:
                if (AndroidVersion.versionChecks.isPie()) {
                    return result;
                }
                BaseHelper.subscribe$default(getActionEdit().helper, DialogsKt.showWarningDialog(getActionEdit(), 28), null, 2, null);
                return false;
            default:
                return result;
        }
    }
}
