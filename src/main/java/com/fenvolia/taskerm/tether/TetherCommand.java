/*
 * Describes a tethering call made by reflection: a context, the Method to call, the object to call
 * it on, and the argument array built for a given result subject, together with a method name and
 * a count.
 */
package com.fenvolia.taskerm.tether;

import android.content.Context;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.reflect.Method;

interface TetherCommand extends TetherNamed, TetherCounter {
    @NotNull
    Context getContext();

    @NotNull
    public Object[] createArgs(@NotNull SingleSubject<ExecutionResult> receiver) throws IOException;

    @NotNull
    public Method getMethod()
            throws NoSuchMethodException;

    @NotNull
    public Object getTarget()
            throws IllegalAccessException, NoSuchFieldException;
}
