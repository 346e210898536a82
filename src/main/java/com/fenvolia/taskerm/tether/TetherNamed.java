/*
 * Exposes the name used to look up a reflected tethering method.
 */
package com.fenvolia.taskerm.tether;

import org.jetbrains.annotations.NotNull;

interface TetherNamed {
    @NotNull
    String getMethodName();
}
