/*
 * Abstract base for list variants; subclasses reach the private constructor through the public
 * one, which ignores its marker.
 */
package com.fenvolia.taskerm.google.drive;

public abstract class ListType {

	private ListType() {}

	public ListType(kotlin.jvm.internal.DefaultConstructorMarker marker) {
		this();
	}
}
