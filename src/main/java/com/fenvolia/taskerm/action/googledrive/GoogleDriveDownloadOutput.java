/*
 * Output object for the download action, exposing one Tasker variable, local_paths, under the gd
 * prefix set by the annotations.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.R;

@TaskerOutputObject(varPrefix = "gd")
public final class GoogleDriveDownloadOutput {
    /**
     * Can still become null through the one-argument constructor or the setter.
     */
    private String[] localPaths;

    public GoogleDriveDownloadOutput() {
        // Mask 1 selects the default for localPaths, so a no-argument output starts with an empty
        // array rather than null.
        this(null, 1, null);
    }

    public GoogleDriveDownloadOutput(String[] localPaths) {
        this.localPaths = localPaths;
    }

    public GoogleDriveDownloadOutput(String[] localPaths, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? new String[0] : localPaths);
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.lo_local_paths2, labelResId = R.string.lo_local_paths, name = "local_paths")
    public final String[] getLocalPaths() {
        return this.localPaths;
    }

    public final void setLocalPaths(String[] localPaths) {
        this.localPaths = localPaths;
    }
}
