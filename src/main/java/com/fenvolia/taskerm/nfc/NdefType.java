/*
 * Names the kind of NDEF record to build, and parses a stored name back into a type, falling back
 * to Text.
 */
package com.fenvolia.taskerm.nfc;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum NdefType {
    Text,
    Uri,
    Application;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final NdefType parse(String ndefType) {
            String str = ndefType;
            NdefType type;
            // Null or empty input returns Text without calling valueOf.
            if (str == null || str.length() == 0) {
                return NdefType.Text;
            }
            try {
                // valueOf is case-sensitive, so "Uri" yields Uri, but "uri" or any unknown name
                // throws and becomes Text.
                type = NdefType.valueOf(ndefType);
            } catch (Exception e) {
                type = NdefType.Text;
            }
            return type;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
