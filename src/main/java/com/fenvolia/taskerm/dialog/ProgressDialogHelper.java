/*
 * Shows and dismisses an Android ProgressDialog described by a ChoiceDialogArgs, handing each step
 * to RxUtils.runOnMainThread. Both static create methods build a helper and call show before
 * returning it. The show action stores the dialog it opened, or null on failure, in the mutable
 * dialog field, and dismiss and dismissThen read that field when their own action runs. If a
 * dismiss action runs before the show action, it finds no dialog and does nothing.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.TaskerLog;

public final class ProgressDialogHelper {
    private final ChoiceDialogArgs args;
    /**
     * Stays null until the show action stores a dialog, and is set to null when showing fails.
     */
    private ProgressDialog dialog;
    public static final Companion companion = new Companion(null);

    public static final ProgressDialogHelper create(Context context, int stringId) {
        return companion.create(context, stringId);
    }

    public static final ProgressDialogHelper create(ChoiceDialogArgs choiceDialogArgs) {
        return companion.create(choiceDialogArgs);
    }

    private ProgressDialogHelper(ChoiceDialogArgs choiceDialogArgs) {
        this.args = choiceDialogArgs;
    }

    public ProgressDialogHelper(ChoiceDialogArgs choiceDialogArgs, DefaultConstructorMarker marker) {
        this(choiceDialogArgs);
    }

    public final ProgressDialog getDialog() {
        return this.dialog;
    }

    public final void setDialog(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    /**
     * The callback is nullable; when present it runs in the same action, right after the dialog is
     * closed.
     */
    public final void dismissThen(Function0<Unit> callback) {

        final class DismissAction extends Lambda implements Function0 {
            DismissAction() {
                super(0);
            }

            public final void run() {
                // Reads the dialog field when this action runs, not when dismissThen was called.
                DialogInterfaceKt.dismissDialog(ProgressDialogHelper.this.getDialog());
                Function0 action = callback;
                if (action != null) {
                    action.invoke();
                }
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }
        }

        RxUtils.runOnMainThread((Function0) new DismissAction());
    }

    public static void dismissThen$default(ProgressDialogHelper progressDialogHelper, Function0 callback, int defaults, Object unused) {
        // Bit 1 drops the callback, so dismiss, which passes mask 1, runs no callback.
        if ((defaults & 1) != 0) {
            callback = null;
        }
        progressDialogHelper.dismissThen(callback);
    }

    public final void show() {

        final class ShowAction extends Lambda implements Function0 {
            ShowAction() {
                super(0);
            }

            public final void run() {
                showing:
                {
                    ProgressDialog progressDialog;
                    ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.this;
                    try {
                        // For a destroyed Activity, the break leaves the labeled block before
                        // setDialog, so nothing is shown and the field keeps its previous value.
                        if ((ProgressDialogHelper.this.getArgs().getContext() instanceof Activity)) {
                            if (((Activity) ProgressDialogHelper.this.getArgs().getContext()).isDestroyed()) {
                                break showing;
                            }
                        }

                        // The title comes from resId and the message from selection, which is used
                        // as a string id here. closeOnSelect is passed as ProgressDialog's
                        // indeterminate argument and isCancelable as its cancelable argument.
                        ProgressDialog dialog = ProgressDialog.show(ProgressDialogHelper.this.getArgs().getContext(), (CharSequence) TaskerUtilKt.getFormattedString(ProgressDialogHelper.this.getArgs().getResId(), ProgressDialogHelper.this.getArgs().getContext(), new Object[0]),
                                (CharSequence) TaskerUtilKt.getFormattedString(ProgressDialogHelper.this.getArgs().getSelection(), ProgressDialogHelper.this.getArgs().getContext(), new Object[0]), ProgressDialogHelper.this.getArgs().isCloseOnSelect(), ProgressDialogHelper.this.getArgs().isCancelable());
                        progressDialog = dialog;
                    } catch (Exception e) {
                        TaskerLog.logThrowableError(DialogsKt.dialogTag(), "Error showing progress dialog", (Throwable) e);
                        progressDialog = null;
                    }
                    progressDialogHelper.setDialog(progressDialog);
                }
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }
        }

        RxUtils.runOnMainThread((Function0) new ShowAction());
    }

    public final void dismiss() {
        // Mask 1 means the dismissal runs with no callback.
        ProgressDialogHelper.dismissThen$default(this, null, 1, null);
    }

    public final ChoiceDialogArgs getArgs() {
        return this.args;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ProgressDialogHelper create(Context context, int stringId) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The title is dc_please_wait and the message is stringId. Passing true makes the
            // dialog indeterminate, and ChoiceDialogArgs always makes it cancelable.
            return this.create(new ChoiceDialogArgs(context, R.string.dc_please_wait, stringId, true));
        }

        public final ProgressDialogHelper create(ChoiceDialogArgs choiceDialogArgs) {
            Intrinsics.checkNotNullParameter(choiceDialogArgs, "argsDialogProgress");
            // Uses the marker constructor because the one-argument constructor is private.
            ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(choiceDialogArgs, null);
            // The returned helper has already queued its show action.
            progressDialogHelper.show();
            return progressDialogHelper;
        }
    }
}
