/*
 * Minimum API map for events before the merge, holding only code 2079 with level 26.
 */
package com.fenvolia.taskerm.util;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MinApisEvents extends ApiLevelGate {
    @Override
    protected HashMap<Integer, Integer> buildMinApis() {
        return MapsKt.hashMapOf(new Pair(2079, 26));
    }
}
