package com.fenvolia.taskerm.retrofit;

import android.content.Context;

import com.fenvolia.taskerm.signin.GoogleSignInConfig;
import com.fenvolia.taskerm.signin.SignInManager;

import kotlin.jvm.functions.Function1;
import okhttp3.Authenticator;

/**
 * Clients of the app's own server, one base URL per service. The system property
 * "taskerm.SERVICE.url" points a service elsewhere (e.g. a replacement server on this machine).
 */
public final class ClientFactory {
    private ClientFactory() {
    }

    /**
     * With auth, a request the server refuses for want of credentials is sent again with the
     * signed-in account's token.
     */
    public static <T> T createClient(Context context, Class<T> api, String service, boolean auth) {
        String baseUrl = System.getProperty("taskerm." + service + ".url", "https://server.example/" + service + "/");
        Authenticator authenticator = auth ? (route, response) -> SignInManager.Companion.getAuthenticator(
                context, SignInManager.Companion.getAccountEmail(context), true, new GoogleSignInConfig().getExtraScopes()
        ).authenticate(route, response) : null;
        return new ApiClient<>(api, baseUrl, ApiError.class, (Function1<ApiError, String>) ApiError::getErrorMessage, authenticator).create();
    }
}
