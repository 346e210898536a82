// Stand-in: a renamed name of kotlin.collections.ArraysKt, handing on to it.
package b.a;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class c_2 {
    private c_2() {
    }

    /** joinToString with Kotlin's default-argument mask: a set bit takes that argument's default. */
    public static <T> String a(T[] array, CharSequence separator, CharSequence prefix, CharSequence postfix,
                               int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform,
                               int mask, Object unused) {
        return ArraysKt.joinToString(array,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    /** contains */
    public static boolean a(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }

    /** toList */
    public static <T> List<T> h(T[] array) {
        return ArraysKt.toList(array);
    }

    /** toMutableList */
    public static <T> List<T> i(T[] array) {
        return ArraysKt.toMutableList(array);
    }
}
