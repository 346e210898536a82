/*
 * Main-thread step of NfcTagRunnable that writes the extracted text into the edit text it targets.
 */
package com.fenvolia.taskerm.helper.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SetTextRunnable extends Lambda implements Function0 {

    final NfcTagRunnable runnable;
    final String text;

    /**
     * Reads texts and index from the owning NfcTagRunnable instead of holding its own copies.
     */
    final void applyText() {
        runnable.texts[runnable.index].setText((CharSequence) text);
    }

    SetTextRunnable(String str, final NfcTagRunnable nfcTagRunnable) {
        super(0);
        text = str;
        runnable = nfcTagRunnable;
    }

    @Override public Object invoke() {
        applyText();
        return Unit.INSTANCE;
    }
}
