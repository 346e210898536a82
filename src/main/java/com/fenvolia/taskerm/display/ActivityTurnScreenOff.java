/*
 * Turns the display off from the foreground while a screen-off wait is running. In onCreate it
 * subscribes to ScreenState's screen-off Completable and finishes itself when that completes or
 * errors. It disposes the subscription in onDestroy, and it redraws itself fullscreen each time
 * its window gains focus.
 */
package com.fenvolia.taskerm.display;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fenvolia.taskerm.util.ScreenState;

public final class ActivityTurnScreenOff extends Activity {
    /**
     * Set only in onCreate and kept so onDestroy can dispose it; it is still null if the activity
     * is destroyed before subscribing.
     */
    private Disposable subscription;

    public ActivityTurnScreenOff() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Close this activity once the screen-off operation completes or fails
        this.subscription = ScreenState.Companion.awaitScreenOff((Context) this).subscribe(new Action() {
            @Override
            public void run() {
                ActivityTurnScreenOff.this.finish();
            }
        }, new Consumer() {
            @Override
            public void accept(Object error) {
                ActivityTurnScreenOff.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read into a local once so the null check and the dispose call act on the same reference.
        Disposable subscription = this.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again on every focus gain, not just once, so the bars are hidden
        // again after the window comes back into focus.
        if (hasFocus) {
            Window w = this.getWindow();
            View decorView = null;
            if (w != null) {
                decorView = w.getDecorView();
            }

            if (decorView != null) {
                // Immersive sticky fullscreen, hiding status and navigation bars
                decorView.setSystemUiVisibility(
                        4
                                | 256
                                | 1024
                                | 512
                                | 4096
                                | 2
                                | 4
        );
            }
        }

    }
}
