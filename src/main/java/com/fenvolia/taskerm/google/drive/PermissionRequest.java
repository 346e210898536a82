/*
 * Pairs a file id with an email address, both fixed at construction; it holds no role or
 * notification setting.
 */
package com.fenvolia.taskerm.google.drive;

public final class PermissionRequest {
	public final String getFileId() {
		return this.fileId;
	}

	public final String getEmailAddress() {
		return this.emailAddress;
	}

	public PermissionRequest(String fileId, String emailAddress) {
		super();
		this.fileId = fileId;
		this.emailAddress = emailAddress;
	}

	private final String fileId;
	private final String emailAddress;
}
