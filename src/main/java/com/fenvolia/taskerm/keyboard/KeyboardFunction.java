/*
 * Describes one keyboard function: its call name, the TextInputCommand subclass behind it, a
 * display name, and a value getter that maps an Activity to a Single emitting the function call
 * text. By default the getter is a DialogValueGetter that prompts for the argument.
 * resetValueGetter swaps in a getter that emits the call with an empty argument without asking.
 * The value getter is the only field that can change, and it is replaced only through
 * setValueGetter.
 */
package com.fenvolia.taskerm.keyboard;

import android.app.Activity;

import io.reactivex.Single;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class KeyboardFunction {
    private final String functionName;
    private final Class<? extends TextInputCommand> clazz;
    private final String prettyName;
    private Function1<? super Activity, ? extends Single<String>> valueGetter;
    @SuppressWarnings("unchecked")
    public final Function1<Activity, Single<String>> getTypedValueGetter() {
        // The cast removes the wildcards from the type. A getter that accepts any supertype of
        // Activity and yields a subtype of Single<String> can be called with an Activity and its
        // result used as Single<String>.
        return (Function1<Activity, Single<String>>) (Function1) valueGetter;
    }

    public KeyboardFunction(final String functionName, Class<? extends TextInputCommand> clazz, final String prettyName, Function1<? super Activity, ? extends Single<String>> valueGetter) {
        this.functionName = functionName;
        this.clazz = clazz;
        this.prettyName = prettyName;
        this.valueGetter = valueGetter;
    }

    // Replaces the value getter with one that yields the call with an empty argument
    public final void resetValueGetter() {
        final class ActivityValueGetter extends Lambda<Single<String>> implements Function1<Activity, Single<String>> {
            ActivityValueGetter() {
                super(1);
            }

            @Override
            public final Single<String> invoke(Activity it) {
                // The function name is read on each invoke, so for "delay" the getter emits
                // "delay()".
                Single<String> just = Single.just(FunctionCallFormatter.buildFunctionCall(getFunctionName(), ""));
                return just;
            }
        }
        setValueGetter(new ActivityValueGetter());
    }

    public final void setValueGetter(final Function1<? super Activity, ? extends Single<String>> valueGetter) {
        this.valueGetter = valueGetter;
    }

    public final String getFunctionName() {
        return functionName;
    }

    public final Class<? extends TextInputCommand> getClazz() {
        return clazz;
    }

    public final String getPrettyName() {
        return prettyName;
    }

    // The value getter asks for the argument in a dialog
    public KeyboardFunction(String functionName, Class<? extends TextInputCommand> clazz, String prettyName) {
        // Passing mask 8 with a null getter sends the call through the default-argument
        // constructor, which builds the getter from this name and pretty name.
        this(functionName, clazz, prettyName, null, 8, null);
    }

    // Default-argument constructor: bit 8 of mask selects the dialog-based value getter
    public KeyboardFunction(String functionName, Class clazz, String prettyName, Function1 valueGetter, int mask, DefaultConstructorMarker marker) {
        // Any mask without that bit keeps the passed getter as it is, even when it is null.
        this(functionName, clazz, prettyName, (mask & 8) != 0 ? new DialogValueGetter(prettyName, functionName) : valueGetter);
    }
}
