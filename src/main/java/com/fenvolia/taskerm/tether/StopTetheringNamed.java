/*
 * Supplies the reflected method name "stopTethering", which the stop-tethering commands use in
 * their method lookups.
 */
package com.fenvolia.taskerm.tether;

import org.jetbrains.annotations.NotNull;

interface StopTetheringNamed extends TetherNamed {

    public static final class DefaultImpls {
            @NotNull
            public static String getStopName(StopTetheringNamed named) {
                return "stopTethering";
            }
        }
}
