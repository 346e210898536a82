/*
 * Base for actions launched through an IntentSender instead of a plain Intent. Subclasses supply
 * the sender. startForResult fetches it and an empty fill-in Intent, waiting on both, and starts
 * them for a result with request code 12.
 */
package com.fenvolia.taskerm.genericaction;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.ExecutionResult;

public abstract class GenericActionActivityIntentSenderForResult extends GenericActionActivityForResult {

    public GenericActionActivityIntentSenderForResult(String id) {
        super(id);
    }

    public abstract Single<IntentSender> getIntentSenderToStartForResult(Activity activity);

    @Override
    public Single<Intent> getIntentToStartForResult(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // An empty Intent adds no fields when it is filled into the sender's own intent.
        Single<Intent> result = Single.just(new Intent());
        Intrinsics.checkNotNullExpressionValue(result, "Single.just(Intent())");
        return result;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(ActivityGenericAction context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return super.execute$app_marketRemoteServerPostOreoRelease(context);
    }

    @Override
    protected void startForResult(Activity context) throws IntentSender.SendIntentException {
        Intrinsics.checkNotNullParameter(context, "context");
        // blockingGet waits on the calling thread for each Single, and an error from either
        // surfaces here. A zero flag mask, zero flag values and zero extra flags leave the
        // sender's intent flags unchanged.
        context.startIntentSenderForResult(getIntentSenderToStartForResult(context).blockingGet(), 12, getIntentToStartForResult(context).blockingGet(), 0, 0, 0);
    }
}
