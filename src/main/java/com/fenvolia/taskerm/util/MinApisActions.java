/*
 * Minimum API map for actions before registry entries are merged in: codes 511, 731 and 249 need
 * levels 23, 26 and 28.
 */
package com.fenvolia.taskerm.util;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MinApisActions extends ApiLevelGate {
    @Override protected HashMap<Integer, Integer> buildMinApis() {
        return MapsKt.hashMapOf(new Pair(511, 23), new Pair(731, 26),
            new Pair(249, 28));
    }
}
