/*
 * Defines the status bar icons action, which runs through PromptActionBase. createPrompt writes
 * the given text to the Secure setting icon_blacklist. IconsInput holds the input,
 * StatusBarIconsEdit edits it, and HideIconsAction runs it with the bundle as its last argument.
 * Only the write-secure permissions are requested, whatever the input.
 */
package com.fenvolia.taskerm.action.display;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class StatusBarIconsAction extends PromptActionBase {
    private final int defaultTitle;
    private final int defaultDescription = 23;

    public String[] getPermissions(Context context, IconsInput iconsInput) {
        return PermissionChecker.Companion.getWriteSecurePermissions();
    }

    @Override
    public IconsInput createInput() {
        // Mask 1 lets IconsInput pick its own default for the first argument.
        return new IconsInput(null, 1, null);
    }

    @Override
    public StatusBarIconsEdit createEditHelper(ActionEdit actionEdit) {
        return new StatusBarIconsEdit(actionEdit, this);
    }

    @Override
    public HideIconsAction createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new HideIconsAction(executeService, action, this, bundle);
    }

    @Override
    public Integer getDefaultDescription() {
        return Integer.valueOf(this.defaultDescription);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    @Override
    public SecureSettingValue createPrompt(Context context, String str) {
        // str becomes the setting value without any change or check.
        return new SecureSettingValue(SettingType.Secure, "icon_blacklist", str, false, 0, 0, 48, null);
    }

    public StatusBarIconsAction() {
        super(new ActionSpec(907, R.string.an_status_bar_icons, 40, 4, "status_bar_icons", 1, R.string.pl_icons_to_hide, "t:1:?", 0, 1));
        this.defaultTitle = 5126;
    }

    @Override
    public String[] getPermissions(Context context, Object obj) {
        // Casts to IconsInput for the typed overload, which ignores both of its arguments.
        return getPermissions(context, (IconsInput) obj);
    }
}
