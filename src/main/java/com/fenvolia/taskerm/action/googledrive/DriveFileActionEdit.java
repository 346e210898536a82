/*
 * Edit-screen helper for the Drive trash action, typed on TrashInput. Position 1 gets the same
 * sign-in flow that writes the account email into argument 1. For positions 4 to 7,
 * isFieldApplicable decides from the input's FileIdOrPath type and its trash direction. showFields
 * refreshes those four arguments after the base class runs, so their state follows the current
 * input.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.ActionEdit;

public final class DriveFileActionEdit extends ActionEditHelper<TrashInput> {
    public DriveFileActionEdit(ActionEdit actionEdit, ActionBase<TrashInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public void showFields(int first, int second) {
        super.showFields(first, second);
        getActionEdit().refreshArgs(4, 5, 6, 7);
    }

    @Override
    public void handleArgs(ArgsHolder arg, ActionEditActivityHelper helperActivityActionEdit, TrashInput input) {

        if (arg.getPosition() == 1) {
            subscribe(
                    com.fenvolia.taskerm.google.drive.DriveService.Companion.signIn$default(com.fenvolia.taskerm.google.drive.DriveService.companion, (Activity)getActionEdit(), false, 2, null),
                    new Consumer<GoogleSignInAccount>() {
                        @Override
                        public void accept(GoogleSignInAccount it) {
                            getActionEdit().setArgText(1, it.getEmail());
                        }
                    }
            );
        }
    }

    @Override
    public boolean canDo(int position) {
        return TaskerUtilKt.isAnyOf(position, 1);
    }

    @Override
    public boolean isFieldApplicable(int position) {
        // Any position outside 4-7 gives false. Traced case by case: FileId makes 5, 6 and 7
        // applicable but not 4. RemotePath with Trash makes only 4 and 7 applicable. RemotePath
        // with Untrash makes 4, 5 and 6 applicable but not 7. A null type matches neither
        // constant, so 4, 5 and 6 are applicable.
        if (!TaskerUtilKt.isAnyOf(position, 4, 5, 6, 7)) return false;
        TrashInput options = getInput();
        if (position == 4) {
            return options.getType() != FileIdOrPath.FileId;
        } else if (position == 5) {
            return options.getType() != FileIdOrPath.RemotePath || options.getTrashValue() == TrashAction.Untrash;
        } else if (position == 6) {
            return options.getType() != FileIdOrPath.RemotePath || options.getTrashValue() == TrashAction.Untrash;
        } else if (position == 7) {
            return options.getType() == FileIdOrPath.FileId || options.getTrashValue() == TrashAction.Trash;
        } else {
            return false;
        }
    }
}
