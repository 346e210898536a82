// Stand-in: a renamed name of kotlin.jvm.internal.Intrinsics (null checks), handing on to it.
package b.e.b;

import kotlin.jvm.internal.Intrinsics;

public final class k {
    private k() {
    }

    public static void b(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
