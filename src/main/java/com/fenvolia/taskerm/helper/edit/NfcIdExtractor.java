/*
 * Shared stateless function that maps a scanned NFCTagTasker to its ID string, used by
 * EventEditHelper.fillNfcId.
 */
package com.fenvolia.taskerm.helper.edit;

import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NfcIdExtractor extends Lambda implements Function1 {
    public static final NfcIdExtractor INSTANCE;

    public final String extractId(NFCTagTasker nfcTagTasker) {
        Intrinsics.checkParameterIsNotNull(nfcTagTasker, "receiver$0");
        return nfcTagTasker.getIdString();
    }

    static {
        INSTANCE = new NfcIdExtractor();
    }

    NfcIdExtractor() {
        super(1);
    }

    /**
     * Casts the untyped argument, so anything other than an NFCTagTasker fails with
     * ClassCastException.
     */
    @Override public Object invoke(Object obj) {
        return extractId((NFCTagTasker) obj);
    }
}
