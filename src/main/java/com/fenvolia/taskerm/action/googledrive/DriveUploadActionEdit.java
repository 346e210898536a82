/*
 * Edit-screen helper for the Drive upload action, typed on UploadFileInput. Position 1 fills the
 * account email through Drive sign-in, and position 2 fills the local path from
 * GenericActionActivitySelectFile.fetchPath. Whether that path counts as a directory decides if
 * field 3 is applicable and if the declared outputs describe one uploaded item or an array of
 * them. The callback for position 2 refreshes fields 0 and 3 so they follow a new path.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.genericaction.GenericActionActivitySelectFile;
import com.fenvolia.taskerm.google.drive.DriveService;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3Upload;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.inputoutput.OutputHandler;
import com.fenvolia.taskerm.inputoutput.TaskerOutputs;
import com.fenvolia.taskerm.util.FileUtilsKt;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.ActionEdit;

public final class DriveUploadActionEdit extends ActionEditHelper<UploadFileInput>{

    public DriveUploadActionEdit(ActionEdit actionEdit, ActionBase<UploadFileInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    /**
     * A null path gives false, and any value starting with "%" counts as a directory without
     * touching the file system. Any other path is resolved and counts only if it exists and is a
     * directory.
     */
    private boolean isDirectoryTarget(UploadFileInput input) {
        String pathToUpload = input.getDataOrFile();
        if (pathToUpload == null) return false;
        if (StringsKt.startsWith(pathToUpload, "%", false)) return true;
        boolean isDirectory = false;
        File file = FileUtilsKt.resolveSdFile(pathToUpload);
        if (file != null && file.exists() && file.isDirectory())
            isDirectory = true;
        return isDirectory;

    }

    @Override
    public void addOutputs(Context context, UploadFileInput input, TaskerOutputs outputs) {
        super.addOutputs(context, input, outputs);
        // For example, a path to an existing folder declares DriveMetadataV3Upload[] outputs,
        // while a plain file path declares a single DriveMetadataV3Upload. Mask 60 makes the last
        // four arguments use their declared defaults.
        OutputHandler.addOutputs(outputs, context, isDirectoryTarget(input) ? DriveMetadataV3Upload[].class : DriveMetadataV3Upload.class, null, null, false, null, 60, null);
    }

    @Override
    public void handleArgs(ArgsHolder arg, ActionEditActivityHelper helperActivityActionEdit, UploadFileInput input) {
        Single single;
        Consumer consumer;
        if (arg.getPosition() == 1) {
            // Mask 2 lets the boolean fall back to its default, so the false here is a
            // placeholder.
            single = DriveService.Companion.signIn$default(DriveService.companion, (Activity)getActionEdit(),false,2,null);
            consumer = new Consumer<GoogleSignInAccount>() {
                @Override
                public void accept(GoogleSignInAccount it) {
                   String s = it.getEmail();
                   getActionEdit().setArgText(1, s);
               }
           };
        } else if (arg.getPosition() == 2) {
            // The path string this emits replaces argument 2 when it arrives.
            single = GenericActionActivitySelectFile.Companion.fetchPath((Context)getActionEdit(), null, true);
            consumer = new Consumer<String>() {
                @Override
                public void accept(String it) {
                    getActionEdit().setArgText(2, it);
                }
            };
        } else {
            // Other positions subscribe to nothing, which matches canDo reporting only 1 and 2.
            return;
        }

        subscribe(single, consumer);
    }

    @Override
    public boolean canDo(int position) {
        return TaskerUtilKt.isAnyOf(position, 1, 2);
    }

    @Override
    public boolean isFieldApplicable(int i) {
        switch (i) {
            case 3:
                return isDirectoryTarget(getInput());
            default:
                return false;
        }
    }

    @Override
    public boolean isFieldEnabled(int field, boolean applicable) {
        // This adds nothing to the base behaviour.
        return super.isFieldEnabled(field, applicable);
    }

    @Override
    public Map<Integer, Function1<String, Unit>> getCallbacks() {

        return MapsKt.mapOf(new Pair<>(2, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                // Field 3 must be refreshed because its applicability depends on the path in field
                // 2.
                getActionEdit().refreshArgs(0);
                getActionEdit().refreshArgs(3);
                return Unit.INSTANCE;
            }
        }));

    }

}
