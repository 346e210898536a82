/*
 * Creation options whose MIME type is always the Drive folder type from RequestsKt. The
 * single-parent form turns a null parent into an empty array.
 */
package com.fenvolia.taskerm.google.drive.io;

final public class DriveCreationOptionsFolder extends DriveCreationOptions {
    public DriveCreationOptionsFolder(String name, String[] parents, String description) {
        super(name, RequestsKt.getMIME_TYPE_GOOGLE_DRIVE_FOLDER(), parents, description);
    }

    public DriveCreationOptionsFolder(String name, String parent) {
        this(name, parent == null ? new String[0] : new String[]{parent}, null);
    }
}
