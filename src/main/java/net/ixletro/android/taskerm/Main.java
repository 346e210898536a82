package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The launcher screen.
 */
public class Main extends Activity {

    /**
     * The modern look (tinted icons and headers) is on unless the user turned it off.
     */
    public static boolean isModernUi(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("mUi", true);
    }

    public static Intent getBatteryOptimizationsIntent(Context context) {
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
    }
}
