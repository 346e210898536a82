/*
 * Defines the NFC on/off toggle action on top of ToggleActionBase, constructing it with its name
 * resource, the key nfc_status and NfcHelperFactory. It asks for the write-secure-settings
 * permissions whatever the input, and reports 5126 as its default title.
 */
package com.fenvolia.taskerm.action.net;

import android.content.Context;

import com.fenvolia.taskerm.action.ToggleActionBase;
import com.fenvolia.taskerm.action.ToggleInput;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.R;

public final class NfcStatusAction extends ToggleActionBase {
    private final int actionCode;

    public NfcStatusAction() {
        super(317, 80, R.string.an_nfc_status, "nfc_status", NfcHelperFactory.INSTANCE);
        this.actionCode = 5126;
    }

    @Override
    public String[] getPermissions(Context context, Object toggleInput) {
        // The input is ignored, so every call returns the same permission list.
        return PermissionChecker.Companion.getWriteSecurePermissions();
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.actionCode);
    }
}
