/*
 * A Location described by a query string and the drive space it applies to, both fixed at
 * construction.
 */
package com.fenvolia.taskerm.google.drive;

public final class QueryLocation extends Location {

	private final String query;
	private final DriveSpace spaces;

	@Override
	public DriveSpace getSpace() {
		return this.spaces;
	}

	public final String getQuery() {
		return this.query;
	}

	public QueryLocation(String query, DriveSpace spaces) {
		super(null);
		this.query = query;
		this.spaces = spaces;
	}
}
