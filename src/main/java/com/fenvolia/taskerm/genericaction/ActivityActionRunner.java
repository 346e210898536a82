/*
 * Forwards activity callbacks, meaning activity results, permission results, pause and resume, to
 * the action this runner last stored in runFromIntent. Each method first checks its non-null
 * arguments with Intrinsics.checkNotNullParameter. It then does nothing when no action has
 * been run yet. Because the stored action is never cleared, callbacks arriving after that action
 * finished still go to it.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityActionRunner<TAction extends GenericActionActivity> extends GenericActionRunner<ActivityGenericAction, TAction> {

    public final void onActivityResult(@NotNull Activity activity, int requestCode, int resultCode, @Nullable final Intent data) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        GenericActionActivity currentActionNavigable = getAction();
        if (currentActionNavigable != null) {
            currentActionNavigable.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public final void onRequestPermissionsResult(@NotNull Activity activity, int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        GenericActionActivity currentActionNavigable = getAction();
        if(currentActionNavigable != null) {
            currentActionNavigable.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Nullable
    public final Unit onPause(@NotNull ActivityGenericAction activityGenericAction) {
        Intrinsics.checkNotNullParameter(activityGenericAction, "activityGenericAction");
        GenericActionActivity currentActionNavigable = getAction();
        Unit unit;
        if(currentActionNavigable != null) {
            currentActionNavigable.onPause(activityGenericAction);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        return unit;
    }

    @Nullable
    public final Unit onResume(@NotNull ActivityGenericAction activityGenericAction) {
        Intrinsics.checkNotNullParameter(activityGenericAction, "activityGenericAction");
        GenericActionActivity currentActionNavigable = (GenericActionActivity) getAction();
        Unit unit;
        if(currentActionNavigable != null) {
            currentActionNavigable.onResume(activityGenericAction);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        return unit;
    }

}
