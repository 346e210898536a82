package net.ixletro.android.taskerm;

import android.app.Activity;

import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.util.AppPreferencesKt;
import com.fenvolia.taskerm.util.ResourceTextValue;

/**
 * One-time tips: a tip shows in a dialog the first time it is asked for, while tips are on.
 */
public class TipHelper {
    public static void showTip(Activity activity, int resId) {
        showTip(activity, 0, resId, 1);
    }

    /** Shows the tip once, while tips are on. */
    public static void showTip(Activity activity, int index, int resId, int times) {
        ResourceTextValue key = new ResourceTextValue(activity, resId);
        if (!AppPreferencesKt.getTpEnabled(activity) || PreferenceUtilsKt.isTipShown(activity, key))
            return;
        PreferenceUtilsKt.setTipShown(activity, key);
        UiHelper.showResMessage(activity, R.string.tip_dialog_title, resId);
    }
}
