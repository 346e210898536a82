/*
 * The ListType variant for listing everything; it carries no data of its own.
 */
package com.fenvolia.taskerm.google.drive;

public final class ListAllType extends ListType {
	public ListAllType() {
		super(null);
	}
}
