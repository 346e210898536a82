/*
 * Holds a point in three dimensions as nullable Float coordinates, each of which may be absent.
 */
package com.fenvolia.taskerm.google.vision;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Position {
    private final Float x;
    private final Float y;
    private final Float z;

    public Position(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Position() {
        this(null,null,null);
    }

    /**
     * Bit 1 of mask nulls x, bit 2 nulls y and bit 4 nulls z. For example, mask 5 keeps only y,
     * and the marker is ignored.
     */
    public Position(Float x, Float y, Float z, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : x, (mask & 2) != 0 ? null : y, (mask & 4) != 0 ? null : z);
    }

    public final Float getX() {
        return x;
    }

    public final Float getY() {
        return y;
    }

    public final Float getZ() {
        return z;
    }
}
