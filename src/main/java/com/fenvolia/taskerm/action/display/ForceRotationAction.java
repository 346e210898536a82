/*
 * Defines the force rotation action, which runs through PromptActionBase. createPrompt turns the
 * chosen mode into "1" or "0" and wraps it in a System SecureSettingValue for
 * accelerometer_rotation. ForceRotationSettingAction executes the action and OverlayPermissionEdit
 * edits it. The permissions requested depend on the input's alternative method flag.
 */
package com.fenvolia.taskerm.action.display;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import kotlin.collections.ArraysKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class ForceRotationAction extends PromptActionBase {
    private final int defaultTitle;

    public String[] getPermissions(Context context, RotationInput rotationInput) {
        // When isNullOrFalse holds for the alternative method flag, it returns the write-settings
        // and write-secure permissions joined into one array, write-settings first. A null input
        // passes null to that check. Otherwise only the overlay permissions are requested.
        return TaskerUtilKt.isNullOrFalse(rotationInput != null ? rotationInput.getAlternativeMethod() : null) ? ArraysKt.plus(PermissionChecker.Companion.getWriteSettingsPermissions(), PermissionChecker.Companion.getWriteSecurePermissions()) : PermissionChecker.Companion.getOverlayPermissions();
    }

    @Override
    public ForceRotationSettingAction createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new ForceRotationSettingAction(executeService, action, this);
    }

    @Override
    public OverlayPermissionEdit createEditHelper(ActionEdit actionEdit) {
        return new OverlayPermissionEdit(actionEdit, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    @Override
    public SecureSettingValue createPrompt(Context context, String str) {
        return new SecureSettingValue(SettingType.System, "accelerometer_rotation", toAccelerometerRotation(str), false, 0, 0, 48, null);
    }

    // Mode "0" turns accelerometer rotation on, any other mode turns it off.
    private final String toAccelerometerRotation(String str) {
        String str2 = "0";
        // The hash test is only a shortcut: "0".hashCode() is 48, so the result matches a plain
        // equals test. For example, "0" gives "1" and "2" gives "0". A null str throws
        // NullPointerException at hashCode.
        return str.hashCode() == 48 && str.equals(str2) ? "1" : str2;
    }

    @Override
    public RotationInput createInput() {
        // Mask 3 lets RotationInput pick its own defaults for both arguments.
        return new RotationInput(null, null, 3, null);
    }

    @Override
    public Integer getDescriptionRes(Resources resources, int i, Action action) {
        return Integer.valueOf(R.array.force_rotation_sources);
    }

    public ForceRotationAction() {
        super(new ActionSpec(318, R.string.an_force_rotation, 40, 4, "force_rotation", 0, R.string.pl_mode, "", 0, 1, 3, R.string.pl_alternative_method, "", 0, 0));
        this.defaultTitle = 5126;
    }

    @Override
    public String[] getPermissions(Context context, Object obj) {
        return getPermissions(context, (RotationInput) obj);
    }
}
