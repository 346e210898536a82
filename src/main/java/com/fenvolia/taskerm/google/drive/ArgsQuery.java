/*
 * A QueryInfo holding a name and query arguments, created disabled, whose string form is its name.
 */
package com.fenvolia.taskerm.google.drive;

public final class ArgsQuery extends QueryInfo {

	private String name;
	private QueryArgs args;

	public final String getName() {
		return this.name;
	}

	public final QueryArgs getArgs() {
		return this.args;
	}

	@Override
	public String toString() {
		return this.name;
	}

	protected ArgsQuery() {
		super(false, null);
	}
}
