package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.nfc.NdefType;

/**
 * Maps {@link NdefType} constants to the case indices used when switching on them.
 */
public final class WriteTypeSwitchMap {
    /**
     * Indexed by ordinal. Case numbers start at 1, so any constant not listed below stays 0 and
     * matches no case.
     */
    public static final int[] $SwitchMap$com$fenvolia$taskerm$nfc$NdefType = new int[NdefType.values().length];

    static {
        $SwitchMap$com$fenvolia$taskerm$nfc$NdefType[NdefType.Text.ordinal()] = 1;
        $SwitchMap$com$fenvolia$taskerm$nfc$NdefType[NdefType.Uri.ordinal()] = 2;
        $SwitchMap$com$fenvolia$taskerm$nfc$NdefType[NdefType.Application.ordinal()] = 3;
    }
}
