/*
 * Reads the NDEF message from an Ndef technology as a one-argument Kotlin function, so that
 * NfcTagUtil.withConnection can run it while the tag is connected. Checked exceptions from
 * getNdefMessage pass through without being declared.
 */
package com.fenvolia.taskerm.nfc;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The reader of NdefMessage
 */
final class NdefMessageReader extends Lambda implements Function1 {
    /**
     * A single shared instance, since the function holds no state.
     */
    public static final NdefMessageReader INSTANCE = new NdefMessageReader();

    NdefMessageReader() {
        // Arity 1 matches the single Ndef argument that invoke casts.
        super(1);
    }

    public final NdefMessage readNdefMessage(Ndef receiver$0) {
        try {
            Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
            return receiver$0.getNdefMessage();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public Object invoke(Object o) {
        return readNdefMessage((Ndef) o);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
