/*
 * The ListType variant for files; it carries no data, so only its class sets it apart.
 */
package com.fenvolia.taskerm.google.drive;

public final class ListFilesType extends ListType {
	public ListFilesType() {
		super(null);
	}
}
