/*
 * Holds the backup action's two settings, a target path and an optional Google Drive account. The
 * MethodInput indexes tie each getter to an action argument: path to 0 and account to 1.
 */
package com.fenvolia.taskerm.action.backup;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fenvolia.taskerm.helper.setting.SettingInput;

public final class DataBackupInput extends SettingInput {
    private String googleDriveAccount;
    private String path;

    /**
     * Index 1 is the argument that DataBackupEdit fills with the signed-in email.
     */
    @MethodInput(getIndex = 1)
    public final String getGoogleDriveAccount() {
        return this.googleDriveAccount;
    }

    public final void setGoogleDriveAccount(String str) {
        this.googleDriveAccount = str;
    }

    @MethodInput(getIndex = 0)
    public final String getPath() {
        return this.path;
    }

    public final void setPath(String str) {
        this.path = str;
    }

    public DataBackupInput(String str, String str2) {
        this.path = str;
        this.googleDriveAccount = str2;
    }

    // Default-argument constructor: bit 1 of the mask leaves the path unset, bit 2 the account
    public DataBackupInput(String str, String str2, int i, DefaultConstructorMarker gVar) {
        // For example, mask 2 keeps the given path and drops the account. Mask 0 keeps both
        // values, and mask 3 drops both.
        this((i & 1) != 0 ? (String) null : str, (i & 2) != 0 ? (String) null : str2);
    }

    public DataBackupInput() {
        this((String) null, (String) null, 3, (DefaultConstructorMarker) null);
    }
}
