// Stand-in: a renamed name of kotlinx.coroutines.Dispatchers, handing on to it.
package kotlinx.coroutines;

public final class o {
    private o() {
    }

    public static MainCoroutineDispatcher a() {
        return Dispatchers.getMain();
    }
}
