/*
 * Edit-screen helper for the Drive list action, typed on DriveListOptions. Position 1 runs the
 * Drive sign-in and writes the resulting email into argument 1. Positions 4 and 5 are made
 * applicable according to whether the list comes from a remote folder or from a query. showFields
 * refreshes both after the base class runs, so they follow the current type.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.google.drive.DriveService;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.ActionEdit;

public final class DriveListActionEdit extends ActionEditHelper<DriveListOptions>{
    public DriveListActionEdit(ActionEdit actionEdit, ActionBase<DriveListOptions, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public void showFields(int first, int second) {
        super.showFields(first, second);
        getActionEdit().refreshArgs(4, 5);
    }

    @Override
    public void handleArgs(ArgsHolder arg, ActionEditActivityHelper helperActivityActionEdit, DriveListOptions input) {
        if (arg.getPosition() == 1) {
            subscribe(
                    DriveService.Companion.signIn$default(DriveService.companion, (Activity)getActionEdit(), false, 2, null),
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
        // Positions other than 4 and 5 give false. For a set type the two checks exclude each
        // other: RemoteFolder leaves only 5 applicable and Query leaves only 4. With a null type,
        // both are applicable.
        if (!TaskerUtilKt.isAnyOf(position, 4, 5)) return false;
        DriveListOptions options = getInput();
        if (TaskerUtilKt.isAnyOf(position, 4)) {
            return options.getType() != FolderOrQuery.RemoteFolder;
        } else if (position == 5) {
            return options.getType() != FolderOrQuery.Query;
        } else
            return false;
    }
}
