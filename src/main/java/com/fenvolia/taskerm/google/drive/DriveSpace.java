/*
 * The two drive spaces. Each carries the name string taken from DriveService's companion: Normal
 * gives "drive", AppData gives "appDataFolder".
 */
package com.fenvolia.taskerm.google.drive;

public enum DriveSpace {
	Normal(DriveService.companion.getDriveSpaceName()),
	AppData(DriveService.companion.getAppDataFolderName());

	public final String getSpacesName() {
		return this.spacesName;
	}

	DriveSpace(String spacesName) {
		this.spacesName = spacesName;
	}

	private final String spacesName;
}
