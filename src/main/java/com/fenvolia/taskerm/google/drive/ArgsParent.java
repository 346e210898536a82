/*
 * A Parent that pairs query arguments with a drive space given separately, so the space need not
 * match the one inside the args.
 */
package com.fenvolia.taskerm.google.drive;

public final class ArgsParent extends Parent {

	private final QueryArgs args;
	private final DriveSpace spaces;

	@Override
	public DriveSpace getSpace() {
		return this.spaces;
	}

	public final QueryArgs getArgs() {
		return this.args;
	}

	public ArgsParent(QueryArgs args, DriveSpace spaces) {
		super(null);
		this.args = args;
		this.spaces = spaces;
	}
}
