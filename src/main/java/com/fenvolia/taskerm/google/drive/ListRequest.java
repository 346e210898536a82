/*
 * Pairs the kind of entries to list with the place to look; both are fixed once built.
 */
package com.fenvolia.taskerm.google.drive;

public final class ListRequest {
	public ListRequest(ListType listType, Location listFind) {
		super();
		this.listType = listType;
		this.listFind = listFind;
	}

	public final ListType getListType() {
		return this.listType;
	}

	public final Location getListFind() {
		return this.listFind;
	}

	private final ListType listType;
	private final Location listFind;
}
