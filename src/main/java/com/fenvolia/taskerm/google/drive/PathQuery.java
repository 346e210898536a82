/*
 * A QueryInfo that addresses an entry by a path string within a drive space; toString returns the
 * path unchanged.
 */
package com.fenvolia.taskerm.google.drive;

public final class PathQuery extends QueryInfo {

	private final String path;
	private final DriveSpace spaces;

	public PathQuery(String path, DriveSpace spaces, boolean enabled) {
		super(enabled, null);
		this.path = path;
		this.spaces = spaces;
	}

	public PathQuery(String path, DriveSpace spaces, boolean enabled, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Bit 4 of mask forces enabled to false, so leaving the flag out keeps the query disabled.
		this(path, spaces, (mask & 4) != 0 ? false : enabled);
	}

	public final String getPath() {
		return this.path;
	}

	public final DriveSpace getSpaces() {
		return this.spaces;
	}

	@Override
	public String toString() {
		return this.path;
	}
}
