/*
 * Runs shell commands as RxJava Singles. runArgs wraps a CommandRunner with
 * RxUtils.fromCallableInBackground. The other helpers build CommandArgs or map the resulting
 * CommandOutput to text or a boolean. Commands built from a plain string get a 10000 ms timeout
 * unless one is given.
 */
package com.fenvolia.taskerm.util;

import com.fenvolia.taskerm.rx.RxUtils;

import io.reactivex.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Shell {
    public static final Companion Companion = new Companion(null);
    /**
     * Set up once when the class loads. It runs "settings list global" with a 20000 ms timeout and
     * maps the result to true only when there was output and no error text.
     */
    private static final Single<Boolean> globalSettingsCheck = Companion.runArgs(new CommandArgs("settings list global", true, 20000)).map(HasOutputPredicate.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Single<String> runForOutput(CommandArgs commandArgs) {
            Intrinsics.checkParameterIsNotNull(commandArgs, "args");
            return runArgs(commandArgs).map(OutputToText.INSTANCE);
        }

        public final Single<CommandOutput> sendKeyEvent(int i) {
            // Builds the command from the number, so 4 runs "input keyevent 4" with the 10000 ms
            // default timeout.
            return runCommandWithTimeout$default(this, "input keyevent " + i, 0, 2, null);
        }

        public final Single<CommandOutput> runArgs(CommandArgs commandArgs) {
            Intrinsics.checkParameterIsNotNull(commandArgs, "args");
            return RxUtils.fromCallableInBackground(new CommandRunner(commandArgs));
        }

        public static /* synthetic */ Single runCommandWithTimeout$default(Companion companion, String str, long j, int i, Object obj) {
            // Bit 2 of the mask replaces the timeout with 10000, so runCommand("ls") runs with a
            // 10000 ms timeout.
            if ((i & 2) != 0) {
                j = 10000;
            }
            return companion.runCommandWithTimeout(str, j);
        }

        public final Single<CommandOutput> runCommandWithTimeout(String str, long j) {
            Intrinsics.checkParameterIsNotNull(str, "command");
            return runArgs(new CommandArgs(str, true, j));
        }
    }

    public static final Single<Boolean> getGlobalSettingsCheck() {
        return globalSettingsCheck;
    }

    public static final Single<CommandOutput> sendKeyEvent(int i) {
        return Companion.sendKeyEvent(i);
    }

    public static final Single<CommandOutput> runCommand(String str) {
        return Companion.runCommandWithTimeout$default(Companion, str, 0, 2, null);
    }
}
