/*
 * Runs the Drive trash and untrash action. It builds a QueryInfo that finds the file either by ID
 * or by remote path, then asks DriveOperations to trash or restore it in one blocking call. A
 * missing account or lookup type yields a failure Result built from a message, while other missing
 * values throw a RuntimeException.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.google.drive.DriveOperations;
import com.fenvolia.taskerm.google.drive.DriveSpace;
import com.fenvolia.taskerm.google.drive.FileIdQuery;
import com.fenvolia.taskerm.google.drive.NamedArgsQuery;
import com.fenvolia.taskerm.google.drive.PathQuery;
import com.fenvolia.taskerm.google.drive.QueryArgs;
import com.fenvolia.taskerm.google.drive.QueryInfo;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.Result;

import kotlin.NoWhenBranchMatchedException;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class DriveTrashTask extends SettingExecuteHelper<TrashInput>{
    public DriveTrashTask(ExecuteService service, Action action, Bundle taskVars, ActionBase<TrashInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(TrashInput input) {
        String account = input.getAccount();
        Result result;
        if (account == null) {
            result = ResultFactory.fromMessage("No account selected");
        } else {
            DriveOperations driveOperations = new DriveOperations((Context) getService(), account);
            DriveSpace space = DriveSpace.Normal;
            FileIdOrPath type = input.getType();
            if (type == null) {
                result = ResultFactory.fromMessage("No type selected");
            } else {
                // Trash maps to trash = true and Untrash to false. The untrash value below is its
                // inverse and is passed both to the query objects and to setEnabled.
                TrashAction trashValue = input.getTrashValue();
                if (trashValue == null)
                    throw new RuntimeException("No trash value provided");

                boolean trash;
                switch (trashValue) {
                    case Trash:
                        trash = true;
                        break;
                    case Untrash:
                        trash = false;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();

                }

                boolean untrash = !trash;
                QueryInfo queryInfo;
                switch (type) {
                    case FileId:
                        String fileId = input.getFileId();
                        if (fileId == null) throw new RuntimeException("No File ID provided");
                        queryInfo = new FileIdQuery(fileId, untrash);
                        break;
                    case RemotePath:
                        // Restoring by path looks up only the remote name, with a null folder in
                        // QueryArgs. Trashing by path needs the folder and can also take a file
                        // name inside it.
                        if (untrash) {
                            String remoteName = input.getRemoteName();
                            if (remoteName == null) throw new RuntimeException("Must provide remote name");
                            // Mask 4 makes NamedArgsQuery use its declared default for its third
                            // argument, and mask 8 does the same for the fourth argument of
                            // QueryArgs. Those false values are therefore placeholders.
                            queryInfo = new NamedArgsQuery(remoteName, new QueryArgs(null, space, false, false, 8, null), false, 4, null);
                        }  else {
                            String remoteFolder = input.getRemoteFolder();
                            if (remoteFolder == null) throw new RuntimeException("No Remote folder provided");
                            String remoteFileName = input.getRemoteFileName();
                            // Without a file name the folder path itself is the target, built with
                            // PathQuery, where mask 4 defaults the third argument. With a name,
                            // that name is searched for, with the folder as the QueryArgs folder.
                            queryInfo = remoteFileName == null ?
                                    new PathQuery(remoteFolder, space, false, 4, null) :
                                    new NamedArgsQuery(remoteFileName, new QueryArgs(remoteFolder, space, false, false, 8, null), false, 4, null);
                        }
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                QueryInfo queryInfoCast = queryInfo;
                // setEnabled receives true only for Untrash, the same flag passed as the untrash
                // argument of FileIdQuery.
                queryInfoCast.setEnabled(untrash);
                // The call blocks until trashFile's Single emits. An error is rethrown here
                // instead of becoming a failure Result.
                result = (Result) driveOperations.trashFile(queryInfoCast, trash).blockingGet();
            }
        }

        return (ExecutionResult) result;
    }
}
