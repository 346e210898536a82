/*
 * An immutable holder for a single Drive file id.
 */
package com.fenvolia.taskerm.google.drive;

public final class FileRef {

	private final String fileId;

	public FileRef(String fileId) {
		this.fileId = fileId;
	}

	public final String getFileId() {
		return this.fileId;
	}
}
