/*
 * Puts the picked SIM display name into the fourth argument field of the action edit screen.
 */
package com.fenvolia.taskerm.helper.edit;

import android.widget.EditText;

import com.fenvolia.taskerm.dialog.MessageWrapper;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the SIM chooser result for ActionEditActivityHelper.
 */
final class SimCardListener<T> implements Consumer<MessageWrapper<String>> {

    final EditText[] texts;

    SimCardListener(EditText[] texts1) {
        texts = texts1;
    }

    public final void onSimSelected(MessageWrapper<String> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // An is99 message state means no name is written, so the field keeps its text.
        if (it.getMessage().is99()) return;
        // Uses the fixed slot 3, so texts needs at least four entries.
        texts[3].setText(it.getPayload());
    }

    @Override
    public void accept(MessageWrapper<String> item) {
        onSimSelected(item);
    }
}
