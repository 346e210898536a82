/*
 * An unchecked exception that records a query; "foo" yields the message "foo didn't have any
 * results".
 */
package com.fenvolia.taskerm.google.drive;

public final class NoResultsException extends RuntimeException {

	private final String query;

	public NoResultsException(String query) {
		super(query + " didn't have any results");
		this.query = query;
	}

}
