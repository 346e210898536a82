/*
 * Basic metadata for a Drive item (id, MIME type and content link), exposed as Tasker output
 * variables under the "gd" prefix through the annotated getters. The web URL is derived from the
 * id rather than stored. Folder detection compares the MIME type with the constant in RequestsKt.
 * Subclasses add fields for each API shape.
 */
package com.fenvolia.taskerm.google.drive.io;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import net.ixletro.android.taskerm.R;

@TaskerOutputObject(varPrefix = "gd")
public class DriveMetadata {
    private String id;
    private String mimeType;
    private String webContentLink;

    public DriveMetadata(String id, String mimeType, String webContentLink) {
        this.id = id;
        this.mimeType = mimeType;
        this.webContentLink = webContentLink;
    }

    public DriveMetadata(String id, String mimeType) {
        this(id, mimeType, null);
    }

    @TaskerOutputVariable(
            name = "id",
            labelResId = R.string.output_drive_id_label,
            htmlLabelResId = R.string.output_drive_id_label_html
    )
    public final String getId() {
        return id;
    }

    @TaskerOutputVariable(
            name = "weburl",
            labelResId = R.string.output_drive_weburl_label,
            htmlLabelResId = R.string.output_drive_weburl_label_html
    )
    public final String getWebUrl() {
        // Built from the id on every call, so it follows later setId changes. A null id puts the
        // text "null" into the URL.
        return "https://drive.google.com/file/d/" + id + "/view";
    }

    @TaskerOutputVariable(
            name = "mimetype",
            labelResId = R.string.output_drive_mimetype_label,
            htmlLabelResId = R.string.output_drive_mimetype_label_html
    )
    public final String getMimeType() {
        return mimeType;
    }

    /**
     * Carries no output annotation, so the content link is kept on the object but not offered as a
     * Tasker variable.
     */
    public final String getWebContentLink() {
        return webContentLink;
    }

    public final boolean isFolder() {
        // The constant is the receiver of equals, so a null MIME type gives false instead of
        // throwing.
        return RequestsKt.getMIME_TYPE_GOOGLE_DRIVE_FOLDER().equals(mimeType);
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setWebContentLink(String webContentLink) {
        this.webContentLink = webContentLink;
    }
}
