/*
 * Builds GoogleSignInOptions from these settings. Email is always requested. An ID token, and
 * optionally a server auth code, are requested only when a server client id is set. Extra scopes
 * and a hosted domain are added only when present.
 */
package com.fenvolia.taskerm.signin

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

class GoogleSignInConfig(
    val account: String? = null,
    val serverClientId: String? = null,
    val requestAuthCode: Boolean = false,
    val extraScopes: Array<String> = arrayOf("https://www.googleapis.com/auth/userinfo.email"),
    private val hostedDomain: String? = null
) {
    fun buildSignInOptions(): GoogleSignInOptions {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
        if (!serverClientId.isNullOrEmpty()) {
            builder.requestIdToken(serverClientId)
            if (requestAuthCode){
                // The auth code reuses the same client id, and the true flag forces a code that
                // can yield a refresh token.
                builder.requestServerAuthCode(serverClientId!!, true)
            }
        }
        if (extraScopes.isNotEmpty()) {
            // The first scope is passed on its own, the others as varargs
            val first = extraScopes.first()
            // For example, three scopes give the first one plus a two-element array, and a single
            // scope gives an empty array.
            val andRest = extraScopes.drop(1).map { Scope(it) }.toTypedArray()
            builder.requestScopes(Scope(first), *andRest)
        }
        if (!hostedDomain.isNullOrEmpty()) {
            builder.setHostedDomain(hostedDomain)
        }
        return builder.build()
    }
}
