package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TimePicker;

/**
 * Colours that follow the current theme: the accent, icon tints, header and item backgrounds.
 */
public class Colours {

    private static int getAttrColour(Context context, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(new int[] { attr });
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static int getAccentColour(Context context) {
        return getAttrColour(context, android.R.attr.colorAccent, 0xFF00DDFF);
    }

    public static int getDefaultHeaderColour(Context context) {
        return getAttrColour(context, android.R.attr.colorPrimary, 0xFF212121);
    }

    public static int getIconTint(Context context) {
        return ThemeHelper.getPrimaryTextColour(context);
    }

    public static int getTint(Context context) {
        return getAccentColour(context);
    }

    public static void tintImage(Context context, ImageView view, int colour) {
        view.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
    }

    public static void tintView(Context context, ImageView view, int colour) {
        tintImage(context, view, colour);
    }

    public static void applyTint(Context context, ImageView view, int colour) {
        tintImage(context, view, colour);
    }

    /**
     * Only icons the app draws itself (resources, or ones marked tinted) take the colour; app and
     * file icons keep their own.
     */
    public static void tintIcon(Context context, ActionIcon icon, Drawable drawable, int colour) {
        if (icon.isResource() || icon.isTinted())
            drawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
    }

    public static void tintDrawable(Context context, ActionIcon icon, Drawable drawable, int colour) {
        tintIcon(context, icon, drawable, colour);
    }

    public static void styleIcon(ImageView view) {
        view.setAlpha(0.8f);
    }

    public static void styleTimePicker(TimePicker picker) {
        picker.setIs24HourView(true);
    }

    public static void applyShadow(View view) {
        if (view != null)
            view.setElevation(StorageUtil.dpToPx(4));
    }

    public static void applyItemBackground(View view) {
        view.setBackgroundColor(getAttrColour(view.getContext(), android.R.attr.colorBackground, 0));
    }

    /**
     * Colours the status bar with the theme's primary colour; with lockButton the action bar takes
     * the accent instead.
     */
    public static void showLockButton(Activity activity, int preTaskerThemeId, boolean lockButton) {
        activity.getWindow().setStatusBarColor(getDefaultHeaderColour(activity));
        if (lockButton && activity.getActionBar() != null)
            activity.getActionBar().setBackgroundDrawable(new ColorDrawable(getAccentColour(activity)));
    }

    public static void setup(Activity activity) {
        showLockButton(activity, 0, false);
    }

    public static void update(Activity activity) {
        activity.getWindow().getDecorView().setBackgroundColor(getAttrColour(activity, android.R.attr.colorBackground, 0));
    }
}
