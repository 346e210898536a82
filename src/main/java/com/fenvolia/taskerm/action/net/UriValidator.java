/*
 * Maps the text from NfcEdit's payload dialog to the string to store, turning a null text into an
 * empty string. For Uri payloads it first runs the text through Uri.parse and rethrows any
 * exception as a RuntimeException, which makes the Single in NfcEdit fail.
 */
package com.fenvolia.taskerm.action.net;

import android.net.Uri;

import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.nfc.NdefType;

import io.reactivex.functions.Function;

final class UriValidator implements Function<MessageState, String> {
    final NdefType writeTypeEnum;

    UriValidator(NdefType writeTypeEnum) {
        this.writeTypeEnum = writeTypeEnum;
    }

    @Override
    public final String apply(MessageState messageState) {
        String str = messageState.getText();
        if (str == null) {
            str = "";
        }
        // Text payloads skip the check and pass through unchanged.
        if (this.writeTypeEnum == NdefType.Uri) {
            try {
                Uri.parse(str);
            } catch (Exception e) {
                // The caught exception is dropped; only the message "Invalid URI" remains.
                throw new RuntimeException("Invalid URI");
            }
        }
        return str;
    }
}
