package com.fenvolia.taskerm.inputoutput;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an input's getter: the action argument (its index in ActionSpec order) the property is bound
 * from, and whether it is read as plain text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodInput {
    int getIndex();

    boolean isStringArg() default false;
}
