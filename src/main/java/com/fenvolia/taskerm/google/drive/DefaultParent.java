/*
 * A NamedParent with no name, placed in the Normal drive space.
 */
package com.fenvolia.taskerm.google.drive;

public final class DefaultParent extends NamedParent {
	public DefaultParent() {
		super(null, DriveSpace.Normal);
	}
}
