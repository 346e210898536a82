/*
 * Runs the Drive sign-in action without an activity. It requests scopes through DriveService,
 * blocks until sign-in completes and outputs the signed-in account name.
 */
package com.fenvolia.taskerm.action.googledrive;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.google.drive.DriveService;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.Result;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class DriveSignInTask extends SettingExecuteHelper<DriveSignInOptions>{
    public DriveSignInTask(ExecuteService service, Action action, Bundle taskVars, ActionBase<DriveSignInOptions, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @Override
    protected ExecutionResult execute(DriveSignInOptions input) {
        String account = input.getAccount();
        // An empty account string counts as no account, the same as null.
        boolean hasAccount = account != null && account.length() != 0;
        Boolean full = input.getFull();
        // A missing full flag defaults to false.
        boolean fullValue = full != null?full:false;
        GoogleSignInAccount googleSignInAccount = DriveService.companion.signInWithScopes((Context) getService(), fullValue, hasAccount, account).blockingGet();
        Account signedInAccount = googleSignInAccount.getAccount();
        // If the sign-in result carries no Account, the output name is null.
        String accountName = signedInAccount != null ? signedInAccount.name : null;
        OutputGoogleDriveSignIn output = new OutputGoogleDriveSignIn(accountName);
        // The result is always reported as success. A failed sign-in surfaces as an exception from
        // blockingGet, not as a failure result.
        return (ExecutionResult) new Result(true, output, null);
    }
}
