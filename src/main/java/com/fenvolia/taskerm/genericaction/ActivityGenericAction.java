/*
 * Runs a generic action inside an Activity. onCreate applies window flags carried in the start
 * Intent. It then hands the Intent to a lazily created ActivityActionRunner on a background
 * thread, and finishes the activity on the main thread once that call returns. Result, permission,
 * pause and resume callbacks are all forwarded to that same runner. onDestroy completes a lazily
 * made CompletableSubject, which finishForSubject returns so callers can wait until the activity
 * is actually destroyed.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fenvolia.taskerm.rx.RxUtils;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ActivityGenericAction extends Activity {
    /**
     * Created on first use and completed only in onDestroy, so subscribers are signalled on
     * destruction, not when finish is requested.
     */
    private final Lazy subjectDestroyed$delegate = LazyKt.lazy((Function0) CompletableSubjectFactory.INSTANCE);
    /**
     * One runner per activity instance, made on first access by SubjectFactory; the background
     * start and every forwarded callback share it.
     */
    private final Lazy helperGenericAction$delegate = LazyKt.lazy((Function0) SubjectFactory.INSTANCE);

    private final CompletableSubject getSubjectDestroyed() {
        Lazy delegate = this.subjectDestroyed$delegate;
        return (CompletableSubject) delegate.getValue();
    }

    private final ActivityActionRunner<GenericActionActivity> getHelperGenericAction() {
        Lazy delegate = this.helperGenericAction$delegate;
        return (ActivityActionRunner<GenericActionActivity>) delegate.getValue();
    }

    /**
     * finish only schedules destruction, so the returned Completable completes later, when
     * onDestroy runs; a CompletableSubject also replays completion to subscribers that arrive
     * after that.
     */
    public final Completable finishForSubject() {
        this.finish();
        CompletableSubject subjectDestroyed = this.getSubjectDestroyed();
        return (Completable) subjectDestroyed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.getHelperGenericAction().onActivityResult((Activity) this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Set unconditionally, before any flags from the Intent are added.
        window.setFlags(512, 512);
        Intent intent = this.getIntent();
        Bundle bundle;
        Object flagsExtra;
        // Extra window flags requested by the action arrive as an Integer[] extra
        if (intent != null && (bundle = intent.getExtras()) != null) {
            flagsExtra = bundle.get(ActionRegistry.getWindowFlagsExtraName());
        } else {
            flagsExtra = null;
        }
        // A missing extra or Bundle leaves this null and adds no flags; any other type in the
        // extra fails this cast with ClassCastException.
        Integer[] flags = (Integer[]) flagsExtra;
        if (flags != null) {
            for (Integer flag : flags) {
                window.addFlags(flag.intValue());
            }
        }

        // Wrapped as a Kotlin Function0 so RxUtils can run it; invoke returns Unit as that
        // interface requires.
        Function0 starter = (Function0) (new Function0() {
            public final void start() {
                ActivityActionRunner<GenericActionActivity> helper = ActivityGenericAction.this.getHelperGenericAction();
                Intent startIntent = ActivityGenericAction.this.getIntent();
                helper.runFromIntent(ActivityGenericAction.this, startIntent);
                // finish runs on the main thread once runFromIntent returns.
                RxUtils.runOnMainThread((Runnable) ActivityGenericAction.this::finish);
            }

            @Override
            public Object invoke() {
                this.start();
                return Unit.INSTANCE;
            }
        });
        // runFromIntent waits for the action's result, which callbacks such as onActivityResult
        // deliver on the main thread, so it runs in the background.
        RxUtils.runInBackground(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, this is the only place the subject completes.
        this.getSubjectDestroyed().onComplete();
    }

    @Override
    protected void onPause() {
        // The runner hears of the pause before super.onPause; in onResume it is told after
        // super.onResume.
        this.getHelperGenericAction().onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.getHelperGenericAction().onRequestPermissionsResult((Activity) this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getHelperGenericAction().onResume(this);
    }
}
