/*
 * Picks a themed icon for a three-state visibility flag, parses the flag from its enum name, flips
 * it, and gives the "meta" storage subdirectory.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class IconUtil {
    public enum Visibility {Unset, Public, Private}

    /**
     * Only Public gets the public icon; Private and Unset both resolve to the private one.
     */
    public static int getIconResource(Context context, Visibility vis) {
        return ThemeHelper.getThemedIconId(context,
                                           vis == Visibility.Public ?
                                           R.attr.iconPublic :
                                           R.attr.iconPrivate);
    }

    public static File getMetaDir() {
        return StorageUtil.getSubdir("meta", true);
    }

    /**
     * Matching is exact and case-sensitive against the enum names, so null, "public" or any other
     * text gives Unset.
     */
    public static Visibility parseVisibility(String s) {
        if (Visibility.Private.toString().equals(s))
            return Visibility.Private;
        else if (Visibility.Public.toString().equals(s))
            return Visibility.Public;
        return Visibility.Unset;
    }

    /**
     * Unset flips to Public, the same as Private does.
     */
    public static Visibility opposite(Visibility vis) {
        return vis == Visibility.Public ? Visibility.Private : Visibility.Public;
    }

    public static boolean isUnsupported(PackageManager pm) {
        return false;
    }
}
