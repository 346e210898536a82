/*
 * Describes a query to run: the QueryInfo, the class to read the result as, a content name and a
 * fallback value.
 */
package com.fenvolia.taskerm.google.drive;

public final class QueryRequest<TResult> {
	public QueryRequest(QueryInfo queryInfo, Class<TResult> resultClass, String contenName, TResult defaultValue) {
		super();
		this.queryInfo = queryInfo;
		this.resultClass = resultClass;
		this.contentName = contenName;
		this.defaultValue = defaultValue;
	}

	public QueryRequest(QueryInfo queryInfo, Class resultClass, String contenName, Object defaultValue, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Bit 4 of mask substitutes queryInfo.toString() for the content name, so a FileIdQuery
		// for "abc" gets "File with Id: abc"; bit 8 makes the default null. The default-value cast
		// is unchecked.
		this(queryInfo, resultClass, (mask & 4) != 0 ? queryInfo.toString() : contenName, (TResult) ((mask & 8) != 0 ? null : defaultValue));
	}

	public final QueryInfo getQueryInfo() {
		return this.queryInfo;
	}

	public final Class<TResult> getResultClass() {
		return this.resultClass;
	}

	public final String getContentName() {
		return this.contentName;
	}

	public final TResult getDefaultValue() {
		return this.defaultValue;
	}

	private final QueryInfo queryInfo;
	private final Class<TResult> resultClass;
	private final String contentName;
	private final TResult defaultValue;
}
