/*
 * Abstract base for the parent an upload goes into; each subclass reports its drive space.
 */
package com.fenvolia.taskerm.google.drive;

public abstract class Parent {

	public abstract DriveSpace getSpace();
	private Parent() {}

	public Parent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
		this();
	}

}
