/*
 * Base for configurable actions, tying an ActionSpec to factories for its input object, its edit
 * helper and its execute helper, all sharing the TInput type. The tasker code is read from the
 * spec once, at construction. Subclasses may override the description and permission hooks, which
 * return null by default.
 */
package com.fenvolia.taskerm.action;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;

public abstract class ActionBase<TInput, THelperEdit extends ActionEditHelper<TInput>,
        THelperExecute extends SettingExecuteHelper<TInput>> {

    private Integer defaultTitle;
    private Integer defaultDescription;
    private final ActionSpec spec;
    private final int taskerCode;

    public ActionBase(ActionSpec spec) {
        Intrinsics.checkNotNullParameter(spec, "spec");
        this.spec = spec;
        // Cached once, so getTaskerCode does not go back to the spec.
        this.taskerCode = spec.getTaskerCode();
    }

    /**
     * Returns null for every resource and action; subclasses may override it.
     */
    public Integer getDescriptionRes(Resources res, int action, Action actionInstance) {
        Intrinsics.checkNotNullParameter(res, "res");
        return null;
    }

    public final String variableReference(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Builds a variable reference by prefixing a percent sign, e.g. "name" becomes "%name"; an
        // empty name gives just "%".
        return "%" + name;
    }

    public abstract THelperExecute createExecuteHelper(ExecuteService service, Action action, Bundle vars);

    public abstract THelperEdit createEditHelper(ActionEdit actionEdit);

    public abstract TInput createInput();

    /**
     * Returns null for every input by default; subclasses may override it to list the permissions
     * an input needs.
     */
    public String[] getPermissions(Context context, TInput input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public Integer getDefaultTitle() {
        return this.defaultTitle;
    }

    public Integer getDefaultDescription() {
        return this.defaultDescription;
    }

    public final int getTaskerCode() {
        return this.taskerCode;
    }

    public final ActionSpec getSpec() {
        return this.spec;
    }
}
