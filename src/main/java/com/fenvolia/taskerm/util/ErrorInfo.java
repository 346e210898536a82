/*
 * Interface for anything that carries an error message, plus a static helper that shows that
 * message as a toast.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public interface ErrorInfo {
    String getErrorMessage();

    public static final class ErrorInfoDefaults {
        /**
         * Reads the text through the interface, so either implementation's message reaches
         * StringUtil.showToast.
         */
        public static void showErrorToast(ErrorInfo errorInfo, Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            StringUtil.showToast(errorInfo.getErrorMessage(), context);
        }
    }
}
