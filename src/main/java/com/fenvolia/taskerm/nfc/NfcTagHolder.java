/*
 * Wraps one scanned tag's tasker; a null tasker marks that no tag is current.
 */
package com.fenvolia.taskerm.nfc;

/**
 * The tag holder
 */
public final class NfcTagHolder {
    private final NFCTagTasker tasker;

    public NfcTagHolder(NFCTagTasker tasker) {
        this.tasker = tasker;
    }

    public final NFCTagTasker getTasker() {
        return tasker;
    }
}
