/*
 * A QueryInfo naming an entry together with an account string and a drive space. Its string form
 * is only the name, so two queries that differ only by account print alike.
 */
package com.fenvolia.taskerm.google.drive;

public final class NamedSpacedQuery extends QueryInfo {

	private final String name;
	private final String account;
	private final DriveSpace spaces;

	public NamedSpacedQuery(String name, String account, DriveSpace spaces, boolean enabled) {
		super(enabled, null);
		this.name = name;
		this.account = account;
		this.spaces = spaces;
	}

	public final String getName() {
		return this.name;
	}

	public final String getAccount() {
		return this.account;
	}

	public final DriveSpace getSpaces() {
		return this.spaces;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public NamedSpacedQuery(String name, String account, DriveSpace spaces, boolean enabled, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Bit 8 of mask forces enabled to false; the other arguments pass through unchanged.
		this(name, account, spaces, (mask & 8) != 0 ? false : enabled);
	}
}
