/*
 * Shared function that adds the "id" data scheme to an IntentFilter. A filter with a scheme only
 * matches intents whose data URI uses that scheme; invoke returns Unit.
 */
package com.fenvolia.taskerm.util;

import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdFilterConfigurer extends Lambda implements Function1 {
    public static final IdFilterConfigurer INSTANCE = new IdFilterConfigurer();

    IdFilterConfigurer() {
        super(1);
    }

    public final void configure(IntentFilter receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        receiver$0.addDataScheme("id");
    }

    @Override
    public Object invoke(Object obj) {
        configure((IntentFilter) obj);
        return Unit.INSTANCE;
    }
}
