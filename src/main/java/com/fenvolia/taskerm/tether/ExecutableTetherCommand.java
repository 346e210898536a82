/*
 * Runs a tether command by calling a reflective Method and turning the outcome into an
 * ExecutionResult. The nested helper creates a single-value subject and hands it to the command's
 * createArgs. It then invokes the command's Method on its target with those arguments. For a
 * starting command it blocks until something completes the subject.
 */
package com.fenvolia.taskerm.tether;

import android.os.ResultReceiver;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.SuccessResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

interface ExecutableTetherCommand extends TetherCommand, TetherReceiverProvider, TetherCounter {
    ExecutionResult execute() throws IOException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;

    final class TetherCommandKt {
        public static ResultReceiver toResultReceiver(ExecutableTetherCommand tetherCommand2, io.reactivex.subjects.SingleSubject<ExecutionResult> subject) {
            return TetherReceiverProvider.DefaultImpls.createResultReceiver((TetherReceiverProvider) tetherCommand2, subject);
        }

        public static ExecutionResult executeCommand(ExecutableTetherCommand tetherCommand2) throws IOException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            // A new subject per call, so one run's result can never complete another's wait.
            io.reactivex.subjects.SingleSubject<ExecutionResult> subject = io.reactivex.subjects.SingleSubject.create();
            Method method = tetherCommand2.getMethod();
            Object target = tetherCommand2.getTarget();
            Object[] createArgs = tetherCommand2.createArgs(subject);
            // Arrays.copyOf passes a same-length copy of the array as the varargs argument list.
            method.invoke(target, Arrays.copyOf(createArgs, createArgs.length));
            // Only wait for the subject's result when starting; otherwise report success right away
            ExecutionResult executionResult = tetherCommand2.isStarting() ? subject.blockingGet() : new SuccessResult();
            return executionResult;
        }
    }
}
