/*
 * A non-final Parent identified by name within a drive space; DefaultParent extends it with a null
 * name.
 */
package com.fenvolia.taskerm.google.drive;

public class NamedParent extends Parent {

	private final DriveSpace spaces;
	private final String name;

	@Override
	public DriveSpace getSpace() {
		return this.spaces;
	}

	public final String getName() {
		return this.name;
	}

	public NamedParent(String name, DriveSpace spaces) {
		super(null);
		this.name = name;
		this.spaces = spaces;
	}
}
