/*
 * Shared one-argument function object that maps an ApiError to its error message; GoogleApiFactory
 * gives it to ApiClient to produce error text.
 */
package com.fenvolia.taskerm.google;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.retrofit.ApiError;

import org.jetbrains.annotations.NotNull;

final class ErrorMessageSelector extends Lambda<Object> implements Function1<Object, Object> {
    public static final ErrorMessageSelector instance;

    @NotNull
    public final String errorMessageOf(@NotNull ApiError it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getErrorMessage();
    }

    @Override
    public Object invoke(Object error) {
        // The cast throws ClassCastException if this is invoked with anything other than an
        // ApiError.
        return this.errorMessageOf((ApiError)error);
    }

    static {
        ErrorMessageSelector selector = new ErrorMessageSelector();
        instance = selector;
    }

    ErrorMessageSelector() {
        super(1);
    }
}
