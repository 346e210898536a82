package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/** One-time tips: each is shown the first time its screen asks, then never again. */
public class TipHelper {
    public static void showTip(Context context, int tipRes) {
        SharedPreferences prefs = StorageUtil.getStatePrefs(context);
        String key = "tip" + context.getResources().getResourceEntryName(tipRes);
        if (prefs.getBoolean(key, false)) return;
        prefs.edit().putBoolean(key, true).apply();
        Toast.makeText(context, AppResources.getString(context, tipRes), Toast.LENGTH_LONG).show();
    }

    /** The screens that pass a place and a count still show a tip once. */
    public static void showTip(Context context, int index, int tipRes, int times) {
        showTip(context, tipRes);
    }
}
