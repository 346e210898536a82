/*
 * Shared function that adds the "package" data scheme to an IntentFilter. The filter then only
 * matches intents whose data URI uses that scheme, as package broadcasts carry; invoke returns
 * Unit.
 */
package com.fenvolia.taskerm.util;

import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PackageFilterConfigurer extends Lambda implements Function1 {
    public static final PackageFilterConfigurer INSTANCE = new PackageFilterConfigurer();

    PackageFilterConfigurer() {
        super(1);
    }

    public final void configure(IntentFilter receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        receiver$0.addDataScheme("package");
    }

    @Override
    public Object invoke(Object obj) {
        configure((IntentFilter) obj);
        return Unit.INSTANCE;
    }
}
