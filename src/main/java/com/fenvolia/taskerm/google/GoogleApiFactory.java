/*
 * Builds a typed API client for one base URL, with requests authenticated for a single account and
 * set of scopes through SignInManager's authenticator. Error bodies are read as ApiError and
 * turned into messages by ErrorMessageSelector, and the caller receives the client's getApi
 * result.
 */
package com.fenvolia.taskerm.google;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.retrofit.ApiClient;
import com.fenvolia.taskerm.retrofit.ApiError;
import com.fenvolia.taskerm.signin.SignInManager;

import org.jetbrains.annotations.NotNull;

public final class GoogleApiFactory {
    public static final <T> T createApi(@NotNull Context context, @NotNull Class<T> kClass, @NotNull String baseUrl, @NotNull String accountEmail, @NotNull String[] scopes) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(kClass, "apiClass");
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(accountEmail, "account");
        Intrinsics.checkNotNullParameter(scopes, "scopes");
        return new ApiClient<T>(kClass, baseUrl, ApiError.class, (Function1) ErrorMessageSelector.instance, SignInManager.Companion.getAuthenticator(context, accountEmail, true, scopes), null, null, 96, null).getApi();
    }
}
