/*
 * Runs after the editor returns from an activity and checks the draw-over-apps permission inside
 * RxUtils.runInBackground. When showDialog is set and the permission is missing, it shows an
 * OK/Cancel dialog. On the zero answer it launches the permission request, waits for it and checks
 * again. Any other answer ends the loop with a toast and unchecks the entry at index code. The
 * value handleActivityResult returns does not depend on anything inside the block.
 */
package com.fenvolia.taskerm.action.display;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.action.notification.PromptHelperEdit;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDrawOverlayPermissions;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.StringUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.R;

public final class OverlayPermissionEdit extends PromptHelperEdit<RotationInput> {
    public OverlayPermissionEdit(ActionEdit actionEdit, PromptActionBase<RotationInput> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public boolean handleActivityResult(int code, boolean showDialog) {
        RxUtils.runInBackground((Function0) new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Takes the dialog answer. True lets the loop go on to the permission request;
                // false shows the toast, unchecks the entry at code and tells the loop to stop.
                Function1<Boolean, Boolean> permissionCheck = new Function1<Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(Boolean granted) {
                        if (!granted) {
                            StringUtil.showToast("Need overlay permission", getActionEdit());
                            getActionEdit().setChecked(code, false);
                        } else {
                            return true;
                        }
                        return false;
                    }
                };
                show_dialog:
                {
                    // With showDialog false, nothing is checked or shown.
                    if (!showDialog) break show_dialog;
                    // keep asking until the overlay permission is granted or the user declines
                    while (!PermissionChecker.Companion.createForOverlayPermissions(getActionEdit(), 241).isAllGranted()) {
                        // isZero on the MessageState returned by the dialog is passed as the
                        // granted flag, so only that answer leads to a request.
                        if (!permissionCheck.invoke(((MessageState) DialogsKt.showOkCancelDialog$default(getActionEdit(), R.string.dt_missing_permissions, R.string.dc_need_draw_over_apps_permission, 0, false, 8, null)
                            .blockingGet())
                            .isZero()))
                            break show_dialog;
                        // The code waits here for the request activity before the while condition
                        // rechecks the permission. If the permission is still missing, the dialog
                        // appears again.
                        new GenericActionActivityRequestDrawOverlayPermissions().run(getActionEdit()).blockingGet();
                    }
                }
                return Unit.INSTANCE;
            }
        });
        return true;
    }
}
