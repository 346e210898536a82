/*
 * Runs the shell ping command for the host and count in PingParams, blocks until it finishes, and
 * parses the last output line. Any error output, a missing last line or a summary without "= "
 * ends in a FailureResult. Otherwise, the three slash-separated timings are written into the task
 * variables whose names PingParams supplies. Unset names or missing values are skipped without
 * failing.
 */
package com.fenvolia.taskerm.action.net;

import static android.os.Build.VERSION_CODES.P;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.CommandArgs;
import com.fenvolia.taskerm.util.CommandOutput;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.Shell;
import com.fenvolia.taskerm.util.StringUtil;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * Pings a host and stores the minimum, average and maximum round-trip times in the requested variables.
 */
@TargetApi(P)
public final class NetPingExecutor extends SettingExecuteHelper<PingParams> {
    public NetPingExecutor(
            ExecuteService service, Action action, Bundle taskVars, ActionBase<PingParams, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(PingParams input) {
        // The host is wrapped in single quotes, so a host containing spaces or shell characters
        // stays one argument; count is inserted as its decimal text.
        var commandArgs = new CommandArgs("ping -c " + input.getCount() + " " + shellQuote(input.getHost()), false, 10000L);
        // blockingGet holds the calling thread until the shell call produces its output.
        var commandOutput = Shell.Companion.runArgs(commandArgs).blockingGet();
        if (commandOutput.getError().size() > 0) {
            // Any line on the error stream fails the whole action, and those lines become the
            // message joined by newlines, even if the output stream also holds a summary.
            return new FailureResult(String.join("\n", commandOutput.getError()));
        }
        // Only the final output line is examined, because that is where ping prints its timing
        // summary; empty output yields null here.
        String lastLine = (String) CollectionsKt.lastOrNull((List) commandOutput.getOutput());
        String timesText = lastLine != null ? StringUtil.getBefore(lastLine, " ms") : null;
        if (timesText == null) {
            return new FailureResult("No output to read");
        }
        // The summary looks like "... = min/avg/max/mdev"
        String values = CollectionsKt.getOrNull(StringsKt.split(timesText, new String[]{"= "}, false, 0), 1);
        if (values == null) {
            return new FailureResult("Bad output format: " + timesText);
        }
        // Example: "10.1/12.3/15.0/1.2" splits into four parts, where index 0 is min, 1 is avg, 2
        // is max and the fourth is not used.
        final List<String> parts = StringsKt.split(values, new String[]{"/"}, false, 0);

        class VariableSetter extends Lambda implements Function2 {
            VariableSetter() {
                super(2);
            }

            /**
             * Writes the part at position into the task variable called name; returns null without
             * writing when name is null or parts has no such index.
             */
            public final Unit set(String name, int position) {
                if (name != null) {
                    String value = CollectionsKt.getOrNull(parts, position);
                    if (value != null) {
                        TaskerUtilKt.putBundleValue(NetPingExecutor.this.getTaskVars(),
                                (Context) NetPingExecutor.this.getService(), name, value, null);
                        return Unit.INSTANCE;
                    }
                }
                return null;
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                // Function2 entry point: the position may arrive as any Number and is narrowed
                // with intValue.
                return set((String) p1, ((Number) p2).intValue());
            }
        }
        var variableSetter = new VariableSetter();
        String varMin = input.getVarMin();
        if (varMin != null) {
            variableSetter.set(varMin, 0);
        }
        String varAverage = input.getVarAverage();
        if (varAverage != null) {
            variableSetter.set(varAverage, 1);
        }
        String varMax = input.getVarMax();
        if (varMax != null) {
            variableSetter.set(varMax, 2);
        }
        // Success is returned even when some variables were not written because their part was
        // missing.
        return new SuccessResult();
    }

    private static String shellQuote(String value) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen): for example O'Brien
        // becomes 'O'\''Brien'. A null value becomes the text 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
