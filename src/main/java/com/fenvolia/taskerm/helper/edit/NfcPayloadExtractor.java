/*
 * Shared stateless function that maps a scanned NFCTagTasker to its payload string, used by
 * EventEditHelper.fillNfcPayload to fill field 1.
 */
package com.fenvolia.taskerm.helper.edit;

import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NfcPayloadExtractor extends Lambda implements Function1 {
    public static final NfcPayloadExtractor INSTANCE;

    public final String extractPayload(NFCTagTasker nfcTagTasker) {
        Intrinsics.checkParameterIsNotNull(nfcTagTasker, "receiver$0");
        return nfcTagTasker.getPayload();
    }

    static {
        INSTANCE = new NfcPayloadExtractor();
    }

    NfcPayloadExtractor() {
        super(1);
    }

    /**
     * Casts the untyped argument, so anything but an NFCTagTasker throws ClassCastException, and a
     * null tag fails the parameter check.
     */
    @Override public Object invoke(Object obj) {
        return extractPayload((NFCTagTasker) obj);
    }
}
