/*
 * Static helpers that read and write NDEF data on Android NFC tags, and that keep the one tag the
 * app treats as current. Every live tag access goes through withConnection, which connects, runs a
 * function and closes the connection even when the function throws. Reads take the first record of
 * the message, falling back to the message cached at discovery when a live read fails. They then
 * decode that record as a URI or as a well-known text record. Writes and formats build a
 * single-record message from a string and an NdefType.
 */
package com.fenvolia.taskerm.nfc;

import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class NfcTagUtil {
    /**
     * Shared across the app: NfcTaskerManager.publishTag and TagClearHandler write it and
     * getCurrentTag reads it; it stays null until a tag is published.
     */
    private static NfcTagHolder currentTag;


    public static final Uri readUri(Ndef receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        NdefRecord first = readFirstRecord(receiver$0);
        return first != null ? first.toUri() : null;
    }

    public static final NdefMessage createMessage(String text, NdefType ty) {
        return buildMessage(text, ty);
    }

    public static final NfcTagHolder getCurrentTag() {
        return currentTag;
    }

    public static final <T extends TagTechnology, R> R withConnection(T receiver$0, Function1<? super T, ? extends R> block) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(block, "block");
        try {
            // A failed connect replaces the IOException with a message-only RuntimeException, and
            // the block never runs.
            receiver$0.connect();
        } catch (IOException e) {
            throw new RuntimeException("Can't connect to tag");
        }
        R result;
        try {
            result = block.invoke(receiver$0);
        } catch (Throwable e) {
            try {
                receiver$0.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw rethrow(e);
        }

        try {
            // Closing can still fail after the block succeeds, and then the result is discarded in
            // favor of a RuntimeException.
            receiver$0.close();
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Can't disconnect from tag");
        }
    }

    private static final String readTextRecord(NdefRecord record) {
        // TNF 1 is the well-known format; together with type RTD_TEXT it marks a text record, and
        // any other record returns null.
        if (record.getTnf() != 1) {
            return null;
        }
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }
        byte[] payloadBytes = record.getPayload();
        if (payloadBytes == null || payloadBytes.length == 0) {
            return null;
        }

        // In the status byte, bit 7 clear means UTF-8 and set means UTF-16, and the low six bits
        // give the length of the language code.
        boolean isUTF8 = ((byte) (payloadBytes[0] & (byte) 128)) == (byte) 0;

        byte languageCodeLength = (byte) (payloadBytes[0] & 0x3f);
        // Example: status 0x85 in a 10-byte payload means UTF-16 with a 5-byte language code, so
        // the text starts at offset 6 and is 4 bytes long. A code longer than the payload returns
        // null.
        if (languageCodeLength + 1 > payloadBytes.length) {
            return null;
        }

        int textLength = ((payloadBytes.length - 1) - languageCodeLength);
        Intrinsics.checkExpressionValueIsNotNull(payloadBytes, "payloadBytes");
        Charset us_ascii = Charset.forName("US-ASCII");
        Intrinsics.checkExpressionValueIsNotNull(us_ascii, "Charset.forName(\"US-ASCII\")");
        new String(payloadBytes, 1, languageCodeLength, us_ascii);
        Charset textCharset = Charset.forName(isUTF8 ? "UTF-8" : "UTF-16");
        Intrinsics.checkExpressionValueIsNotNull(textCharset, "if (isUTF8) Charset.forN\u2026Charset.forName(\"UTF-16\")");
        return new String(payloadBytes, languageCodeLength + 1, textLength, textCharset);
    }

    public static final void writeMessage(Ndef receiver$0, String text, NdefType ty) {
        writeNdef(receiver$0, text, ty);
    }

    public static final void formatMessage(NdefFormatable receiver$0, String text, NdefType ty) {
        formatNdef(receiver$0, text, ty);
    }

    public static final void setCurrentTag(NfcTagHolder value) {
        currentTag = value;
    }

    private static final NdefMessage buildMessage(final String str, final NdefType ndefType) {
        // A null type throws NullPointerException at the switch; the default branch cannot be
        // reached with the three constants.
        switch (ndefType) {
            case Text:
                // A null language makes the platform use the default locale's language for the
                // record.
                return new NdefMessage(NdefRecord.createTextRecord(null, str));
            case Uri:
                return new NdefMessage(NdefRecord.createUri(str));
            case Application:
                return new NdefMessage(NdefRecord.createApplicationRecord(str));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final String readText(Ndef receiver$0) {
        return readTextFromTag(receiver$0);
    }

    private static final void writeNdef(final Ndef ndef, final String str, final NdefType ndefType) {
        // Writability is checked before connecting, so a read-only tag fails with this
        // RuntimeException and no connection is opened.
        if (ndef.isWritable()) {
            withConnection(ndef, new Function1() {
                @Override
                public Object invoke(Object obj) {
                    writeTo((Ndef) obj);
                    return Unit.INSTANCE;
                }

                public final void writeTo(Ndef receiver$0) {
                    try {
                        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
                        // Write errors come out unchecked through withConnection, which closes the
                        // tag before they propagate.
                        receiver$0.writeNdefMessage(createMessage(str, ndefType));
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }
                }
            });
            return;
        }
        throw new RuntimeException("Tag is not writable");
    }

    private static final void formatNdef(final NdefFormatable ndefFormatable, final String str, final NdefType ndefType) {
        // Unlike writeNdef there is no writability check; format prepares the tag and writes the
        // message in one step.
        withConnection(ndefFormatable, new Function1() {
            @Override
            public Object invoke(Object obj) {
                formatTo((NdefFormatable) obj);
                return Unit.INSTANCE;
            }

            public final void formatTo(NdefFormatable receiver$0) {
                try {
                    Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
                    receiver$0.format(createMessage(str, ndefType));
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    private static final NdefRecord readFirstRecord(final Ndef ndef) {
        NdefRecord record = null;
        NdefMessage ndefMessage;
        // A null Ndef reads as no record.
        if (ndef == null) {
            return null;
        }

        try {
            ndefMessage = (NdefMessage) withConnection(ndef, (Function1) NdefMessageReader.INSTANCE);
        } catch (Exception e) {
            // Any Exception from connecting, reading or closing falls back to the message cached
            // when the tag was discovered, which may itself be null.
            ndefMessage = ndef.getCachedNdefMessage();
        }

        NdefMessage message = ndefMessage;

        if (message != null) {
            NdefRecord[] records = message.getRecords();
            if (records != null) {
                // An empty record array gives null instead of throwing.
                record = ArraysKt.getOrNull(records, 0);
            }
        }
        return record;

    }

    private static final String readTextFromTag(Ndef ndef) {
        NdefRecord record = readFirstRecord(ndef);
        // Only the first record is decoded, so text in later records is never returned.
        return record != null ? readTextRecord(record) : null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
