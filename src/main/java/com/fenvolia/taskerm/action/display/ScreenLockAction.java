/*
 * Defines the screen lock action, with ScreenLockInput as its input, ScreenLockEdit for editing
 * and LockScreenAction for running. The permissions it requests depend on whether the input asks
 * for a lock.
 */
package com.fenvolia.taskerm.action.display;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class ScreenLockAction extends ActionBase {
    private final int defaultTitle;

    public String[] getPermissions(Context context, ScreenLockInput screenLockInput) {
        // A null input, a null lock flag and a false flag all fall back to the ActionBase
        // permissions.
        if (!Boolean.TRUE.equals(screenLockInput != null ? screenLockInput.getLock() : null)) {
            return super.getPermissions(context, screenLockInput);
        }
        // With a lock requested, it returns null and requests nothing more when the secure
        // settings check reports normal granted. Otherwise it requests the accessibility
        // permissions.
        if (PermissionChecker.Companion.createForSecureSettingsPermissions(context, 241).isNormalGranted()) {
            return null;
        }
        return PermissionChecker.Companion.getAccessibilityPermissions();
    }

    @Override
    public LockScreenAction createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new LockScreenAction(executeService, action, bundle, this);
    }

    @Override
    public ScreenLockEdit createEditHelper(ActionEdit actionEdit) {
        return new ScreenLockEdit(actionEdit, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    @Override
    public ScreenLockInput createInput() {
        return new ScreenLockInput(null, null, 3, null);
    }

    public ScreenLockAction() {
        super(new ActionSpec(248, R.string.an_accessibility_lock_screen, 40, 4, "turn_off_display", 3, R.string.pl_dim, "", 0, 1, 3, R.string.an_lock, "", 0, 1));
        this.defaultTitle = 5167;
    }

    @Override
    public String[] getPermissions(Context context, Object obj) {
        // Routes untyped calls to the typed overload. An argument that is not a ScreenLockInput
        // throws ClassCastException.
        return getPermissions(context, (ScreenLockInput) obj);
    }
}
