/*
 * Provides the MIME type string that marks a Drive item as a folder.
 */
package com.fenvolia.taskerm.google.drive.io;

public final class RequestsKt {
    public static final String getMIME_TYPE_GOOGLE_DRIVE_FOLDER() {
        return "application/vnd.google-apps.folder";
    }
}
