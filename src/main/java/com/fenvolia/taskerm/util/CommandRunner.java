/*
 * Runs the shell command described by CommandArgs when invoked. It passes the async flag, timeout
 * and command text to ShellExecutor.runCommands and uses the returned int as the exit code.
 */
package com.fenvolia.taskerm.util;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import net.ixletro.android.taskerm.ShellExecutor;

final class CommandRunner extends Lambda<CommandOutput> implements Function0<CommandOutput> {
    final CommandArgs args;

    CommandRunner(CommandArgs commandArgs) {
        super(0);
        this.args = commandArgs;
    }

    public final CommandOutput runShellCommand() {
        // Two fresh lists go to runCommands and become, in this order, the output and error lists
        // of the CommandOutput.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        return new CommandOutput(ShellExecutor.runCommands(this.args.isAsync(), this.args.getTimeoutMillis(), new String[]{this.args.getCommand()}, arrayList, arrayList2), arrayList, arrayList2);
    }

    @Override
    public CommandOutput invoke() {
        return runShellCommand();
    }
}
