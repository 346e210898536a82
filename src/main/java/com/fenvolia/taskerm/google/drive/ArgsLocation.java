/*
 * A Location whose drive space is copied from its QueryArgs at construction, so getSpace never
 * reads the args again afterwards.
 */
package com.fenvolia.taskerm.google.drive;

public final class ArgsLocation extends Location {

	private final QueryArgs argsFolder;
	private final DriveSpace spaces;

	@Override
	public DriveSpace getSpace() {
		return this.spaces;
	}

	public final QueryArgs getArgsFolder() {
		return this.argsFolder;
	}

	public ArgsLocation(QueryArgs argsFolder) {
		super(null);
		this.argsFolder = argsFolder;
		this.spaces = this.argsFolder.getSpaces();
	}
}
