/*
 * Carries out one run of an action and turns its outcome into a result code. run first checks the
 * action's minimum API level. It then builds a fresh input from the ActionBase, fills it from the
 * action's arguments, and checks the permissions that input requires. Next it calls the subclass's
 * execute, catching any Throwable. Any payload is stored as task variables, and on failure %errmsg
 * is set. Finally handleResult maps the outcome to -3 for failure or to getDefaultResultCode,
 * which is -5 unless overridden. All argument reads and variable writes share the same service,
 * action and taskVars bundle.
 */
package com.fenvolia.taskerm.helper.setting;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.inputoutput.ToggleState;
import com.fenvolia.taskerm.inputoutput.InputBinder;
import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.inputoutput.OutputHandler;
import com.fenvolia.taskerm.inputoutput.method.MethodOutput;
import com.fenvolia.taskerm.inputoutput.method.MethodOutputBuilder;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.ApiLevelGate;
import com.fenvolia.taskerm.util.BoundProperty;
import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.BugReporter;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringUtil;
import com.fenvolia.taskerm.util.TaskerUtilKt;
import com.fenvolia.taskerm.util.ToggleCount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.BoolArg;
import net.ixletro.android.taskerm.EditConstants;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.TaskerLog;

public abstract class SettingExecuteHelper<TInput> {


    private final ExecuteService service;
    private final Action action;
    /**
     * This bundle of task-local variables is passed to every string and integer argument
     * resolution and to every variable or array write.
     */
    private final Bundle taskVars;
    private final ActionBase<TInput, ?, ?> actionBase;

    public final ExecuteService getService() {
        return this.service;
    }

    public final Action getAction() {
        return this.action;
    }

    public final Bundle getTaskVars() {
        return this.taskVars;
    }

    public final ActionBase<TInput, ?, ?> getActionBase() {
        return this.actionBase;
    }

    public SettingExecuteHelper(
            ExecuteService service,
            Action action,
            Bundle taskVars,
            ActionBase<TInput, ?, ?> actionBase
    ) {
        this.service = service;
        this.action = action;
        this.taskVars = taskVars;
        this.actionBase = actionBase;
    }

    /**
     * Maps an outcome to a code. A FailureResult logs its message and gives -3. A value that is
     * not a Result, or a successful Result, gives getDefaultResultCode. A failed Result logs its
     * error message when there is one and gives -3.
     */
    private int handleResult(ExecutionResult result) {
        if (result instanceof FailureResult) {
            TaskerLog.logDebug("E", ((FailureResult) result).getMessage());
            return -3;
        }

        // Any ExecutionResult that is neither a FailureResult nor a Result is treated as success,
        // whatever its isSuccess value.
        if (!(result instanceof Result) || result.isSuccess()) {
            return getDefaultResultCode();
        }

        ErrorInfo errorInfo = ((Result) result).getError();
        if (errorInfo != null) {
            String errorMessage = errorInfo.getErrorMessage();
            if (errorMessage != null) {
                TaskerLog.logDebug("E", errorMessage);
            }
        }
        return -3;
    }

    /**
     * Writes each output to a task variable named by actionBase.variableReference. A scalar output
     * is stored as its String.valueOf text, so a null value becomes "null". An array output is
     * stored as a list.
     */
    private void setOutputVariables(MethodOutputBuilder outputs) {
        Iterator iterator = outputs.iterator();
        while (iterator.hasNext()) {
            MethodOutput output = (MethodOutput) iterator.next();
            if (!output.isArray()) {
                setVariable(actionBase.variableReference(output.getName()), String.valueOf(output.getValue()));
            } else {
                // The array store takes the reference with its "()" suffix removed.
                String string = StringUtil.removeSuffix(
                        actionBase.variableReference(output.getName()),
                        "()"
                );
                Object[] values = (Object[]) output.getValue();
                if (values == null) {
                    // A null array is stored as an empty list, so setArrayVariable never receives
                    // null.
                    values = new Object[0];
                }
                setArrayVariable(
                        string,
                        values
                );
            }
        }
    }

    /**
     * Fills each bound property of the input through InputBinder, using the resolver below to turn
     * the property's annotation index into a value.
     */
    private void bindInputs(TInput input) {
        // Resolves each bound input property from the action's arguments
        final class ArgResolver extends Lambda<Object> implements Function1<BoundProperty<? extends TInput, MethodInput>, Object> {
            ArgResolver() {
                super(1);
            }

            public final Object resolveArg(BoundProperty<? extends TInput, MethodInput> it) {
                Class<?> type = it.getPropertyType();
                MethodInput methodInput = it.getAnnotation();
                int index = methodInput.getIndex();

                // A property whose value is already a Class is returned unchanged and is not read
                // from the action.
                if (it.getValue() instanceof Class) {
                    return it.getValue();
                }

                if (methodInput.isStringArg()) {
                    // This reads the raw string, so an empty argument stays empty here, whereas
                    // getArg(String.class) would turn it into null.
                    return getStringArg(index);
                }
                if (ToggleState.class.equals(type)) {
                    // ToggleState reads the boolean argument's integer value as the enum index.
                    BoolArg actionArg = getAction().getBoolArg(index);
                    return TaskerUtilKt.enumFromIndex(actionArg.getValueAsInt(), ToggleState.class);
                }
                return getArg(index, type);
            }

            @Override
            public Object invoke(BoundProperty<? extends TInput, MethodInput> obj) {
                return resolveArg(obj);
            }
        }
        InputBinder.bind(input, new ArgResolver());
    }

    /**
     * A MethodOutputBuilder payload is written directly. Any other payload first has its outputs
     * collected by OutputHandler from its runtime class, so storeResult needs a non-null result.
     */
    private void storeResult(Object result) {
        if (result instanceof MethodOutputBuilder) {
            setOutputVariables((MethodOutputBuilder) result);
        } else {
            MethodOutputBuilder builder = new MethodOutputBuilder();
            OutputHandler.addOutputs(builder, service, result.getClass(), result, null, false, null, 56, null);
            setOutputVariables(builder);
        }
    }

    protected abstract ExecutionResult execute(TInput input);

    /**
     * Resolves argument index as clzz. An enum takes its ordinal from service.getArgIndex. A
     * String returns null when the argument is null or empty. An int or Integer is resolved
     * against taskVars. A boolean or Boolean comes from service.getBooleanArg. Every other type
     * returns null. For example, getArg(0, Integer.class) resolves the first int argument,
     * including any variable substitution.
     */
    public final <T> T getArg(int index, Class<T> clzz) {
        if (clzz.isEnum()) {
            int index2 = service.getArgIndex(this.action, index);
            return TaskerUtilKt.enumFromIndex(index2, clzz);
        }

        if (String.class.equals(clzz)) {
            String arg = service.getStringArg(this.action, index, this.taskVars);
            if (arg == null || arg.length() == 0) {
                return null;
            }
            return (T) arg;
        } else {
            if (int.class.equals(clzz) || Integer.class.equals(clzz)) {
                // The cast through Object lets the resolved int be returned as the generic T.
                return (T) (Object) action.getIntArg(index).resolve(service, taskVars);
            } else if (Boolean.class.equals(clzz) || boolean.class.equals(clzz)) {
                return (T) (Object) service.getBooleanArg(this.action, index);
            }
            return null;
        }
    }

    public final String getStringArg(int index) {
        return service.getStringArg(this.action, index, this.taskVars);
    }

    public final void setVariable(
            String name,
            String value) {
        EditConstants.setVariable(this.service, name, value, true, this.taskVars, this.action.getName());
    }

    public final void setListVariable(
            String name,
            List<String> value) {
        EditConstants.setArray(this.service, name, value, this.taskVars);
    }

    public final void setArrayVariable(
            String name,
            Object[] value) {
        // The list is sized to the array length up front, because it receives exactly one string
        // per element.
        List<String> strings = new ArrayList<>(value.length);
        // Each element is stored through String.valueOf, so a null element becomes the text "null".
        for (Object element : value) {
            strings.add(String.valueOf(element));
        }
        this.setListVariable(name, strings);
    }

    public boolean shouldRun() {
        return true;
    }

    /**
     * handleResult returns this code for successful outcomes unless a subclass overrides
     * getDefaultResultCode.
     */
    private final int defaultResultCode = -5;

    protected int getDefaultResultCode() {
        return this.defaultResultCode;
    }


    /**
     * Each call asks the ActionBase for a new input, so bindInputs in run always fills a fresh
     * object.
     */
    public final TInput getInput() {
        return actionBase.createInput();
    }

    //region run

    public final int run() {
        // The gate is looked up by the action's code. When it is not enabled, the run stops before
        // any input is built, and the failure text includes the required Android version name.
        ToggleCount count = ApiLevelGate.getMinApisActions().resolve(getAction().getCode());
        if (!count.isEnabled()) {
            return handleResult(new FailureResult(
                    TaskerUtilKt.getFormattedString(R.string.tip_need_min_api, service,
                            new Object[]{AndroidVersion.versionChecks.versionName(count.getCount())})
            ));
        }

        TInput taskerInput = getInput();
        bindInputs(taskerInput);
        // Permissions are requested only after binding, because getPermissions receives the filled
        // input and may depend on its values.
        final String[] permissions = actionBase.getPermissions(service, taskerInput);
        if (permissions != null) {
            PermissionChecker checker = new PermissionChecker(service, 241, Arrays.copyOf(
                    permissions,
                    permissions.length
            ));
            // When permissions are missing, notifications are subscribed and the run fails with a
            // message listing the missing permission labels, without calling execute.
            if (!checker.isNormalGranted()) {
                checker.buildNotifications().subscribe();
                return handleResult(new FailureResult("Missing permissions: " + TextUtils.join(", ", checker.getMissingPermissionLabels())));
            }
        }

        ExecutionResult result;
        // Catching Throwable means any exception or error from execute becomes a FailureResult, so
        // run still sets %errmsg and returns a code.
        try {
            result = execute(taskerInput);
        } catch (Throwable error) {
            TaskerLog.logError(
                    "E",
                    "Error helper execute: " + BugReporter.stackTraceToString(error)
            );
            result = new FailureResult(error);
        }

        if (result instanceof Result) {
            Result methodResult = (Result) result;
            Object payload = methodResult.getPayload();
            // The payload is stored even when the Result failed, so outputs are written before
            // %errmsg.
            if (payload != null) {
                storeResult(payload);
            }

            if (!result.isSuccess()) {
                ErrorInfo errorInfo = methodResult.getError();
                String errorMessage;
                // When the error or its message is null, %errmsg is set to "Unknown error".
                if (errorInfo == null || (errorMessage = errorInfo.getErrorMessage()) == null) {
                    errorMessage = "Unknown error";
                }
                setVariable(
                        "%errmsg",
                        errorMessage
                );
            }
        }

        // A FailureResult puts its message in %errmsg as well. handleResult then logs that message
        // and returns -3.
        if (result instanceof FailureResult) {
            setVariable(
                    "%errmsg",
                    ((FailureResult) result).getMessage()
            );
        }


        return handleResult(result);
    }
    //endregion
}
