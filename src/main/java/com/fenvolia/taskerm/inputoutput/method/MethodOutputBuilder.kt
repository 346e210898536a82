package com.fenvolia.taskerm.inputoutput.method

import android.content.Context
import com.fenvolia.taskerm.inputoutput.OutputHandler
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable
import com.fenvolia.taskerm.util.addOrCreate
import java.lang.reflect.Method

class MethodOutputBuilder: OutputHandler<MethodOutput>() {
    companion object

    /**
     * Returns null for a null obj; otherwise the output is built from obj's runtime class.
     */
    fun outputObject(context: Context, obj: Any?) =
        obj?.let{ handleOutput(context, obj.javaClass, it) }


    override fun createOutputs(
        context: Context,
        taskerObject: TaskerOutputObject?,
        taskerVariable: TaskerOutputVariable,
        method: Method,
        value: Any?,
        isArray: Boolean,
        any: Boolean,
        indexes: ArrayList<Int>?
    ): MethodOutputBuilder = MethodOutputBuilder().apply {
        // With isArray and an Array value, each element becomes its own output, with index + 1
        // passed to addOrCreate, so the third element gets 3. With isArray and no value (the
        // editor) the one output is an array.
        if (!isArray || value == null)
            add(
                MethodOutput(
                    context,
                    taskerObject,
                    taskerVariable,
                    ReflectionInvoker(method),
                    value,
                    indexes,
                    isArray
                )
            )
        else {
            (value as Array<*>).forEachIndexed { index, innerValue ->
                add(
                    MethodOutput(
                        context,
                        taskerObject,
                        taskerVariable,
                        ReflectionInvoker(method),
                        innerValue,
                        indexes.addOrCreate(index + 1)
                    )
                )
            }
        }
    }

}
