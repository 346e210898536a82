// Stand-in: a renamed name of kotlin.text.StringsKt, handing on to it. The int and Object
// arguments are Kotlin's default-argument mask and marker: a set bit takes that argument's default.
package b.j;

import java.util.List;

import kotlin.text.StringsKt;

public final class n {
    private n() {
    }

    /** contains */
    public static boolean a(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.contains(text, other, (mask & 2) == 0 && ignoreCase);
    }

    /** startsWith */
    public static boolean a(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    /** indexOf */
    public static int a(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.indexOf(text, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** split */
    public static List<String> b(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object unused) {
        return StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }
}
