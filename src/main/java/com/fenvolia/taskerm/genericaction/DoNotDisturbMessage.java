/*
 * Zero-argument Kotlin function object that returns the fixed text "need do not disturb access";
 * its shared INSTANCE is the error message the do-not-disturb request action hands to
 * getSimpleResultErrorIf.
 */
package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DoNotDisturbMessage extends Lambda implements Function0 {
    public final String getMessage() {
        return "need do not disturb access";
    }

    @Override
    public Object invoke() {
        return getMessage();
    }


    public static final DoNotDisturbMessage INSTANCE = new DoNotDisturbMessage();

    DoNotDisturbMessage() {
        super(0);
    }
}
