/*
 * Gates features on the licence check and shows one-time tip dialogs for the Main activity.
 * askAndRun shows a reminder only when tips are enabled, the caller's condition holds and the tip
 * has not been recorded as shown, and it runs the action on a positive reply. checkLicence blocks
 * on the licence query inside the function given to subscribeGetter. If the app is unlicensed, it
 * shows a notice, opens any intent the result carries and then closes the activity.
 */
package com.fenvolia.taskerm.helper;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.licensing.TaskerLicenseChecker;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.util.AppPreferencesKt;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.BugReporter;
import com.fenvolia.taskerm.util.IntentBuilder;
import com.fenvolia.taskerm.util.LiteralTextValue;
import com.fenvolia.taskerm.util.ResourceTextValue;
import com.fenvolia.taskerm.util.TextValue;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.ixletro.android.taskerm.Main;
import net.ixletro.android.taskerm.R;

public final class LicenceHelper
        extends ActivityPermissionHelper<Main> {

    /**
     * Short form with no literal tip text, so the seen-key comes from resId. The tip is never
     * marked seen, so it can show again.
     */
    public final boolean askAndRun(int resId, Function0<Boolean> cond, Runnable actionOnYes) {
        return askAndRun(resId,cond,actionOnYes,null,false);
    }

    public final boolean askAndRun(
            int resId, Function0<Boolean> cond, Runnable actionOnYes, String tip,
            Boolean thenSetTipSeen
    ) {
        if (!AppPreferencesKt.getTpEnabled(getContext())) return false;
        if (!cond.invoke()) return false;

        // The seen-key is the literal tip when one is given, otherwise the resource text; the
        // dialog itself always shows resId either way.
        TextValue tipId = (tip != null) ?
                new LiteralTextValue(tip) :
                new ResourceTextValue(getActivity(), resId);
        if (PreferenceUtilsKt.isTipShown(getActivity(), tipId)) return false;

        subscribe(
                DialogsKt.showReminderDialog$default(getActivity(),R.string.tip_dialog_title, resId,null,8,null),
                        (Consumer<MessageState>) message -> {
                            // Only a zero message state counts as yes; any other answer leaves the
                            // action unrun and the tip unrecorded.
                            if(!message.isZero()) return;
                            actionOnYes.run();
                            // A null flag counts as false.
                            if ((thenSetTipSeen != null) && thenSetTipSeen)
                                PreferenceUtilsKt.setTipShown(getActivity(), tipId);
                        });
        // Returns true as soon as the dialog is shown, before the user answers; false means
        // nothing was shown.
        return true;
    }

    public final void checkLicence() {
        subscribeGetter(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        showLicenceNotice();
                        return Unit.INSTANCE;
                    }

                    void showLicenceNotice() {
                        TaskerLicenseChecker.IsLicensedResult licenseResult =
                                (TaskerLicenseChecker.IsLicensedResult) TaskerLicenseChecker.companion.checkIsLicensed(getActivity()).blockingGet();
                        if (licenseResult.isLicensed()) return;

                        int msgId = R.string.licence_feature_not_licensed_app;
                        DialogsKt.showOkDialog(getActivity(),
                                R.string.licence_status_not_licensed, msgId).blockingGet();
                        // Launch errors are reported as a toast and do not stop the activity from
                        // finishing below.
                        try {
                            android.content.Intent i = licenseResult.getIntent();
                            if (i != null) {
                                AppUtils.launchActivity(getActivity(), new IntentBuilder(i,false,0,null,14,null));
                            }
                        } catch (Exception e) {
                            BugReporter.showErrorToast(e, getActivity());
                        }

                        getActivity().finish();
                    }
                });
    }

    public LicenceHelper(Main activity) {
        super(activity);
    }
}
