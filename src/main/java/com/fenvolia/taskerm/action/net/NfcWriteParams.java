/*
 * Input for writing an NFC tag: the text to write, its type as free text and the class of the
 * output object. The type text is only turned into an NdefType on demand through getWriteTypeEnum.
 * outputClass defaults to OutputNFCTag.class while the two strings default to null.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.inputoutput.MethodInput;
import com.fenvolia.taskerm.nfc.NdefType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NfcWriteParams {
    private Class<OutputNFCTag> outputClass;
    private String write;
    private String writeType;

    public NfcWriteParams() {
        // Mask 7 sets bits 1, 2 and 4, giving null write, null writeType and OutputNFCTag.class.
        this(null, null, null, 7, null);
    }

    public NfcWriteParams(String write, String writeType, Class<OutputNFCTag> outputClass) {
        this.write = write;
        this.writeType = writeType;
        this.outputClass = outputClass;
    }

    public static void outputClass$annotations() {
    }

    public static void write$annotations() {
    }

    public static void writeType$annotations() {
    }

    public NfcWriteParams(String write, String writeType, Class cls, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 nulls write, bit 2 nulls writeType, bit 4 replaces the class argument with
        // OutputNFCTag.class.
        this((i & 1) != 0 ? (String) null : write,
                (i & 2) != 0 ? (String) null : writeType,
                (i & 4) != 0 ? OutputNFCTag.class : cls);
    }

    /**
     * Index 0 goes to the output class, so write and writeType follow at 1 and 2.
     */
    @MethodInput(getIndex = 0)
    public final Class<OutputNFCTag> getOutputClass() {
        return this.outputClass;
    }

    @MethodInput(getIndex = 1)
    public final String getWrite() {
        return this.write;
    }

    @MethodInput(getIndex = 2)
    public final String getWriteType() {
        return this.writeType;
    }

    /**
     * Parses writeType again on every call. The result for null or unknown text is whatever
     * NdefType.Companion.parse returns.
     */
    public final NdefType getWriteTypeEnum() {
        return NdefType.Companion.parse(this.writeType);
    }

    public final void setOutputClass(Class<OutputNFCTag> outputClass) {
        this.outputClass = outputClass;
    }

    public final void setWrite(String write) {
        this.write = write;
    }

    public final void setWriteType(String writeType) {
        this.writeType = writeType;
    }
}
