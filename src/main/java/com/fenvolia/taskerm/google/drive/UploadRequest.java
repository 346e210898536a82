/*
 * Describes one upload: the content, its file name, the parent it goes into, a content name, and
 * hidden and temporary flags.
 */
package com.fenvolia.taskerm.google.drive;

import com.fenvolia.taskerm.net.RequestContent;

public final class UploadRequest {

	private final RequestContent content;
	private final String fileName;
	private final Parent parent;
	private final boolean hidden;
	private final String contentName;
	private final boolean temporary;

	public UploadRequest(RequestContent content, String fileName, Parent parent, boolean hidden, String contenName, boolean temporary) {
		this.content = content;
		this.fileName = fileName;
		this.parent = parent;
		this.hidden = hidden;
		this.contentName = contenName;
		this.temporary = temporary;
	}

	public UploadRequest(RequestContent content, String fileName, Parent parent, boolean hidden, String contenName, boolean temporary, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Mask bits fill in defaults: 8 makes hidden true, 16 reuses fileName as contentName, and
		// 32 makes temporary false. Example: mask 24 with fileName "a.txt" gives hidden true and
		// contentName "a.txt" and leaves temporary as passed.
		this(content, fileName, parent, (mask & 8) != 0 ? true : hidden, (mask & 16) != 0 ? fileName : contenName, (mask & 32) != 0 ? false : temporary);
	}

	public final RequestContent getContent() {
		return this.content;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final Parent getParent() {
		return this.parent;
	}

	public final boolean isHidden() {
		return this.hidden;
	}

	public final String getContentName() {
		return this.contentName;
	}

	public final boolean isTemporary() {
		return this.temporary;
	}

}
