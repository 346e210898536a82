/*
 * Holds a 2D point as two nullable Float coordinates. The class is not final, so NormalizedVertex
 * can extend it.
 */
package com.fenvolia.taskerm.google.vision;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public class Vertex {
    private final Float x;
    private final Float y;

    public Vertex(Float x, Float y) {
        this.x = x;
        this.y = y;
    }

    public Vertex() {
        this(null,null);
    }

    /**
     * Bit 1 of mask nulls x and bit 2 nulls y; the marker is ignored.
     */
    public Vertex(Float x, Float y, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : x, (mask & 2) != 0 ? null : y);
    }

    public final Float getX() {
        return x;
    }

    public final Float getY() {
        return y;
    }
}
