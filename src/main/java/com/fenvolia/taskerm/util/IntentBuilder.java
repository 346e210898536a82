/*
 * Wraps an Intent together with a clear-task flag, accumulated flag bits and an optional action.
 * This class keeps those values beside the Intent and never writes them into it.
 */
package com.fenvolia.taskerm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntentBuilder {
    private String action;
    private boolean clearTask;
    private int flags;
    private Intent intent;

    public final Intent getIntent() {
        return this.intent;
    }

    /**
     * Delegates with mask 14 (bits 2, 4 and 8), so clearTask defaults to true, flags to 0 and
     * action to null. Bundle extras are copied into the Intent only when a bundle is given.
     */
    public IntentBuilder(Context context, Class<? extends Activity> cls, Bundle bundle) {
        this(new Intent(context, cls), false, 0, null, 14, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cls, "activity");
        if (bundle != null) {
            this.intent.putExtras(bundle);
        }
    }

    /**
     * ORs the bits into the stored flags and returns this for chaining. Flags 0x1 followed by
     * addFlags(0x4) gives 0x5, and adding a bit that is already set changes nothing.
     */
    public final IntentBuilder addFlags(int i) {
        this.flags = i | this.flags;
        return this;
    }

    /**
     * Bit 4 of the mask replaces the bundle with null.
     */
    public /* synthetic */ IntentBuilder(Context context, Class cls, Bundle bundle, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, cls, (i & 4) != 0 ? (Bundle) null : bundle);
    }

    public IntentBuilder(Intent intent, boolean z, int i, String str) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        this.intent = intent;
        this.clearTask = z;
        this.flags = i;
        this.action = str;
    }

    public final boolean isClearTask() {
        return this.clearTask;
    }

    public IntentBuilder(Intent intent, boolean z, int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(intent, (i2 & 2) != 0 ? true : z, (i2 & 4) != 0 ? 0 : i, (i2 & 8) != 0 ? (String) null : str);
    }

    public final int getFlags() {
        return this.flags;
    }

    public final String getAction() {
        return this.action;
    }
}
