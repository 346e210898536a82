// Stand-in for Play services' GoogleSignInAccount: a signed-in account's email and the scopes it granted.
package com.google.android.gms.auth.api.signin;

import java.util.Set;

public class GoogleSignInAccount {
    final String email;
    final Set<String> grantedScopes;

    GoogleSignInAccount(String email, Set<String> grantedScopes) {
        this.email = email;
        this.grantedScopes = grantedScopes;
    }

    public String getEmail() {
        return email;
    }

    /** The device account of this sign-in (a Google account named by the email). */
    public android.accounts.Account getAccount() {
        return new android.accounts.Account(email, "com.google");
    }
}
