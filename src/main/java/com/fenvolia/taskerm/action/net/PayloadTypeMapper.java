/*
 * Turns the NdefType picked from NfcEdit's type list into its constant name, or an empty string if
 * none was picked.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.dialog.MessageWrapper;
import com.fenvolia.taskerm.nfc.NdefType;

import io.reactivex.functions.Function;

final class PayloadTypeMapper implements Function<MessageWrapper<NdefType>, String> {
    public static final PayloadTypeMapper INSTANCE = new PayloadTypeMapper();

    PayloadTypeMapper() {
    }

    @Override
    public final String apply(MessageWrapper<NdefType> messageWrapper) {
        NdefType type = messageWrapper.getPayload();
        // name() gives the enum constant's declared name, for example Application for
        // NdefType.Application.
        String value = type != null ? type.name() : null;
        return value != null ? value : "";
    }
}
