// Stand-in for Play services' GoogleSignIn: keeps the signed-in account in memory. An interactive sign-in's
// account is the one named in its result intent (extra "authAccount", as the account picker returns it),
// else the device account named by the system property "stubs.google.account".
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "stubs.google.account";

    static GoogleSignInAccount lastAccount;
    static Set<String> pendingScopes = new HashSet<>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** A null intent is a cancelled sign-in. Scopes granted before to the same account are kept. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (data != null && email == null) email = System.getProperty(ACCOUNT_PROPERTY);
        if (email == null) return new Task<>(null, new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "No account chosen"));
        Set<String> granted = new HashSet<>(pendingScopes);
        if (lastAccount != null && lastAccount.email.equals(email)) granted.addAll(lastAccount.grantedScopes);
        lastAccount = new GoogleSignInAccount(email, granted);
        return new Task<>(lastAccount, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) return false;
        }
        return true;
    }
}
