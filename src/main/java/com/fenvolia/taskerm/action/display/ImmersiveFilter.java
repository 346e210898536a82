/*
 * Tests a setting value for the substring "immersive", case-sensitively. The shared instance
 * serves as an RxJava map function that turns that string into a Boolean.
 */
package com.fenvolia.taskerm.action.display;

import io.reactivex.functions.Function;

import kotlin.text.StringsKt;

final class ImmersiveFilter implements Function<String, Boolean> {
    public static final ImmersiveFilter INSTANCE = new ImmersiveFilter();

    ImmersiveFilter() {
    }

    public final boolean isImmersive(String str) {
        return StringsKt.contains(str, "immersive", false);
    }

    @Override
    public Boolean apply(String str) {
        return isImmersive(str);
    }
}
