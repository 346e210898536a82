/*
 * V3 metadata plus an uploaded flag, exported as the output variable "uploaded". The copying
 * constructor reads each field from an existing V3 object but cannot carry the modified time,
 * since no constructor accepts it. Its time output stays null unless setModifiedTime is called
 * afterwards.
 */
package com.fenvolia.taskerm.google.drive.io;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import net.ixletro.android.taskerm.R;

@TaskerOutputObject(varPrefix = "gd")
final public class DriveMetadataV3Upload extends DriveMetadataV3 {
    private boolean uploaded;

    public DriveMetadataV3Upload(String id, String name, String mimeType, String webContentLink, Long size, DriveMetadatasV3[] parents, String md5Checksum, boolean uploaded) {
        super(id, name, mimeType, webContentLink, size, parents, md5Checksum);
        this.uploaded = uploaded;
    }

    public DriveMetadataV3Upload(DriveMetadataV3 metadataV3, boolean uploaded) {
        // The parents array is passed by reference from the source object, so both objects share
        // it.
        this(metadataV3.getId(), metadataV3.getName(), metadataV3.getMimeType(), metadataV3.getWebContentLink(), metadataV3.getSize(), metadataV3.getParents(), metadataV3.getMd5Checksum(), uploaded);
    }

    @TaskerOutputVariable(
            name = "uploaded",
            labelResId = R.string.output_drive_uploaded_label,
            htmlLabelResId = R.string.output_drive_uploaded_label_html
    )
    public final boolean getUploaded() {
        return uploaded;
    }

    public final void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
