/*
 * Holds only an empty nested Companion singleton with a private constructor and defines no values.
 */
package com.fenvolia.taskerservercommon;

public final class ConstantsCommonTaskerServer {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

}
