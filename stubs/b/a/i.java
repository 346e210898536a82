// Stand-in: a renamed name of kotlin.collections.CollectionsKt, handing on to it.
package b.a;

import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class i {
    private i() {
    }

    /** collectionSizeOrDefault */
    public static int a(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    /** getOrNull */
    public static <T> T a(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** addAll */
    public static <T> boolean a(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    /** addAll */
    public static <T> boolean a(Collection<? super T> collection, T[] elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    /** toIntArray */
    public static int[] d(Collection<Integer> collection) {
        return CollectionsKt.toIntArray(collection);
    }

    /** filterNotNull */
    public static <T> List<T> f(Iterable<? extends T> iterable) {
        return CollectionsKt.filterNotNull(iterable);
    }
}
