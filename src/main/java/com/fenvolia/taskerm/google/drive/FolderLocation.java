/*
 * A Location naming a folder by its id together with its drive space, both fixed at construction.
 */
package com.fenvolia.taskerm.google.drive;

public final class FolderLocation extends Location {

	private final String folderId;
	private final DriveSpace spaces;

	@Override
	public DriveSpace getSpace() {
		return this.spaces;
	}

	public final String getFolderId() {
		return this.folderId;
	}

	public FolderLocation(String folderId, DriveSpace spaces) {
		super(null);
		this.folderId = folderId;
		this.spaces = spaces;
	}
}
