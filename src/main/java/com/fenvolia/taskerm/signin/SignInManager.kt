/*
 * Obtains Google accounts and OAuth access tokens and turns them into sign-in results,
 * authorization notifications and bearer headers. getAccount tries three sources in turn: the last
 * signed-in account, if a token for the requested scopes can be fetched for it; then silent
 * sign-in; then interactive sign-in through ActionGoogleSignIn after a sign-out. Token requests
 * that fail can post a notification whose tap starts ActionGoogleSignIn with the same config, and
 * then throw SignInException. Most steps call blockingGet inside fromCallableInBackground or
 * singleInBackground callables, so they block only the thread those callables run on.
 */
package com.fenvolia.taskerm.signin

import android.content.Context
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.fenvolia.taskerm.net.bearerAuthHeader
import com.fenvolia.taskerm.notification.ButtonActions
import com.fenvolia.taskerm.notification.NotificationChannelInfo
import com.fenvolia.taskerm.notification.PendingActivityNotification
import com.fenvolia.taskerm.notification.ResourceIconSource
import com.fenvolia.taskerm.notification.TaskerNotification
import com.fenvolia.taskerm.rx.RxUtils.singleInBackground
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.PayloadSuccessResult
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.AppUtils
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.taskToSingle
import com.fenvolia.taskerm.util.voidTaskToResult
import io.reactivex.Single
import okhttp3.Authenticator
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.TaskerLog

class SignInManager {
    /**
     * Every member sits in the companion object, so callers use them without an instance and no
     * state is held between calls.
     */
    companion object {
        // Being asked to sign in while signing out means nobody is signed in, which counts as success
        private fun Task<Void>.wrapVoidTask(): Single<SuccessResult> =
            voidTaskToResult().onErrorResumeNext {
                if ((it is ApiException) && (it.statusCode == CommonStatusCodes.SIGN_IN_REQUIRED)) {
                    Single.just(SuccessResult())
                } else {
                    // Any other failure, including an ApiException with a different status code,
                    // still reaches the subscriber unchanged.
                    Single.error(it)
                }
            }

        /**
         * With withNotification false, both the cached-account check and the silent attempt are
         * skipped and the user is sent straight to interactive sign-in. With true, an account
         * whose token fetch fails gives null, so silent sign-in is tried next. If that throws,
         * signInWithRunner is used.
         */
        fun getAccount(
            context: Context,
            withNotification: Boolean = true,
            args: GoogleSignInConfig = GoogleSignInConfig()
        ) = fromCallableInBackground {
            (if (withNotification) {
                val account = getLastSignedInAccount(context)
                account?.email?.let { email ->
                    try {
                        // withNotification is false here, so a failed check posts no notification.
                        // The token itself is thrown away and only serves to prove that the scopes
                        // are already granted.
                        getToken(
                            context,
                            email,
                            false,
                            args.extraScopes
                        ).blockingGet()
                        // The account becomes the value of the let block; a caught exception
                        // instead yields null and moves on to the next source.
                        account ?: throw RuntimeException("This should never happen. Account has to exist because email exists")
                    } catch (e: Exception) {
                        TaskerLog.logInfo("GA", "Signed in account $email needs extra permissions: ${args.extraScopes.joinToString()}")
                        null
                    }
                }
            } else null) ?: (try {
                if (withNotification) {
                    // Exceptions from silent sign-in are swallowed into null, so a silent failure
                    // never ends getAccount by itself.
                    trySilentSignIn(context, args).blockingGet()
                } else null
            } catch (e: Exception) {
                null
            }) ?: signInWithRunner(context, args).blockingGet()
        }

        private fun buildSignInClient(context: Context, config: GoogleSignInConfig) =
            GoogleSignIn.getClient(context, config.buildSignInOptions())

        private fun buildDefaultClient(context: Context) =
            GoogleSignIn.getClient(context, SignInOptionsHolder.getSignInOptionsBasic())

        /**
         * The text names config.account, or the app name when it is null. Devices before
         * Marshmallow get a fixed security drawable as the icon, while later ones get the app's
         * own icon. The notification uses channel "GA", and tapping it launches ActionGoogleSignIn
         * with the same config.
         */
        private fun buildAuthNotification(context: Context, config: GoogleSignInConfig): TaskerNotification {
            val account = config.account
            val title = R.string.dc_authorization_needed.getFormattedString(context)
            val text = R.string.dc_click_here_to_authorize_app.getFormattedString(
                context,
                account ?: AppUtils.getAppName(context)
            )
            // TaskerNotification is Java: its arguments go in order (no ticker there).
            return TaskerNotification(
                context, title, text, null, null, null, true,
                if (AndroidVersion.isBeforeMarshmallow()) ResourceIconSource(R.drawable.mw_hardware_security) else ResourceIconSource(AppUtils.getTaskerIconId(context)),
                null, null, null, 0, System.currentTimeMillis(),
                PendingActivityNotification(context, ActionGoogleSignIn(config), null, null, 12, null),
                true, false, ButtonActions(), null, null,
                NotificationChannelInfo(
                    "GA",
                    title,
                    "Shown when further authorizations for the user's Google account are needed."
                )
            )
        }

        /**
         * Signs in with the scopes the config asks for: forceChoose always lets the user pick an
         * account, otherwise a signed-in account with those scopes is used when there is one.
         */
        fun signIn(context: Context, forceChoose: Boolean, args: GoogleSignInConfig): Single<GoogleSignInAccount> =
            if (forceChoose) signInWithRunner(context, args) else getAccount(context, true, args)

        /**
         * Answers the server's request for credentials with the account's bearer token; a request
         * that already carried one is not tried again.
         */
        fun getAuthenticator(context: Context, account: String, withNotification: Boolean, scopes: Array<String>) =
            Authenticator { _, response ->
                if (response.request().header("Authorization") != null) null
                else bearerAuthHeader(getToken(context, account, withNotification, scopes).blockingGet())
                    .let { (name, value) -> response.request().newBuilder().header(name, value).build() }
            }

        /**
         * Uses the last signed-in account's email. With no account, an authorization notification
         * is posted before SignInException is thrown. Otherwise the token is requested with
         * notification enabled for args.extraScopes.
         */
        fun getToken(context: Context, args: GoogleSignInConfig) = fromCallableInBackground {
            val account = getLastSignedInAccount(context)?.email
            if (account == null) {
                buildAuthNotification(context, args).post().blockingGet()
                throw SignInException("No account currently signed in")
            } else getToken(context, account, true, args.extraScopes).blockingGet()
        }

        fun getToken(context: Context, account: String, withNotification: Boolean, scopes: Array<String>) =
            fromCallableInBackground {
                // Scopes are joined with spaces, so ["a","b"] becomes "oauth2:a b". An empty array
                // falls back to the userinfo.email scope rather than an empty scope string.
                val scopesText = scopes.joinToString(" ").takeIf { it.isNotEmpty() } ?: "https://www.googleapis.com/auth/userinfo.email"
                try {
                    GoogleAuthUtil.getToken(context, account, "oauth2:$scopesText")
                } catch (e: Exception) {
                    // The notification's config carries only the scopes, not the account being
                    // asked for.
                    if (withNotification) {
                        buildAuthNotification(context, GoogleSignInConfig(extraScopes = scopes)).post().blockingGet()
                    }
                    // Any exception from GoogleAuthUtil is replaced by SignInException, so the
                    // original cause is not passed on.
                    throw SignInException("Can't get token for $account.${if (withNotification) " Notification posted asking for authorization" else ""} ")
                }
            }

        /**
         * Never posts a notification. Every failure, whatever its kind, becomes false instead of
         * an error.
         */
        fun checkToken(context: Context, account: String, scopes: Array<String>) =
            getToken(context, account, false, scopes).map { true }.onErrorResumeNext { Single.just(false) }

        fun getLastSignedInAccount(context: Context): GoogleSignInAccount? =
            GoogleSignIn.getLastSignedInAccount(context)

        fun isSignedIn(context: Context): Boolean =
            getLastSignedInAccount(context) != null

        /**
         * Unlike getLastSignedInAccount, this throws when there is no account or the account has
         * no email.
         */
        fun getAccountEmail(context: Context): String =
            GoogleSignIn.getLastSignedInAccount(context)?.email ?: throw SignInException("No account currently signed in")

        fun signOut(context: Context) =
            buildDefaultClient(context).signOut().wrapVoidTask()

        private fun trySilentSignIn(context: Context, args: GoogleSignInConfig) =
            singleInBackground { buildSignInClient(context, args).silentSignIn().taskToSingle() }

        /**
         * Signs out first, so any earlier account is cleared before ActionGoogleSignIn runs. A
         * FailureResult becomes SignInException carrying its message, and any other result is cast
         * to PayloadSuccessResult to take the account.
         */
        private fun signInWithRunner(context: Context, args: GoogleSignInConfig) = fromCallableInBackground {
            signOut(context).blockingGet()
            val result = ActionGoogleSignIn(args).run(context).blockingGet()
            if (result is FailureResult) throw SignInException(result.message)
            (result as PayloadSuccessResult<GoogleSignInAccount>).payload
        }

        /**
         * Each overload yields a map holding the single header pair built by bearerAuthHeader from
         * the token. Errors from getToken pass through unchanged.
         */
        fun getTokenParams(context: Context, args: GoogleSignInConfig) =
            getToken(context, args).map { hashMapOf(bearerAuthHeader(it)) }
        fun getTokenParams(context: Context, account: String, withNotification: Boolean, scopes: Array<String>) =
            getToken(context, account, withNotification, scopes).map { hashMapOf(bearerAuthHeader(it)) }

    }

}
