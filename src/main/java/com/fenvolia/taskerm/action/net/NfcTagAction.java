/*
 * Defines the NFC tag action: its ActionSpec, the permissions it asks for, and the objects that
 * edit and run it. createEditHelper and createExecuteHelper hand off to createEditor and
 * createRunner, which build an NfcEdit and an NfcTagExecutor bound to this action. Its input is an
 * NfcWriteParams whose three fields all take their defaults (mask 7).
 */
package com.fenvolia.taskerm.action.net;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class NfcTagAction extends ActionBase {
    private final int defaultTitle;

    public NfcTagAction() {
        // In order, the resource ids named in the spec are the output-variables label, the payload
        // to write and the payload type.
        super(new ActionSpec(330, R.string.an_nfc_tag, 80, 4, "nfc_tag", 5, R.string.pl_output_variables, "", 1, 0, 1, R.string.payload_to_write, "t:1:?", 0, 1, 1, R.string.payload_type, "t:1:?", 0, 1));
        this.defaultTitle = 5163;
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        // Goes through createRunner, so the typed factory and this override build the same kind of
        // executor.
        return (SettingExecuteHelper) createRunner(executeService, action, bundle);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        // Goes through createEditor, so the editor is always an NfcEdit bound to this action.
        return (ActionEditHelper) createEditor(actionEdit);
    }

    @Override
    public Object createInput() {
        return createDefaultInput();
    }

    /**
     * The params are not read, so any NfcWriteParams, null included, gets the NFC permission list.
     */
    public String[] getPermissions(Context context, NfcWriteParams nfcWriteParams) {
        return PermissionChecker.Companion.getNfcPermissions();
    }

    @Override
    public String[] getPermissions(Context context, Object obj) {
        // The cast throws ClassCastException if obj is not an NfcWriteParams; null passes through.
        return getPermissions(context, (NfcWriteParams) obj);
    }

    public NfcEdit createEditor(ActionEdit actionEdit) {
        return new NfcEdit(actionEdit, this);
    }

    public NfcTagExecutor createRunner(ExecuteService executeService, Action action, Bundle bundle) {
        return new NfcTagExecutor(executeService, action, bundle, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    public NfcWriteParams createDefaultInput() {
        // Mask 7 sets all three bits, so each of the three arguments takes its default.
        return new NfcWriteParams(null, null, null, 7, null);
    }
}
