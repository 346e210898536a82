/*
 * Holds the two rotation arguments: the forced Orientation as method input 0 and the
 * alternativeMethod flag as method input 1. Both start as null when the no-argument constructor is
 * used.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.annotations.InputObject;
import com.fenvolia.taskerm.inputoutput.MethodInput;

import com.fenvolia.taskerm.helper.setting.SettingInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

@InputObject
public final class RotationInput extends SettingInput {

    private Orientation forceRotationMode;

    @MethodInput(getIndex = 0)
    public final Orientation getForceRotationMode() {
        return forceRotationMode;
    }

    public final void setForceRotationMode(Orientation forceRotationMode) {
        this.forceRotationMode = forceRotationMode;
    }

    private Boolean alternativeMethod;

    @MethodInput(getIndex = 1)
    public final Boolean getAlternativeMethod() {
        return alternativeMethod;
    }

    public final void setAlternativeMethod(Boolean alternativeMethod) {
        this.alternativeMethod = alternativeMethod;
    }

    public RotationInput(Orientation forceRotationMode, Boolean alternativeMethod) {
        this.forceRotationMode = forceRotationMode;
        this.alternativeMethod = alternativeMethod;
    }

    public RotationInput() {
        this(null, null, 0x03, null);
    }


    public RotationInput(Orientation forceRotationMode, Boolean alternativeMethod, int mask, DefaultConstructorMarker marker) {
        // The mask bits choose which arguments count as omitted. Bit 1 makes forceRotationMode
        // null and bit 2 makes alternativeMethod null. So 0x03 from the no-argument constructor
        // gives null and null, while mask 2 keeps the orientation.
        this((mask & 1) != 0 ? (Orientation) null : forceRotationMode, (mask & 2) != 0 ? (Boolean) null : alternativeMethod);
    }
    

}
