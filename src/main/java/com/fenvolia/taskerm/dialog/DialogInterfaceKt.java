/*
 * Closes a DialogInterface by cancelling and then dismissing it, with the work handed to the
 * main-thread runner; a null dialog is ignored.
 */
package com.fenvolia.taskerm.dialog;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.rx.RxUtils;

public final class DialogInterfaceKt {
    public static final void dismissDialog(DialogInterface $this$dismissDialog) {
        // Returns at once for null, so callers can pass a dialog that was never created, for
        // example ProgressDialogHelper before show has stored one.
        if ($this$dismissDialog == null) {
            return;
        }


            // A local Function0 that captures the dialog; it is built only after the null check
            // has passed.
            final class CancelAndDismissAction extends Lambda implements Function0 {
                CancelAndDismissAction() {
                    super(0);
                }

                public final void run() {
                    try {
                        // If cancel throws IllegalArgumentException, dismiss is skipped and the
                        // exception is swallowed; other exceptions still propagate.
                        $this$dismissDialog.cancel();
                        $this$dismissDialog.dismiss();
                    } catch (IllegalArgumentException ignore) {
                        // ignore
                    }

                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }
            }

            // The close is wrapped and handed to RxUtils.runOnMainThread rather than called inline
            // on the caller's thread.
            RxUtils.runOnMainThread((Function0) new CancelAndDismissAction());
        }

    }
