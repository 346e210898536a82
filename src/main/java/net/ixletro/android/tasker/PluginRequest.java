/*
 * Immutable description of one call to an external app's service. It holds the target component,
 * the texts used for the install or support prompt, the reply timeout, and a hook that adds
 * request-specific extras to the intent. Every constructor argument except the timeout is checked
 * as non-null.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PluginRequest {
    private final Context context;
    private final String appName;
    private final String packageName;
    private final String className;
    /**
     * Completes the install prompt "...install the '<appName>' app to <reason>".
     */
    private final String reasonAppIsNeeded;
    /**
     * Failure message used when the app is absent; ". Check notification." is appended to it.
     */
    private final String errorWhenAppDoesntExist;
    /**
     * Used in the developer-contact message when the app comes from the Developer source.
     */
    private final String featureName;
    /**
     * Number of seconds to wait for the service's reply before a timeout failure.
     */
    private final long timeout;
    /**
     * Decides between an install link and a developer-contact button when the app is missing.
     */
    private final AppSource installSource;
    /**
     * Applied to the outgoing intent after the result receiver is attached.
     */
    private final Function1<Intent, Unit> modifyIntent;

    /**
     * The parameter getMethod is stored as installSource.
     */
    public PluginRequest(Context context, String appName, String packageName, String className,
                         String reasonAppIsNeeded, String errorWhenAppDoesntExist, String featureName, long timeout,
                         AppSource getMethod, Function1<? super Intent, Unit> modifyIntent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(className, "className");
        Intrinsics.checkNotNullParameter(reasonAppIsNeeded, "reasonAppIsNeeded");
        Intrinsics.checkNotNullParameter(errorWhenAppDoesntExist, "errorWhenAppDoesntExist");
        Intrinsics.checkNotNullParameter(featureName, "featureName");
        Intrinsics.checkNotNullParameter(getMethod, "getMethod");
        Intrinsics.checkNotNullParameter(modifyIntent, "modifyIntent");
        this.context = context;
        this.appName = appName;
        this.packageName = packageName;
        this.className = className;
        this.reasonAppIsNeeded = reasonAppIsNeeded;
        this.errorWhenAppDoesntExist = errorWhenAppDoesntExist;
        this.featureName = featureName;
        this.timeout = timeout;
        this.installSource = getMethod;
        // The cast narrows the wildcard type so the stored function can be invoked with an Intent.
        this.modifyIntent = (Function1<Intent, Unit>) modifyIntent;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getClassName() {
        return this.className;
    }

    public final String getReason() {
        return this.reasonAppIsNeeded;
    }

    public final String getErrorMessage() {
        return this.errorWhenAppDoesntExist;
    }

    public final String getFeatureName() {
        return this.featureName;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final AppSource getInstallSource() {
        return this.installSource;
    }

    public final Function1<Intent, Unit> getModifyIntent() {
        return this.modifyIntent;
    }
}
