// Stand-in: a renamed name of kotlinx.coroutines.JobKt (Job's default-argument form), handing on to it.
package kotlinx.coroutines;

public final class ad {
    private ad() {
    }

    public static CompletableJob a(Job parent, int mask, Object unused) {
        return JobKt.Job((mask & 1) != 0 ? null : parent);
    }
}
