/*
 * Provides the editor-side helpers for the backup action's two arguments. Position 0 opens a file
 * picker and writes the chosen path into argument 0. Position 1 runs a Google sign-in and writes
 * the account's email into argument 1. Each branch pairs an asynchronous request with a consumer
 * that writes its result back into the editor, and the base class's subscribe call connects them.
 */
package com.fenvolia.taskerm.action.backup;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.genericaction.GenericActionActivitySelectFile;
import com.fenvolia.taskerm.google.drive.DriveService;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import net.ixletro.android.taskerm.ActionEdit;

public final class DataBackupEdit extends ActionEditHelper<DataBackupInput> {
    @Override
    public boolean canDo(int i) {
        // Only positions 0 and 1 get a helper. They match the path and account indexes declared on
        // DataBackupInput.
        return TaskerUtilKt.isAnyOf(Integer.valueOf(i), 1, 0);
    }

    @Override
    public void handleArgs(ArgsHolder argsHolder, ActionEditActivityHelper actionEditHelper2, DataBackupInput dataBackupInput) {
        Consumer consumer;
        Single request;
        if (argsHolder.getPosition() == 1) {
            // Sign in to Google and store the chosen account in the account argument
            request = DriveService.Companion.signIn$default(DriveService.companion, (Activity) getActionEdit(), false, 2, null);
            consumer = new Consumer() {
                @Override
                public void accept(Object account) {
                    getActionEdit().setArgText(1, ((GoogleSignInAccount) account).getEmail());
                }
            };
        } else if (argsHolder.getPosition() == 0) {
            // Let the user pick a file and store its path in the path argument
            request = GenericActionActivitySelectFile.Companion.fetchPath((Context) getActionEdit(), null, true);
            consumer = new Consumer() {
                @Override
                public void accept(Object path) {
                    getActionEdit().setArgText(0, (String) path);
                }
            };
        } else {
            // Any other position has no helper, so nothing is subscribed and the editor is left
            // unchanged.
            return;
        }
        // The request and its consumer are handed to the base class together, so the value each
        // request yields is written into the argument at the same position.
        subscribe(request, consumer);
    }

    public DataBackupEdit(ActionEdit actionEdit, DataBackupAction dataBackupAction) {
        super(actionEdit, dataBackupAction);
    }
}
