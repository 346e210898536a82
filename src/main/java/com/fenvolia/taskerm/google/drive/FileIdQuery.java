/*
 * A QueryInfo that targets one file by id. Its string form prefixes the id, so id "abc" prints as
 * "File with Id: abc".
 */
package com.fenvolia.taskerm.google.drive;

public final class FileIdQuery extends QueryInfo {

	private final String fileId;

	public final String getFileId() {
		return this.fileId;
	}

	@Override
	public String toString() {
		return "File with Id: " + this.fileId;
	}

	public FileIdQuery(String id, boolean enabled) {
		super(enabled, null);
		this.fileId = id;
	}

	public FileIdQuery(String id, boolean enabled, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Bit 2 of mask forces enabled to false, and the marker is ignored.
		this(id, (mask & 2) != 0 ? false : enabled);
	}
}
