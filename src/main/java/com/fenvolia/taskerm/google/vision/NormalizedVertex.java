/*
 * A Vertex subtype with the same two nullable Float coordinates, which marks normalized points by
 * their type alone.
 */
package com.fenvolia.taskerm.google.vision;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NormalizedVertex extends Vertex{

    public NormalizedVertex(Float x, Float y) {
        super(x, y);
    }

    public NormalizedVertex() {
        this(null,null);
    }

    /**
     * Bit 1 of mask nulls x and bit 2 nulls y; the marker is ignored.
     */
    public NormalizedVertex(Float x, Float y, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : x, (mask & 2) != 0 ? null : y);
    }
}
