/*
 * Abstract base for places to look, each reporting its drive space.
 */
package com.fenvolia.taskerm.google.drive;

public abstract class Location {

	public abstract DriveSpace getSpace();

	private Location() {}

	public Location(kotlin.jvm.internal.DefaultConstructorMarker marker) {
		this();
	}
}
