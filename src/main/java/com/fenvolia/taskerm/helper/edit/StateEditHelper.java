/*
 * Helper for the StateEdit activity that fills spinner-based arguments and gives access to the lhs
 * field.
 */
package com.fenvolia.taskerm.helper.edit;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.helper.ActivityPermissionHelper;
import com.fenvolia.taskerm.settings.SecureSettingValue;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.StateEdit;

public final class StateEditHelper
        extends ActivityPermissionHelper<StateEdit> {
    public final void fillSpinners(Spinner[] argSpinners, EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argSpinners, "argSpinners");
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");

        // Unlike EventEditHelper, this passes a NoOpConsumer instead of null as the callback, so
        // any value handed to it is dropped.
        selectCustomSettingBase(argSpinners, argEditTextViews, false,
                (Consumer<SecureSettingValue>) NoOpConsumer.INSTANCE);
    }





    /**
     * Null when the activity's current layout has no lhs view.
     */
    public final EditText getLhs() {
        return (EditText) getActivity().findViewById(R.id.lhs);
    }

    /**
     * Null when the view is missing; otherwise whether requestFocus succeeded.
     */
    public final Boolean focusLhs() {
        EditText lhs = getLhs();
        return lhs != null ? Boolean.valueOf(lhs.requestFocus()) : null;
    }

    public StateEditHelper(StateEdit activity) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
}
