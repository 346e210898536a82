package com.fenvolia.taskerm.util;

public final class LiteralTextValue extends TextValue {
    public LiteralTextValue(String str) {
        super(str, null);
        // This check runs after super has stored the value, so a null value still fails
        // construction.
        b.e.b.k.b(str, "value");
    }
}
