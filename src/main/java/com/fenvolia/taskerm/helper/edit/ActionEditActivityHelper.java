/*
 * Fronts the ActionEdit activity for whichever ActionEditHelper suits the current action.
 * loadAction swaps in a helper from the action registry, and most other methods forward to that
 * held delegate, falling back to a fixed answer when none is set, so they can be called before any
 * action is loaded. Methods returning Unit give null with no delegate and Unit.INSTANCE after
 * forwarding, so callers can tell whether anything ran. The SIM chooser and spinner filling work
 * on the activity directly and ignore the delegate.
 */
package com.fenvolia.taskerm.helper.edit;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.ItemListDialog;
import com.fenvolia.taskerm.helper.ActivityPermissionHelper;
import com.fenvolia.taskerm.inputoutput.TaskerOutputs;
import com.fenvolia.taskerm.sms.SmsHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.SuccessResult;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.BundleArg;
import net.ixletro.android.taskerm.R;

public final class ActionEditActivityHelper extends ActivityPermissionHelper<ActionEdit> {
    public final Unit handleResult(Context context, int i, BundleArg bundleArg) {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.handleResult(context, i, bundleArg);
            return Unit.INSTANCE;
        }
        return null;
    }

    public final Unit handleAction(Action action, Integer i) {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.handleAction(action, i);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Per-action helper that stays null until loadAction finds a registry entry, and is replaced
     * or cleared on later loads. Each forwarding method reads it into a local once, before its
     * null check.
     */
    private ActionEditHelper<?> delegate;
    /**
     * Accepts an event value and does nothing with it.
     */
    public final void onEvent(int v) {}

    /**
     * Forwards the args and passes this helper along as the second argument.
     */
    public final void handleArgs(ArgsHolder args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.handleArgs(args, this);
        }
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    /**
     * Lists the SIM display names in a list dialog; SimCardListener writes the chosen one into the
     * given edit texts.
     */
    public final void showSimCardChooser(EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        Single dialog =
                DialogsKt.showArgsDialog(new ItemListDialog(getActivity(), R.string.pl_sim_card,
                        ArraysKt.toList(SmsHelper.Companion.getSimDisplayNames(getActivity())),false,null,
                    null,56,null));
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialogSingleChoice(Dialo…ames(activity).toList()))");
        subscribe(dialog, new SimCardListener(argEditTextViews));
    }

    /**
     * Same spinner fill as the event and state helpers, but with true as the third flag and no
     * callback.
     */
    public final void fillFromSpinners(Spinner[] argSpinners, EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argSpinners, "argSpinners");
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");

        selectCustomSettingBase(argSpinners, argEditTextViews, true, null);
    }

    /**
     * Returns true when no delegate is set.
     */
    public final boolean handleActivityResult(int i, boolean z) {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.handleActivityResult(i, z) : true;
    }

    /**
     * Returns false when no delegate is set; both arguments must be non-null.
     */
    public final boolean onResult(PermissionChecker permissions, FailureResult result) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(result, "result");
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.onResult(permissions, result) : false;
    }

    /**
     * Replaces the delegate only when the current one does not report i as enabled, which includes
     * having no delegate at all. The old delegate is dropped first, so an index with no registry
     * entry leaves none. When the current delegate reports i as enabled, it is kept as is.
     */
    public final void loadAction(int i) {
        ActionBase actionBase;
        if (!isActionEnabled(i)) {
            delegate = null;
            actionBase = (ActionBase) ActionRegistry.getAllActions().get(i);
            if (actionBase != null) {
                delegate = actionBase.createEditHelper(getActivity());
            }
        }
    }

    /** The output variables the action sets, as its edit helper declares them. */
    public final TaskerOutputs getOutputs(Context context) {
        TaskerOutputs outputs = new TaskerOutputs();
        ActionEditHelper delegate = this.delegate;
        // With no delegate the outputs stay empty; otherwise the delegate fills this same instance
        // using its current input.
        if (delegate != null) delegate.addOutputs(context, delegate.getInput(), outputs);
        return outputs;
    }

    public final boolean isActionEnabled(int i) {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.isActionEnabled(i) : false;
    }

    public final boolean isActionSupported(int i) {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.isActionSupported(i) : false;
    }

    public final Unit dispatchEvent(int i, int i2) {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.dispatchEvent(i, i2);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * False both with no delegate and when the delegate has no selection; otherwise compares the
     * delegate's selected id with i.
     */
    public final boolean isSelected(int i) {
        ActionEditHelper<?> delegate = this.delegate;
        Integer selectedId = delegate != null ? delegate.getSelectedId() : null;
        return selectedId != null && selectedId.intValue() == i;
    }

    public final String getTitle(int i) {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.getTitle(i) : null;
    }

    public final void showFields(int i, int value) {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) delegate.showFields(i, value);
    }

    /**
     * Defaults to shown with no delegate; otherwise the delegate decides from i and its own
     * applicability answer for i.
     */
    public final boolean isFieldShown(int i) {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate == null || delegate.isFieldEnabled(i, delegate.isFieldApplicable(i));
    }

    /**
     * Null, not an empty map, when no delegate is set.
     */
    public final Map<Integer, Function1<String, Unit>> getCallbacks() {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.getCallbacks() : null;
    }

    public final boolean canDo(int i) {
        ActionEditHelper<?> delegate = this.delegate;
        return delegate != null ? delegate.canDo(i) : false;
    }

    public final Unit reset() {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.reset();
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Falls back to a new SuccessResult both when no delegate is set and when the delegate yields
     * null, so callers always get a non-null result.
     */
    public final ExecutionResult getOrCreateState() {
        ExecutionResult result;
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null && (result = delegate.getOrCreateState()) != null) {
            return result;
        }
        return (ExecutionResult) new SuccessResult();
    }

    public final Unit show() {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.show();
            return Unit.INSTANCE;
        }
        return null;
    }

    public final Unit hide() {
        ActionEditHelper<?> delegate = this.delegate;
        if (delegate != null) {
            delegate.hide();
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * The base constructor receives the activity before the null check runs.
     */
    public ActionEditActivityHelper(ActionEdit activity) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
}
