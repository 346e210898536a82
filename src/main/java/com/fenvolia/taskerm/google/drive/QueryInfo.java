/*
 * Abstract base for queries, holding one mutable enabled flag that is set at construction and can
 * be changed later through setEnabled.
 */
package com.fenvolia.taskerm.google.drive;

public abstract class QueryInfo {

	private boolean enabled;
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public final boolean isEnabled() {
		return this.enabled;
	}

	private QueryInfo(boolean enabled) {
		this.enabled = enabled;
	}

	public QueryInfo(boolean enabled, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		this(enabled);
	}

}
