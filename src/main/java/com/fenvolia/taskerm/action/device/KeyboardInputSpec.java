/*
 * Mutable holder for keyboard input arguments: the text to enter, a delay between inputs, a
 * keyboard-restore flag and an output class. Each getter carries a MethodInput index, and every
 * field can be null.
 */
package com.fenvolia.taskerm.action.device;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.keyboard.OutputKeyboardCommand;

public final class KeyboardInputSpec {
    private String input;
    private Integer timeBetweenInputs;
    private Boolean dontRestoreKeyboard;
    private Class<OutputKeyboardCommand> outputClass;

    /**
     * Leaves the input, the delay and the flag null, and defaults only the output class, to
     * OutputKeyboardCommand.
     */
    public KeyboardInputSpec() {
        this(null, null, null, OutputKeyboardCommand.class);
    }

    @MethodInput(getIndex = 1)
    public final String getInput() {
        return this.input;
    }

    public final void setInput(String str) {
        this.input = str;
    }

    @MethodInput(getIndex = 2)
    public final Integer getTimeBetweenInputs() {
        return this.timeBetweenInputs;
    }

    public final void setTimeBetweenInputs(Integer num) {
        this.timeBetweenInputs = num;
    }

    @MethodInput(getIndex = 3)
    public final Boolean getDontRestoreKeyboard() {
        return this.dontRestoreKeyboard;
    }

    public final void setDontRestoreKeyboard(Boolean bool) {
        this.dontRestoreKeyboard = bool;
    }

    /**
     * Holds index 0 though it is declared last, so from 0 to 3 the indices run outputClass, input,
     * timeBetweenInputs, dontRestoreKeyboard.
     */
    @MethodInput(getIndex = 0)
    public final Class<OutputKeyboardCommand> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputKeyboardCommand> cls) {
        this.outputClass = cls;
    }

    public KeyboardInputSpec(String str, Integer num, Boolean bool, Class<OutputKeyboardCommand> cls) {
        this.input = str;
        this.timeBetweenInputs = num;
        this.dontRestoreKeyboard = bool;
        this.outputClass = cls;
    }
}
