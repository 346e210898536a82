/*
 * Holds a detected region as two optional outlines, one of pixel vertices and one of normalized
 * vertices. Either array may be null, and the getters return the stored arrays as they are.
 */
package com.fenvolia.taskerm.google.vision;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class BoundingPoly {
    private final Vertex[] vertices;
    private final NormalizedVertex[] normalizedVertices;

    public BoundingPoly(Vertex[] vertices, NormalizedVertex[] normalizedVertices) {
        this.vertices = vertices;
        this.normalizedVertices = normalizedVertices;
    }

    public BoundingPoly() {
        this(null,null);
    }

    /**
     * Bit 1 of mask replaces vertices with null and bit 2 replaces normalizedVertices with null.
     * The marker is ignored, so mask 3 gives the same result as the no-argument constructor.
     */
    public BoundingPoly(Vertex[] vertices, NormalizedVertex[] normalizedVertices, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : vertices, (mask & 2) != 0 ? null : normalizedVertices);
    }

    public final NormalizedVertex[] getNormalizedVertices() {
        return normalizedVertices;
    }

    public final Vertex[] getVertices() {
        return vertices;
    }
}
