/*
 * The ListType variant for folders; it carries no data, so only its class sets it apart.
 */
package com.fenvolia.taskerm.google.drive;

public final class ListFoldersType extends ListType {
	public ListFoldersType() {
		super(null);
	}
}
