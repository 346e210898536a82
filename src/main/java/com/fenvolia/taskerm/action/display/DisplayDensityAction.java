/*
 * Defines the display density action. It supplies a DisplaySizeInput for new actions, a
 * DisplaySizeEdit for editing and a SetDisplaySizeAction to run it. getPermissions always returns
 * the write-secure-settings permissions, whatever the input. Title and description come from fixed
 * integer fields, and getDescriptionRes returns the same array resource for any arguments.
 */
package com.fenvolia.taskerm.action.display;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class DisplayDensityAction extends ActionBase {
    private final int defaultTitle;
    private final int defaultDescription = 24;

    @Override
    public Integer getDescriptionRes(Resources resources, int i, Action action) {
        return Integer.valueOf(R.array.display_density_sources);
    }

    public String[] getPermissions(Context context, DisplaySizeInput displaySizeInput) {
        return PermissionChecker.Companion.getWriteSecurePermissions();
    }

    @Override
    public DisplaySizeInput createInput() {
        // Mask 1 makes DisplaySizeInput's bitmask constructor use its own default for the first
        // argument in place of the null passed here.
        return new DisplaySizeInput(null, 1, null);
    }

    @Override
    public DisplaySizeEdit createEditHelper(ActionEdit actionEdit) {
        return new DisplaySizeEdit(actionEdit, this);
    }

    @Override
    public SetDisplaySizeAction createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new SetDisplaySizeAction(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultDescription() {
        return Integer.valueOf(this.defaultDescription);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    public DisplayDensityAction() {
        super(new ActionSpec(316, R.string.an_display_density, 40, 4, "display_density", 0, R.string.pl_size, "", 0, 1));
        this.defaultTitle = 5126;
    }

    @Override
    public String[] getPermissions(Context context, Object obj) {
        // Routes untyped calls to the typed overload. An argument of any type other than
        // DisplaySizeInput throws ClassCastException, while null passes through.
        return getPermissions(context, (DisplaySizeInput) obj);
    }
}
