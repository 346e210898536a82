/*
 * Immutable search arguments: a name, a drive space, and trashed and starred flags. ArgsLocation
 * copies the space from here at construction.
 */
package com.fenvolia.taskerm.google.drive;

public final class QueryArgs {

	private final String name;
	private final DriveSpace spaces;
	private final boolean trashed;
	private final boolean starred;

	public QueryArgs(String name, DriveSpace spaces, boolean trashed, boolean starred) {
		this.name = name;
		this.spaces = spaces;
		this.trashed = trashed;
		this.starred = starred;
	}

	public QueryArgs(String name, DriveSpace spaces, boolean trashed, boolean starred, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Bit 8 of mask forces starred to false; trashed has no default and is always passed
		// through.
		this(name, spaces, trashed, (mask & 8) != 0 ? false : starred);
	}

	public final String getName() {
		return this.name;
	}

	public final DriveSpace getSpaces() {
		return this.spaces;
	}

	public final boolean isTrashed() {
		return this.trashed;
	}

	public final boolean isStarred() {
		return this.starred;
	}
}
