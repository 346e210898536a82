package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/** Tips: each is shown the first times its screen asks for it, then no more. */
public class TipHelper {
    /** Shown once, as a long toast. */
    public static void showTip(Context context, int tipRes) {
        showTip(context, 1, tipRes, 1);
    }

    /** Shown at most maxShows times; style 0 a short toast, else a long one. */
    public static void showTip(Context context, int style, int tipRes, int maxShows) {
        SharedPreferences prefs = StorageUtil.getStatePrefs(context);
        String key = "tip" + context.getResources().getResourceEntryName(tipRes);
        int shown = prefs.getInt(key, 0);
        if (shown >= maxShows) return;
        prefs.edit().putInt(key, shown + 1).apply();
        Toast.makeText(context, AppResources.getString(context, tipRes), style == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
