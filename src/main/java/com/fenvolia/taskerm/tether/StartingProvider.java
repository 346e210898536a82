/*
 * Marks a receiver provider as starting: the default isStarting helper always answers true.
 */
package com.fenvolia.taskerm.tether;

interface StartingProvider extends TetherReceiverProvider {

    public static final class DefaultImpls {
            public static boolean isStarting(StartingProvider provider) {
                return true;
            }
        }
}
