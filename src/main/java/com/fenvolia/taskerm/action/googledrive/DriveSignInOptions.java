/*
 * Holds the options for a Drive sign-in action: an account name, a nullable Boolean full flag, and
 * the class used for the output. The account getter carries MethodInput index 1 and the full
 * getter index 2. The no-argument constructor passes mask 7, which sets all three bits, so account
 * and full start null and outputClass becomes OutputGoogleDriveSignIn.class.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DriveSignInOptions {
    private String account;
    /**
     * A Boolean object rather than a primitive, so null is a third state beside true and false,
     * and the default constructor leaves it null.
     */
    private Boolean full;
    private Class<OutputGoogleDriveSignIn> outputClass;

    public DriveSignInOptions() {
        this(null, null, null, 7, null);
    }

    public DriveSignInOptions(String account, Boolean full, Class<OutputGoogleDriveSignIn> outputClass) {
        this.account = account;
        this.full = full;
        this.outputClass = outputClass;
    }

    // Every argument whose bit is set in mask takes its default value instead
    public DriveSignInOptions(String account, Boolean full, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 keeps account and full and only replaces outputClass with
        // OutputGoogleDriveSignIn.class.
        this((mask & 1) != 0 ? null : account, (mask & 2) != 0 ? null : full,
                (mask & 4) != 0 ? OutputGoogleDriveSignIn.class : outputClass);
    }

    public static void account$annotations() {
    }

    public static void full$annotations() {
    }

    public static void outputClass$annotations() {
    }

    @MethodInput(getIndex = 1)
    public final String getAccount() {
        return this.account;
    }

    @MethodInput(getIndex = 2)
    public final Boolean getFull() {
        return this.full;
    }

    public final Class<OutputGoogleDriveSignIn> getOutputClass() {
        return this.outputClass;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setFull(Boolean full) {
        this.full = full;
    }

    public final void setOutputClass(Class<OutputGoogleDriveSignIn> outputClass) {
        this.outputClass = outputClass;
    }
}
