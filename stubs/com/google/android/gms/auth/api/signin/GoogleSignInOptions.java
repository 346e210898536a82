// Stand-in for Play services' GoogleSignInOptions (+ Builder): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    final Set<String> scopes = new LinkedHashSet<>();
    boolean requestEmail;
    String idTokenClientId;
    String serverAuthCodeClientId;
    String hostedDomain;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions from) {
            options.scopes.addAll(from.scopes);
            options.requestEmail = from.requestEmail;
            options.idTokenClientId = from.idTokenClientId;
            options.serverAuthCodeClientId = from.serverAuthCodeClientId;
            options.hostedDomain = from.hostedDomain;
        }

        public Builder requestEmail() {
            options.requestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            options.serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            options.scopes.add(scope.getScopeUri());
            for (Scope s : scopes) options.scopes.add(s.getScopeUri());
            return this;
        }

        public Builder setHostedDomain(String hostedDomain) {
            options.hostedDomain = hostedDomain;
            return this;
        }

        public GoogleSignInOptions build() {
            return new Builder(options).options;
        }
    }
}
