package com.fenvolia.taskerm.inputoutput;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.method.MethodOutput;
import com.fenvolia.taskerm.inputoutput.method.MethodOutputBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The output variables an action will set, as the editor lists them.
 */
public final class TaskerOutputs extends OutputHandler<MethodOutput> {
    @Override
    public OutputHandler<MethodOutput> createOutputs(Context context, TaskerOutputObject taskerObject,
                                                     TaskerOutputVariable taskerVariable, Method method, Object value,
                                                     boolean isArray, boolean any, ArrayList<Integer> indexes) {
        return new MethodOutputBuilder().createOutputs(context, taskerObject, taskerVariable, method, value, isArray, any, indexes);
    }
}
