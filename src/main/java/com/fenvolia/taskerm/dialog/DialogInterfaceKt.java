package com.fenvolia.taskerm.dialog;

import android.content.DialogInterface;

import b.e.a.a_2;
import b.e.b.l;
import b.o;

import com.fenvolia.taskerm.rx.RxUtils;

public final class DialogInterfaceKt {
    public static final void dismissDialog(DialogInterface $this$dismissDialog) {
        // A null dialog is ignored, so callers can pass a dialog that was never shown.
        if ($this$dismissDialog == null) {
            return;
        }


            final class CancelAndDismissAction extends l implements a_2 {
                CancelAndDismissAction() {
                    super(0);
                }

                public final void run() {
                    try {
                        // cancel runs first so any cancel listener fires. An
                        // IllegalArgumentException from either call is swallowed so closing a
                        // detached dialog does not throw.
                        $this$dismissDialog.cancel();
                        $this$dismissDialog.dismiss();
                    } catch (IllegalArgumentException ignore) {
                        // ignore
                    }

                }

                @Override
                public Object invoke() {
                    run();
                    return o.a;
                }
            }

            RxUtils.runOnMain((a_2) new CancelAndDismissAction());
        }

    }
