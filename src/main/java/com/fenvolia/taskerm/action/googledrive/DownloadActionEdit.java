/*
 * Editor logic for the Drive download action's argument screen. Positions 1 and 6 get picker
 * buttons: canDo claims them, and handleArgs runs a sign-in flow or a file picker and writes the
 * result back as argument text. Positions 3, 4 and 5 are shown or hidden by isFieldApplicable
 * according to the input's download type. showFields repeats that check by refreshing those three
 * positions after the base layout is drawn.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.genericaction.GenericActionActivitySelectFile;
import com.fenvolia.taskerm.google.drive.DriveService;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.ActionEdit;

public final class DownloadActionEdit extends ActionEditHelper<GoogleDriveDownloadInput> {
    @Override
    public void showFields(int i, int i2) {
        super.showFields(i, i2);
        // Refreshes exactly the positions isFieldApplicable decides on, so a changed download type
        // takes effect when the fields are redrawn.
        getActionEdit().refreshArgs(new int[]{3, 4, 5});
    }

    @Override
    public void handleArgs(ArgsHolder argsHolder, ActionEditActivityHelper helperActivityActionEdit, GoogleDriveDownloadInput googleDriveDownloadInput) {
        switch (argsHolder.getPosition()) {
            case 1:
                // Account: sign in and store the chosen account
                subscribe(DriveService.Companion.signIn$default(DriveService.companion, (Activity) getActionEdit(), false, 2, null), new Consumer() {
                    @Override
                    public void accept(Object account) {
                        getActionEdit().setArgText(1, ((GoogleSignInAccount) account).getEmail());
                    }
                });
                return;
            case 6:
                // Local path: pick a file and store its path
                subscribe(GenericActionActivitySelectFile.Companion.fetchPath((Context) getActionEdit(), null, true), new Consumer() {
                    @Override
                    public void accept(Object path) {
                        getActionEdit().setArgText(6, (String) path);
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public boolean canDo(int i) {
        return TaskerUtilKt.isAnyOf(Integer.valueOf(i), 1, 6);
    }

    @Override
    public boolean isFieldApplicable(int i) {
        if (!TaskerUtilKt.isAnyOf(Integer.valueOf(i), 3, 4, 5)) {
            return false;
        }
        // Example: with download type FileId, position 3 yields false while 4 and 5 yield true;
        // with RemotePath it is the reverse; a null type yields true for all three, because
        // neither inequality can fail against null.
        GoogleDriveDownloadInput input = getInput();
        if (i == 3) {
            return input.getDownloadType() != DownloadType.FileId;
        } else {
            if (!TaskerUtilKt.isAnyOf(Integer.valueOf(i), 4, 5) || input.getDownloadType() == DownloadType.RemotePath) {
                return false;
            }
            return true;
        }
    }

    public DownloadActionEdit(ActionEdit actionEdit, ActionBase<GoogleDriveDownloadInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}
