/*
 * Fills event-edit argument fields for the EventEdit activity from NFC scans, spinners and a
 * selector dialog. NFC filling hands NfcTagRunnable to subscribeGetter; the runnable scans a tag,
 * extracts one string and sets it on the main thread.
 */
package com.fenvolia.taskerm.helper.edit;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.helper.ActivityPermissionHelper;
import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.EventEdit;

public final class EventEditHelper
        extends ActivityPermissionHelper<EventEdit> {
        
    /**
     * Index picks which edit text receives the extracted string.
     */
    private void setFromNfc(EditText[] texts, final int i, final Function1<? super NFCTagTasker, String> extractor) {
        subscribeGetter((Function0<Unit>) new NfcTagRunnable(this, extractor, texts, i));
    }
    
    public final void fillNfcId(EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        // The tag ID goes into the first field, index 0.
        setFromNfc(argEditTextViews, 0, (Function1) NfcIdExtractor.INSTANCE);
    }

    public final void fillSpinners(Spinner[] argSpinners, EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argSpinners, "argSpinners");
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        selectCustomSettingBase(argSpinners, argEditTextViews, false, null);
    }

    public final void fillNfcPayload(EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        // The tag payload goes into the second field, index 1.
        setFromNfc(argEditTextViews, 1, (Function1) NfcPayloadExtractor.INSTANCE);
    }



    /**
     * Shows the app selector, and NfcTextSetter appends the chosen result's payload as a path
     * segment to the edit text at index rather than replacing its text.
     */
    public final void chooseNfcTag(EditText[] argEditTextViews, final int index) {
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        subscribe(
                DialogsKt.showAppSelector((Context) getActivity()),
                        new NfcTextSetter(argEditTextViews, index));
    }

    public EventEditHelper(EventEdit activity) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
}
