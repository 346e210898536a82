/*
 * Holds tether commands in the order they will be tried and runs them until one returns. The
 * contains, indexOf, lastIndexOf and remove overrides answer not-found for anything that isn't an
 * ExecutableTetherCommand, and otherwise delegate to ArrayList. runFirstAvailable tries each
 * command in turn and sends every thrown error to the logger given at construction. A
 * SecurityException naming TETHER_PRIVILEGED stops the search with a system-app hint; other errors
 * move on to the next command.
 */
package com.fenvolia.taskerm.tether;

import com.fenvolia.taskerm.util.BugReporter;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.R;

final class TetherCommandList extends ArrayList<ExecutableTetherCommand> {
    /**
     * Gets one message per command that throws, naming the command's class and the error message.
     */
    private final Function1<String, Unit> errorLogger;

    public TetherCommandList(Function1<? super String, Unit> debugger, ExecutableTetherCommand... doers) {
        // The varargs become a mutable list, so argument order is the order runFirstAvailable
        // tries them.
        super(ArraysKt.toMutableList(doers));
        this.errorLogger = (Function1<String, Unit>) debugger;
    }

    @Override
    public final boolean contains(Object obj) {
        // Objects of another type return false without reaching ArrayList.contains; indexOf,
        // lastIndexOf and remove below follow the same pattern with -1 or false.
        return obj instanceof ExecutableTetherCommand ? containsDoer((ExecutableTetherCommand) obj) : false;
    }

    public boolean containsDoer(ExecutableTetherCommand tetherCommand2) {
        return super.contains(tetherCommand2);
    }

    public int doerCount() {
        return super.size();
    }

    @Override
    public final int size() {
        return doerCount();
    }

    @Override
    public final int indexOf(Object obj) {
        return obj instanceof ExecutableTetherCommand ? indexOfDoer((ExecutableTetherCommand) obj) : -1;
    }

    public int indexOfDoer(ExecutableTetherCommand tetherCommand2) {
        return super.indexOf(tetherCommand2);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof ExecutableTetherCommand ? lastIndexOfDoer((ExecutableTetherCommand) obj) : -1;
    }

    public int lastIndexOfDoer(ExecutableTetherCommand tetherCommand2) {
        return super.lastIndexOf(tetherCommand2);
    }

    @Override
    public final boolean remove(Object obj) {
        return obj instanceof ExecutableTetherCommand ? removeDoer((ExecutableTetherCommand) obj) : false;
    }

    public boolean removeDoer(ExecutableTetherCommand tetherCommand2) {
        return super.remove(tetherCommand2);
    }

    /**
     * Whatever the first non-throwing command returns is the result, even a FailureResult, so
     * later commands are skipped. With an empty list, or when all throw without the privilege
     * case, the result is the unsupported-device failure.
     */
    public final ExecutionResult runFirstAvailable() {
        FailureResult failureResult;
        Iterator<ExecutableTetherCommand> it = iterator();
        while (true) {
            if (!it.hasNext()) {
                failureResult = new FailureResult("Device doesn't support Wifi Tether");
                break;
            }
            ExecutableTetherCommand tetherCommand2 = it.next();
            try {
                // Any Throwable is caught here, including Errors, so one broken command cannot
                // stop the search.
                return tetherCommand2.execute();
            } catch (Throwable th) {
                this.errorLogger.invoke("Couldn't do with " + tetherCommand2.getClass() + ": " + th.getMessage());
                // Find the first SecurityException in the cause chain
                Iterator<Throwable> it2 = BugReporter.causeChain(th).iterator();
                Throwable securityException;
                while (true) {
                    if (!it2.hasNext()) {
                        securityException = null;
                        break;
                    }
                    securityException = it2.next();
                    if (securityException instanceof SecurityException) {
                        break;
                    }
                }
                // Only the first SecurityException is checked, case-sensitively, against its
                // toString (class name plus message). For example, a chain of
                // InvocationTargetException then SecurityException mentioning TETHER_PRIVILEGED
                // ends the loop. A SecurityException without that text continues with the next
                // command.
                if (securityException == null || !StringsKt.contains((CharSequence) securityException.toString(), (CharSequence) "TETHER_PRIVILEGED", false)) {
                    continue;
                } else {
                    // The hint text is formatted with the Context of the command that just failed.
                    failureResult = new FailureResult("Unfortunately your device is blocking you from using this function.\n\nThe only way to use it is if you have a rooted device and by making Tasker a system app: \n\n" + TaskerUtilKt.getFormattedString(R.string.hint_make_tasker_system_app, tetherCommand2.getContext(), new Object[0]));
                    break;
                }
            }
        }
        return failureResult;
    }
}
