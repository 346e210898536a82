/*
 * Gives the stop-tethering commands their shared answers: getMethodName resolves to the stop name,
 * and isStarting resolves to false through StoppingProvider's isStopping.
 */
package com.fenvolia.taskerm.tether;

interface StopTetheringCommand extends TetherCommand, StopTetheringNamed, StoppingProvider {

    public static final class DefaultImpls {
            public static String getMethodName(StopTetheringCommand command) {
                return StopTetheringNamed.DefaultImpls.getStopName(command);
            }

            public static boolean isStarting(StopTetheringCommand command) {
                return StoppingProvider.DefaultImpls.isStopping(command);
            }
        }
}
