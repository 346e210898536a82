/*
 * Gives stopping providers the constant answer false, which the stop commands return from
 * isStarting.
 */
package com.fenvolia.taskerm.tether;

interface StoppingProvider extends TetherReceiverProvider {

    public static final class DefaultImpls {
            public static boolean isStopping(StoppingProvider provider) {
                return false;
            }
        }
}
