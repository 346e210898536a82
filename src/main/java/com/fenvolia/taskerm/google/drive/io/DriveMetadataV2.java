/*
 * Metadata in the older shape, carrying a title and file size. getV3 maps it to the V3 form: the
 * title becomes the name and the file size becomes the size.
 */
package com.fenvolia.taskerm.google.drive.io;

final public class DriveMetadataV2 extends DriveMetadata {
    private final String title;
    private Long fileSize;

    public DriveMetadataV2(String id, String mimeType, String webContentLink, String title, Long fileSize) {
        super(id, mimeType, webContentLink);
        this.title = title;
        this.fileSize = fileSize;
    }

    public final Long getFileSize() {
        return fileSize;
    }

    public final String getTitle() {
        return title;
    }

    public final DriveMetadataV3 getV3() {
        // Uses the five-argument constructor, so parents, checksum and modified time are null on
        // the result.
        return new DriveMetadataV3(
                getId(),
                title,
                getMimeType(),
                getWebContentLink(),
                fileSize
        );
    }

    public final void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
