/*
 * Scans an NFC tag, pulls one string out of it with the given extractor and writes that string
 * into one edit text.
 */
package com.fenvolia.taskerm.helper.edit;

import android.widget.EditText;

import com.fenvolia.taskerm.nfc.ActivityNFCTag;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.nfc.NfcTagHolder;
import com.fenvolia.taskerm.rx.RxUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NfcTagRunnable
        extends Lambda
        implements Function0 {
    final EventEditHelper eventEditHelper;

    final Function1 extractor;

    final EditText[] texts;

    /**
     * Position in texts that receives the string; SetTextRunnable reads texts and index back from
     * this object.
     */
    final int index;

    final void execute() {
        // Blocks the calling thread until the scan completes.
        NfcTagHolder nfcTagHolder = ActivityNFCTag.Companion.startScan(eventEditHelper.getActivity()).blockingGet();
        NFCTagTasker tasker = nfcTagHolder.getTasker();
        // Missing tag data or a null extracted string leaves the field unchanged.
        if(tasker != null) {
            final String str = (String) extractor.invoke(tasker);
            if (str != null) {
                // The write is posted to the main thread because Android views may only be changed
                // there.
                RxUtils.runOnMainThread((Function0) new SetTextRunnable(str, this));
            }
        }
    }

    NfcTagRunnable(EventEditHelper eventEditHelper, Function1 extractor,EditText[] texts, int index) {
        super(0);
        this.eventEditHelper = eventEditHelper;
        this.extractor = extractor;
        this.texts = texts;
        this.index = index;
    }

    @Override public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }
}
