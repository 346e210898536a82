/*
 * Permission giving role "writer" to type "user", addressed by the given email.
 */
package com.fenvolia.taskerm.google.drive.io;

public final class DrivePermissionsV3ShareFile extends DrivePermissionsV3Create {
    public DrivePermissionsV3ShareFile(String emailAddress) {
        super("writer", "user", emailAddress);
    }
}
