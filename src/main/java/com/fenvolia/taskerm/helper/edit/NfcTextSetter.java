/*
 * Consumer for the selector dialog's result that appends the result's payload as a path segment to
 * one edit text, chosen by index.
 */
package com.fenvolia.taskerm.helper.edit;

import android.widget.EditText;

import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

final class NfcTextSetter<T> implements Consumer<Result<String, StringErrorInfo>> {

    final EditText[] texts;
    final int index;

    NfcTextSetter(EditText[] texts1, int index1) {
        texts = texts1;
        index = index1;
    }

    public final void setResultText(Result<String, StringErrorInfo> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Throws ArrayIndexOutOfBoundsException when index is past the end of texts.
        TaskerUtilKt.appendPathSegment(texts[index], it.getPayload());
    }

    @Override
    public void accept(Result<String, StringErrorInfo> item) {
        setResultText(item);
    }
}
