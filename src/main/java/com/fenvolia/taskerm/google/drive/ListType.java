package com.fenvolia.taskerm.google.drive;

/**
 * Stateless base type. The subclass alone selects files, folders or both.
 */
public abstract class ListType {

	private ListType() {}

	public ListType(b.e.b.g marker) {
		this();
	}
}
