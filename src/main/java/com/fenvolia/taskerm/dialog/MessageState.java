/*
 * A snapshot of a Message's what code and data Bundle. Flags for the codes 0, 1, 2 and 99 are
 * computed once in the constructor, and the "text" and "index" extras are copied out of the
 * bundle. Either the code or the bundle may be absent, and without a bundle both text and index
 * are null.
 */
package com.fenvolia.taskerm.dialog;

import android.os.Bundle;
import android.os.Message;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fenvolia.taskerm.util.TaskerUtilKt;

public final class MessageState {

    private final Bundle data;
    private final boolean is99;
    private final boolean isOne;
    private final boolean isOneOnly;
    private final boolean isOneOr99;
    private final boolean isOneOr99OrTwo;
    private final boolean isTwo;
    private final boolean isTwoOnly;
    private final boolean isZero;
    /**
     * Nullable; the constructor checks for null before each unboxing comparison.
     */
    private final Integer what;

    public final boolean isZero() {
        return this.isZero;
    }

    public final boolean isOne() {
        return this.isOne;
    }

    public final boolean is99() {
        return this.is99;
    }

    public final boolean isTwo() {
        return this.isTwo;
    }

    public final boolean isOneOr99() {
        return this.isOneOr99;
    }

    public final boolean isOneOr99OrTwo() {
        return this.isOneOr99OrTwo;
    }

    public final Integer getIndex() {
        return this.index;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isOneOnly() {
        return this.isOneOnly;
    }

    public final boolean isTwoOnly() {
        return this.isTwoOnly;
    }
    private final String text;
    private final Integer index;
    private final String dataText;

    public MessageState() {
        // Mask 3 clears both arguments, so what and bundle are null, isZero, isTwo and isOneOnly
        // are false, and text and index are null.
        this(null, null, 3, null);
    }

    public MessageState(Message message) {
        this(message.what, message.getData());
    }

    public MessageState(Integer num) {
        // Mask 2 keeps the code and leaves the bundle null.
        this(num, null, 2, null);
    }

    public MessageState(Integer num, Bundle bundle) {
        this.what = num;
        this.data = bundle;
        // The null check comes first because comparing a null Integer to 0 would throw
        // NullPointerException on unboxing.
        this.isZero = this.what != null && this.what == 0;
        this.isOne = TaskerUtilKt.isAnyOf(this.what, 1);
        this.is99 = TaskerUtilKt.isAnyOf(this.what, 99);
        boolean twoOnly = false;
        this.isTwo = this.what != null && this.what == 2;
        // The combined flags are built from the single ones. For example, what 99 gives is99 true,
        // isOneOr99 true, isOneOr99OrTwo true and isTwo false.
        boolean oneOr99 = this.isOne || this.is99;
        this.isOneOr99 = oneOr99;
        this.isOneOr99OrTwo = this.isOne || this.is99 || this.isTwo;
        this.text = bundle != null ? bundle.getString("text") : null;
        this.isOneOnly = this.what != null && this.what == 1;

        if (this.what != null && this.what == 2) {
            twoOnly = true;
        }
        this.isTwoOnly = twoOnly;
        this.dataText = bundle != null ? bundle.getString("text") : null;
        // Bundle.getInt returns 0 when "index" is missing, so index is 0 rather than null whenever
        // a bundle is present.
        this.index = data != null ? (Integer)(data.getInt("index")) : null;
    }

    public MessageState(Integer num, Bundle bundle, int defaults, DefaultConstructorMarker marker) {
        // Bit 1 replaces the code with null and bit 2 replaces the bundle with null.
        this((defaults & 1) != 0 ? (Integer) null : num, (defaults & 2) != 0 ? (Bundle) null : bundle);
    }
}
