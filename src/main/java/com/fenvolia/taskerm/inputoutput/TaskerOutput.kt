package com.fenvolia.taskerm.inputoutput

/** On an output class: the prefix of its variables, so "gd" gives %gd_name. */
@Retention(AnnotationRetention.RUNTIME)
annotation class TaskerOutputObject(val varPrefix: String = "")

/** On a getter: the output variable it gives, with its label and help text. */
@Retention(AnnotationRetention.RUNTIME)
annotation class TaskerOutputVariable(
    val name: String,
    val labelResId: Int = 0,
    val htmlLabelResId: Int = 0,
    val minApi: Int = 0
)

/** On a getter: an object (or array of objects) whose own outputs are added too. */
@Retention(AnnotationRetention.RUNTIME)
annotation class Grouping
