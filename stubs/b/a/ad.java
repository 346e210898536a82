// Stand-in: a renamed name of kotlin.collections.SetsKt, handing on to it.
package b.a;

import java.util.HashSet;

import kotlin.collections.SetsKt;

public final class ad {
    private ad() {
    }

    /** hashSetOf */
    public static <T> HashSet<T> a(T[] elements) {
        return SetsKt.hashSetOf(elements);
    }
}
