/*
 * Declares the navigation bar action as a prompt-style action with three text arguments: left,
 * center and right. createPrompt turns a value into a write of the secure setting sysui_nav_bar,
 * and NavigationBarKt.applyNavigationBarSetting builds a fresh NavigationBarAction just to call
 * it. Editing goes through NavigationBarEdit, running goes through NavigationBarSettingAction, and
 * the default input is a new NavigationBarSetting. Every input asks for the same
 * write-secure-settings permissions.
 */
package com.fenvolia.taskerm.action.device;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.settings.SecureSettingValue;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class NavigationBarAction extends PromptActionBase {
    /**
     * Set only in the constructor, to 5165, and returned as is by getDefaultTitle.
     */
    private final int defaultTitle;

    /**
     * Input is ignored; the same write-secure permission list is returned for any setting.
     */
    public String[] getPermissions(Context context, NavigationBarSetting navigationBarSetting) {
        return PermissionChecker.Companion.getWriteSecurePermissions();
    }

    public NavigationBarSetting newDefaultInput() {
        return new NavigationBarSetting();
    }

    public NavigationBarEdit newEditHelper(ActionEdit actionEdit) {
        return new NavigationBarEdit(actionEdit, this);
    }

    public NavigationBarSettingAction newExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        return new NavigationBarSettingAction(service, action, taskVars, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return this.defaultTitle;
    }

    @Override
    public SecureSettingValue createPrompt(Context context, String value) {
        // The value goes unchanged into a Secure-type setting named sysui_nav_bar;
        // NavigationBarKt.applyOrRemove removes that setting, rather than writing it, when the
        // value is empty.
        return new SecureSettingValue(SettingType.Secure, "sysui_nav_bar", value, false, 0, 0, 48, null);
    }

    public NavigationBarAction() {
        // Arguments in order: left, center, right, each a text argument with the same spec string.
        super(new ActionSpec(329, R.string.an_navigation_bar, 55, 4, "navigation_bar", 1, R.string.pl_left, "t:1:?", 0, 1, 1, R.string.pl_center, "t:1:?", 0, 1, 1, R.string.pl_right, "t:1:?", 0, 1));
        this.defaultTitle = 5165;
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit edit) {
        return this.newEditHelper(edit);
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle bundle) {
        return this.newExecuteHelper(service, action, bundle);
    }

    @Override
    public Object createInput() {
        return this.newDefaultInput();
    }

    @Override
    public String[] getPermissions(Context context, Object input) {
        return this.getPermissions(context, (NavigationBarSetting) input);
    }
}
