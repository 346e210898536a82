/*
 * Base for actions that launch another activity for a result and turn it into an ExecutionResult.
 * execute launches with request code 12 and returns a Single built on a lazily created
 * SingleSubject, which onActivityResult completes with the result Intent or an error. Subclasses
 * supply the Intent to launch, may judge success themselves in checkResultSpecific, and may map
 * the returned data in getResult. Errors from the subject become a FailureResult value, but a
 * failure to launch comes back as an error Single.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.SingleSubject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.UUID;

public abstract class GenericActionActivityForResult extends GenericActionActivity {
    /**
     * A non-null return replaces the result-code check in onActivityResult. Null, the default
     * here, leaves the decision to whether the code is RESULT_OK.
     */
    protected ExecutionResult checkResultSpecific(Activity context, int requestCode, int resultCode, Intent data) {
        return null;
    }

    public String getErrorOnResultNotOk() {
        return "Result not OK";
    }

    /**
     * The message supplier is invoked only when isError is true.
     */
    protected final ExecutionResult getSimpleResultErrorIf(boolean isError, Function0<String> errorGetter) {
        return (isError ? new FailureResult(errorGetter.invoke()) : new SuccessResult());
    }

    /**
     * The default ignores the data and reports success.
     */
    public Single<ExecutionResult> getResult(Context context, Intent data) {
        Single<ExecutionResult> result = Single.just(new SuccessResult());
        return result;
    }

    @Override
    public Single<ExecutionResult> execute$app_marketRemoteServerPostOreoRelease(final ActivityGenericAction context) {
        try {
            // A launch failure, including an error from getIntentToStartForResult surfaced through
            // blockingGet, is returned as an error Single and bypasses ErrorToResultMapper.
            this.startForResult((Activity) context);
        } catch (Throwable t) {
            Single<ExecutionResult> error = Single.error(t);
            return error;
        }

        // This Single stays pending until the subject gets a value or an error in
        // onActivityResult.
        Single<ExecutionResult> result = this.getPublisher().flatMap(new Function<Intent, Single<ExecutionResult>>() {
            @Override
            public Single<ExecutionResult> apply(Intent it) {
                return GenericActionActivityForResult.this.getResult((Context) context, it);
            }
        }).onErrorResumeNext((Function) ErrorToResultMapper.INSTANCE);
        return result;
    }

    /**
     * blockingGet holds the calling thread until the Intent Single emits, then launches on that
     * same thread.
     */
    protected void startForResult(Activity context) throws IntentSender.SendIntentException {
        // 12 is the request code checked in onActivityResult
        context.startActivityForResult(this.getIntentToStartForResult(context).blockingGet(), 12);
    }

    public abstract Single<Intent> getIntentToStartForResult(Activity context);

    /**
     * One subject per action instance, created on first access. A SingleSubject keeps only its
     * first terminal signal, so later onSuccess or onError calls have no effect.
     */
    private final SingleSubject<Intent> getPublisher() {
        Lazy delegate = this.publisher$delegate;
        return (SingleSubject<Intent>) delegate.getValue();
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent resultIntent) {
        // Results for other request codes are ignored and leave the subject untouched.
        if (requestCode == 12) {
            ExecutionResult checkResult = this.checkResultSpecific(context, requestCode, resultCode, resultIntent);
            SingleSubject<Intent> publisher;
            RuntimeException error;
            if (checkResult != null) {
                // An empty Intent stands in for missing data because SingleSubject.onSuccess
                // rejects null.
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }

                if (checkResult instanceof FailureResult) {
                    publisher = this.getPublisher();
                    error = new RuntimeException(((FailureResult) checkResult).getMessage());
                    publisher.onError((Throwable) error);
                    return;
                }

                // A Result that is not a FailureResult but reports isSuccess false is also an
                // error, with its toString as the message.
                if (checkResult instanceof Result && !checkResult.isSuccess()) {
                    publisher = this.getPublisher();
                    error = new RuntimeException(checkResult.toString());
                    publisher.onError((Throwable) error);
                    return;
                }

                this.getPublisher().onSuccess(resultIntent);
                return;
            }

            // -1 is RESULT_OK; any other code, such as RESULT_CANCELED (0), becomes an error with
            // getErrorOnResultNotOk's text.
            if (resultCode != -1) {
                publisher = this.getPublisher();
                error = new RuntimeException(this.getErrorOnResultNotOk());
                publisher.onError((Throwable) error);
            } else {
                publisher = this.getPublisher();
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }

                publisher.onSuccess(resultIntent);
            }
        }

    }

    @Override
    public Class<ActivityGenericActionForResult> getRunnerClass() {
        // These actions run in their own activity class instead of ActivityGenericAction.
        return ActivityGenericActionForResult.class;
    }

    public GenericActionActivityForResult(String id) {
        super(id);
    }

    public GenericActionActivityForResult() {
        super(UUID.randomUUID().toString());
    }

    private final Lazy publisher$delegate = LazyKt.lazy((Function0) PublisherFactory.INSTANCE);
}
