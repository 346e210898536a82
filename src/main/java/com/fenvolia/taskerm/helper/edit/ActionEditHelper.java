package com.fenvolia.taskerm.helper.edit;

import android.content.Context;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.helper.BaseHelper;
import com.fenvolia.taskerm.inputoutput.TaskerOutputs;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.BundleArg;
import net.ixletro.android.taskerm.R;

/**
 * An action's own part of the action editor. ActionEditActivityHelper hands the editor's events to it;
 * by default it adds nothing to the plain argument fields.
 */
public class ActionEditHelper<TInput> extends BaseHelper {
    private final ActionEdit actionEdit;
    private final ActionBase<TInput, ?, ?> actionBase;

    public ActionEditHelper(ActionEdit actionEdit, ActionBase<TInput, ?, ?> actionBase) {
        super(actionEdit);
        this.actionEdit = actionEdit;
        this.actionBase = actionBase;
    }

    /** Shows dialog in the editor; onResult, when given, gets its answer. */
    public static void showDialog(ActionEditHelper<?> helper, Single<?> dialog, Consumer onResult, int mask, Object marker) {
        BaseHelper.subscribe$default(helper, dialog, onResult, onResult == null ? 2 : 0, null);
    }

    /** Shows the tip textRes in the editor. */
    public static void showTipDialog(ActionEditHelper<?> helper, int textRes, int unused, int mask, Object marker) {
        showDialog(helper, DialogsKt.showOkDialog(helper.getActionEdit(), R.string.tip_dialog_title, textRes), null, 2, null);
    }

    /**
     * Lets the user pick one of items; the pick is added to the argument at argPosition, after
     * current and a separator (a comma when none is given).
     */
    public static void pickFromList(ActionEditHelper<?> helper, java.util.List<?> items, int titleRes, int argPosition,
                                    ActionEditActivityHelper helper2, String current, String separator, boolean unused,
                                    Object unused2, Object unused3, int mask, Object marker) {
        String sep = separator != null ? separator : ",";
        showDialog(helper, DialogsKt.showArgsDialog(new com.fenvolia.taskerm.dialog.ItemListDialog(helper.getActionEdit(), titleRes, items, false, null, null, 48, null)),
                (Consumer) result -> {
                    Object item = ((com.fenvolia.taskerm.dialog.MessageWrapper) result).getPayload();
                    // an item that is a StringSource is saved as its string (an id), not its label
                    Object text = item instanceof StringSource ? ((StringSource) item).getString() : item;
                    if (item != null)
                        helper.getActionEdit().setArgText(argPosition, current == null || current.isEmpty() ? text.toString() : current + sep + text);
                }, 0, null);
    }

    public final ActionEdit getActionEdit() {
        return actionEdit;
    }

    public final ActionBase<TInput, ?, ?> getActionBase() {
        return actionBase;
    }

    /** A new input holding the values of the action being edited. */
    public final TInput getInput() {
        return actionEdit.bindInput(actionBase.createInput());
    }

    /** The output variables the action sets, for the editor's list. */
    public void addOutputs(Context context, TInput input, TaskerOutputs outputs) {
    }

    /** Whether this helper edits the action with this code. */
    public boolean isActionEnabled(int code) {
        return code == actionBase.getTaskerCode();
    }

    public boolean isActionSupported(int i) {
        return false;
    }

    /** Whether argument i has a button of this helper's. */
    public boolean canDo(int i) {
        return false;
    }

    /** The button of argument args.getPosition() was clicked. */
    public void handleArgs(ArgsHolder args, ActionEditActivityHelper helper, TInput input) {
    }

    public final void handleArgs(ArgsHolder args, ActionEditActivityHelper helper) {
        handleArgs(args, helper, getInput());
    }

    /** A checkbox changed; false keeps it from changing. */
    public boolean handleActivityResult(int i, boolean checked) {
        return true;
    }

    public boolean onResult(PermissionChecker permissions, FailureResult result) {
        return false;
    }

    public void handleResult(Context context, int i, BundleArg bundleArg) {
    }

    public void handleAction(Action action, Integer i) {
    }

    public void dispatchEvent(int i, int i2) {
    }

    /** Number field i now holds value: a helper may refresh the fields that depend on it. */
    public void showFields(int i, int value) {
    }

    /** Whether field i is hidden for the values the fields hold now. */
    public boolean isFieldApplicable(int i) {
        return false;
    }

    /** Whether field i is shown, given whether isFieldApplicable hides it. */
    public boolean isFieldEnabled(int i, boolean hidden) {
        return !hidden;
    }

    /** What field i's text changes run, by field; null for none. */
    public Map<Integer, Function1<String, Unit>> getCallbacks() {
        return null;
    }

    public Integer getSelectedId() {
        return null;
    }

    /** Text shown after field i's label, such as its unit; null for none. */
    public String getTitle(int i) {
        return null;
    }

    public void reset() {
    }

    public ExecutionResult getOrCreateState() {
        return null;
    }

    public void show() {
    }

    public void hide() {
    }
}
