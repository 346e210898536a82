/*
 * A single shared function object that builds a new NfcTaskerManager for a given Context; each
 * invoke call makes a fresh manager. NfcStatusAction passes INSTANCE to its base class.
 */
package com.fenvolia.taskerm.action.net;

import android.content.Context;

import com.fenvolia.taskerm.nfc.NfcTaskerManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NfcHelperFactory extends Lambda<NfcTaskerManager> implements Function1<Context, NfcTaskerManager> {
    public static final NfcHelperFactory INSTANCE = new NfcHelperFactory();

    NfcHelperFactory() {
        // The 1 is the function's arity, matching its single Context parameter.
        super(1);
    }

    @Override
    public final NfcTaskerManager invoke(Context context) {
        return new NfcTaskerManager(context);
    }
}
