/*
 * Wraps an array of V3 file metadata as a Tasker output object under the "gd" prefix, exposing the
 * array as a group. The no-argument constructor leaves the array null.
 */
package com.fenvolia.taskerm.google.drive.io;

import com.fenvolia.taskerm.inputoutput.Grouping;
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;

@TaskerOutputObject(varPrefix = "gd")
final public class DriveMetadatasV3 {
    private final DriveMetadataV3[] files;

    public DriveMetadatasV3(DriveMetadataV3[] files) {
        this.files = files;
    }

    public DriveMetadatasV3() {
        this(null);
    }

    @Grouping
    public final DriveMetadataV3[] getFiles() {
        return files;
    }
}
