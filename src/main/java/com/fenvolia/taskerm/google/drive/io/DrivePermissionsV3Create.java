/*
 * Holds the role, type and email address for creating a Drive permission. The fixed-value
 * subclasses fill these in for public read access and for sharing with one user.
 */
package com.fenvolia.taskerm.google.drive.io;

public class DrivePermissionsV3Create {
    private final String role;
    private final String type;
    private final String emailAddress;

    public DrivePermissionsV3Create(String role, String type, String emailAddress) {
        this.role = role;
        this.type = type;
        this.emailAddress = emailAddress;
    }

    public final String getEmailAddress() {
        return emailAddress;
    }

    public final String getRole() {
        return role;
    }

    public final String getType() {
        return type;
    }
}
