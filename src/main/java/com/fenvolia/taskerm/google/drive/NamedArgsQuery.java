/*
 * A QueryInfo pairing a display name with query arguments. Its toString returns the name, which
 * QueryRequest uses as the content name when none is given.
 */
package com.fenvolia.taskerm.google.drive;

public final class NamedArgsQuery extends QueryInfo {
    public NamedArgsQuery(String name, QueryArgs argsFolder, boolean enabled) {
        super(enabled, null);
        this.name = name;
        this.argsFolder = argsFolder;
    }

    public final String getName() {
        return name;
    }

    public final QueryArgs getArgsFolder() {
        return argsFolder;
    }

    private final String name;
    private final QueryArgs argsFolder;

    @Override
    public String toString() {
        return this.name;
    }

    public NamedArgsQuery(String name, QueryArgs argsFolder, boolean enabled, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 4 of mask forces enabled to false, and the marker is ignored.
        this(name, argsFolder, (mask & 4) != 0 ? false : enabled);
    }
}
