/*
 * Gives a counter whose default getCount helper always returns zero.
 */
package com.fenvolia.taskerm.tether;

interface TetherState extends TetherCounter {

    public static final class DefaultImpls {
            public static int getCount(TetherState state) {
                    return 0;
                }
        }
}
