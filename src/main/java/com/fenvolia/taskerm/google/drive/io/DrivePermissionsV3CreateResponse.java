/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.fenvolia.taskerm.google.drive.io;

final public class DrivePermissionsV3CreateResponse {
}
