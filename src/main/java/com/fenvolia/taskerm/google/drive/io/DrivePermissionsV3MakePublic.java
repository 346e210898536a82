/*
 * Permission with role "reader" for type "anyone", and no email address.
 */
package com.fenvolia.taskerm.google.drive.io;

final public class DrivePermissionsV3MakePublic extends DrivePermissionsV3Create {
    public DrivePermissionsV3MakePublic() {
        super("reader", "anyone", null);
    }
}
