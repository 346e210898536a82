/*
 * Shows a dialog as an RxJava Single while a flag in app preferences marks it as open. show sets
 * the flag through the args' Context and hands off to the subclass's showSpecific. Dismiss then
 * clears the flag when that Single ends.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AsyncDialog {
    private AsyncDialog() {
    }

    // Only subclasses of this closed hierarchy can use this constructor.
    public AsyncDialog(DefaultConstructorMarker marker) {
        this();
    }

    public final Single<AttemptList> show(DialogArgs args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        AppPreferencesKt.setSadFlag(args.getContext(), true);
        // The flag is set as soon as show is called, before anyone subscribes; doFinally clears it
        // after success, error or disposal of a subscription.
        Single<AttemptList> result = this.showSpecific(args).doFinally(new Dismiss(args));
        Intrinsics.checkExpressionValueIsNotNull(result, "showSpecific(args).doFin\u2026nDialog = false\n        }");
        return result;
    }

    protected abstract Single<AttemptList> showSpecific(DialogArgs args);
}
