/*
 * Edit-screen helper for the Drive account action, typed on DriveSignInOptions. When handleArgs is
 * called for position 1, it runs the interactive Drive sign-in from the hosting edit activity and
 * writes the signed-in account's email into argument 1. canDo limits this to that one position.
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

public final class DriveAccountActionEdit extends ActionEditHelper<DriveSignInOptions>{

    public DriveAccountActionEdit(ActionEdit actionEdit, ActionBase<DriveSignInOptions, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public void handleArgs(ArgsHolder arg, ActionEditActivityHelper helperActivityActionEdit, DriveSignInOptions input) {
        if (arg.getPosition() == 1) {
            // Mask 2 in signIn$default makes the boolean take its declared default, so the false
            // here is only a placeholder. subscribe passes the account it emits to the consumer.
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
}
