/*
 * Gives the start-tethering commands their shared answers: getMethodName resolves to the start
 * name from StartTetheringNamed, and isStarting resolves to true from StartingProvider.
 */
package com.fenvolia.taskerm.tether;

interface StartTetheringCommand extends TetherCommand, StartTetheringNamed, StartingProvider {

    public static final class DefaultImpls {
            public static String getMethodName(StartTetheringCommand command) {
                return StartTetheringNamed.DefaultImpls.getStartName(command);
            }

            public static boolean isStarting(StartTetheringCommand command) {
                return StartingProvider.DefaultImpls.isStarting(command);
            }
        }
}
