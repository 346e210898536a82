// Stand-in for Play services' GoogleSignInClient: sign-in intent, silent sign-in and sign-out on GoogleSignIn's in-memory account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The consent screen this intent opens grants what these options ask for (see GoogleSignIn.getSignedInAccountFromIntent). */
    public Intent getSignInIntent() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.pendingScopes = options.scopes;
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Succeeds only for an account already signed in that granted every scope asked for. */
    public Task<GoogleSignInAccount> silentSignIn() {
        synchronized (GoogleSignIn.class) {
            GoogleSignInAccount account = GoogleSignIn.lastAccount;
            if (account != null && account.grantedScopes.containsAll(options.scopes)) return new Task<>(account, null);
        }
        return new Task<>(null, new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required"));
    }

    public Task<Void> signOut() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastAccount = null;
        }
        return new Task<>(null, null);
    }
}
