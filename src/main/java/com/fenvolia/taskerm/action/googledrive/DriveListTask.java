/*
 * Runs the Drive list action. It turns DriveListOptions into a Location, which is either a folder
 * given as query arguments or a raw query string, and into a ListType of files, folders or both.
 * It then makes one blocking findFiles call for the given account. Each required choice that is
 * null stops execution with a RuntimeException before DriveOperations is created, and the Drive
 * Result is returned as the action's outcome.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.google.drive.ArgsLocation;
import com.fenvolia.taskerm.google.drive.DriveOperations;
import com.fenvolia.taskerm.google.drive.DriveSpace;
import com.fenvolia.taskerm.google.drive.ListAllType;
import com.fenvolia.taskerm.google.drive.ListFilesType;
import com.fenvolia.taskerm.google.drive.ListFoldersType;
import com.fenvolia.taskerm.google.drive.ListRequest;
import com.fenvolia.taskerm.google.drive.ListType;
import com.fenvolia.taskerm.google.drive.Location;
import com.fenvolia.taskerm.google.drive.QueryArgs;
import com.fenvolia.taskerm.google.drive.QueryLocation;
import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3;
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;

import kotlin.NoWhenBranchMatchedException;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class DriveListTask extends SettingExecuteHelper<DriveListOptions> {
    public DriveListTask(ExecuteService service, Action action, Bundle taskVars, ActionBase<DriveListOptions, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }


    @Override
    protected ExecutionResult execute(DriveListOptions input) {
        // Both kinds of location search only the normal Drive space.
        DriveSpace space = DriveSpace.Normal;
        Location location;
        FolderOrQuery type = input.getType();
        if (type == null) throw new RuntimeException("Didn't specify list type");
        switch (type) {
            case RemoteFolder:
                String remoteFolder = input.getRemoteFolder();
                // Unlike the query, the folder is not null-checked here and goes into QueryArgs as
                // given. Mask 8 makes the fourth argument use its declared default, so the second
                // false is only a placeholder.
                location = new ArgsLocation(new QueryArgs(remoteFolder, space, false, false, 8, null));
                break;
            case Query:
                String query = input.getQuery();
                if (query == null) throw new RuntimeException("Must specify query");
                location = new QueryLocation(query, space);
                break;
            default:
                // This branch is reached only if FolderOrQuery gains a constant not handled above;
                // the same holds for the second switch.
                throw new NoWhenBranchMatchedException();
        }
        Location castLocation = location;

        ListType type1;
        FilesOrFolders filesOrFolders = input.getFilesOrFolders();
        // This check runs after the location is built, so a missing folder type or query is
        // reported before a missing files-or-folders choice.
        if (filesOrFolders == null) throw new RuntimeException("Didn't specify files or folders");
        switch (filesOrFolders) {
            case Both:
                type1 = new ListAllType();
                break;
            case Files:
                type1 = new ListFilesType();
                break;
            case Folders:
                type1 = new ListFoldersType();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        ListType castListType = type1;

        String account = input.getAccount();
        if (account == null) throw new RuntimeException("Must specify account");
        // blockingGet holds the calling thread until the Single from findFiles emits, and rethrows
        // the error if that Single fails.
        Result<DriveMetadatasV3, ErrorPayloadGoogleDrive> listResult = new DriveOperations((Context) getService(), account).findFiles(new ListRequest(castListType, castLocation)).blockingGet();
        return (ExecutionResult) listResult;
    }
}
