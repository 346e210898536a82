/*
 * Output object for the sign-in action, exposing one Tasker variable, account, under the gd prefix
 * set by the annotations.
 */
package com.fenvolia.taskerm.action.googledrive;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.R;

@TaskerOutputObject(varPrefix = "gd")
public final class OutputGoogleDriveSignIn {
    private String account;

    public OutputGoogleDriveSignIn() {
        // Mask 1 picks the default for account, which is null, so a fresh output reports no
        // account until setAccount runs.
        this(null, 1, null);
    }

    public OutputGoogleDriveSignIn(String account) {
        this.account = account;
    }

    public OutputGoogleDriveSignIn(String account, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? (String) null : account);
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.lo_account2, labelResId = R.string.lo_account, name = "account")
    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }
}
