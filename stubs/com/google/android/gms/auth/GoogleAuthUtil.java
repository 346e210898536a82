// Stand-in for Play services' GoogleAuthUtil: an OAuth token for the signed-in account when it granted the scopes asked for.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * scope is "oauth2:" and the space-separated scopes. The token is "stub." and the URL-safe
     * Base64 of the account's email, a space and those scopes.
     */
    public static String getToken(Context context, String accountName, String scope) {
        String scopes = scope.startsWith("oauth2:") ? scope.substring(7) : scope;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new IllegalStateException(accountName + " is not signed in");
        }
        for (String s : scopes.split(" ")) {
            if (!GoogleSignIn.hasPermissions(account, new Scope(s))) throw new IllegalStateException(accountName + " has not granted " + s);
        }
        String text = accountName + " " + scopes;
        return "stub." + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
