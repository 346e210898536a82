/*
 * Converts density-independent pixels to physical pixels with the context's display metrics, as a
 * float form and an int form built on it.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import kotlin.jvm.internal.Intrinsics;

public final class ContextExtensionsKt {
    public static final float dpToPx(Context context, float f) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is f times the display density.
        return TypedValue.applyDimension(1, f, resources.getDisplayMetrics());
    }

    public static final int dpToPx(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        // The cast truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) dpToPx(context, (float) i);
    }
}
