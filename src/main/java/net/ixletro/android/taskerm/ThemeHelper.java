/*
 * Maps the user's theme setting to styles, colours, drawables and icon names for the UI. getTheme
 * turns the stored setting into a Theme constant, and many other methods switch on that value or
 * on isLightBackground, which groups the light-backed themes. Themed icon names carry an hd_
 * prefix for the dark variant and hl_ for the light one, and the name helpers swap these prefixes
 * to match the background. Attribute lookups go through getThemedId, which returns -1 on failure,
 * and its callers substitute fallback resources.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class ThemeHelper {

    /**
     * Constant order matters: getTheme indexes values() by the ordinal of the stored setting, and
     * themeNameIds lists the display names in this same order.
     */
    public enum Theme {
        DefaultDark,
        DefaultLight,
        Dark,
        Light,
        LightDarkAB,
        Black,
        Cloud,
        Tangerine
    }

    /**
     * Holds one display-name string id per Theme constant, in the enum's declaration order; a new
     * theme needs its name added here at the matching position.
     */
    private static int[] themeNameIds = new int[]
            { R.string.ml_default_dark,
                    R.string.ml_default_light,
                    R.string.word_dark,
                    R.string.word_light,
                    R.string.pl_light_with_dark_ab,
                    R.string.word_black,
                    R.string.word_cloud,
                    R.string.word_tangerine };

    /**
     * Rewrites an hd_ or hl_ name so its prefix matches the current background; any other name
     * comes back unchanged. On a light background, "hd_play" gives themeNameLight false, which
     * differs from true, so it becomes "hl_play"; an already matching "hl_play" is left alone.
     * Names must be at least three characters long, because the prefix checks take a substring.
     */
    public static String matchThemePrefix(Context context, String themeName)
    {
        boolean lightThemeBackground = isLightBackground(context);

        boolean themeNameLight = isLightThemeName(themeName);
        boolean themeNameDark = isDarkThemeName(themeName);

        if ((themeNameLight || themeNameDark) && (lightThemeBackground != themeNameLight))
        {
            if (lightThemeBackground)
                themeName = toLightThemeName(themeName);
            else
                themeName = toDarkThemeName(themeName);
        }
        return themeName;
    }

    /**
     * Performs the same prefix swap as matchThemePrefix, but applies it in place to a
     * resource-backed icon and returns true only when the name changed. On a dark background, an
     * icon named "hl_x" is renamed "hd_x".
     */
    public static boolean toggleThemeVariant(Context context, ActionIcon icon)
    {
        boolean toggled = false;
        boolean lightThemeBackground = isLightBackground(context);

        if (icon.isResource())
        {
            String themeName = icon.getResourceName();
            if ((lightThemeBackground && isDarkThemeName(themeName)) ||
                (!lightThemeBackground && isLightThemeName(themeName)))
            {
                if (lightThemeBackground)
                    themeName = toLightThemeName(themeName);
                else
                    themeName = toDarkThemeName(themeName);

                icon.setResourceName(themeName, false);
                toggled = true;
            }
        }
        return toggled;
    }

    public static boolean isPlainLightTheme(Context context)
    {
        boolean result = false;
        switch (getTheme(context))
        {
            case Light:
            case DefaultLight:
                result = true;
                break;
        }
        return result;
    }

    public static boolean hasNoHighlight2(Context context)
    {
        return !isTintedTheme(context);
    }

    public static boolean hasNoHighlight(Context c)
    {
        return !isTintedTheme(c);
    }

    public static boolean isNoteIcon(String iconResourceName)
    {
        return iconResourceName.startsWith("hd_zzz_note_");
    }

    public static boolean hasDarkPrefix(String iconResourceName)
    {
        return iconResourceName.startsWith("hd_");
    }

    /**
     * Unselected items, and any theme missing from the switch, get the unselected border; selected
     * items get the dark or light border according to the theme.
     */
    static public int getSelectionBorderId(Context context, boolean selected)
    {
        int id = -1;

        if (selected)
        {
            switch(getTheme(context))
            {
                case Black:
                case DefaultDark:
                case Dark:
                    id = R.drawable.xml_selected_border_dark;
                    break;

                case LightDarkAB:
                case Cloud:
                case Light:
                case DefaultLight:
                case Tangerine:
                    id = R.drawable.xml_selected_border_light;
                    break;

                default:
                    TaskerLog.logError("UITHeme", "gtbc: unhandled theme: " + ThemeHelper.getTheme(context));
            }
        }

        if (id == -1)
            id = R.drawable.xml_unselected_border;

        return id;
    }

    public static int getDragMarginColour(Context c)
    {
        int id = isLightBackground(c) ? R.color.drag_margin_light : R.color.drag_margin_dark;

        return ReflectUtil.ResourcesReflect.getColor(c.getResources(), id, null, false);
    }

    public static Drawable getThemedIcon(Context context, int attr)
    {
        return getThemedIcon(context, attr, false);
    }

    public static Drawable getThemedIcon(Context context, int attr, boolean selected)
    {
        return ReflectUtil.ResourcesReflect.getDrawable(context.getResources(),
                                                        getThemedIconId(context, attr, selected), null);
    }
    
    public static int getThemedIconId(Context context, int attr)
    {
        return getThemedIconId(context, attr, false);
    }

    /**
     * Resolves attr to a drawable id through getThemedId and falls back to the warning drawable on
     * -1. When selected and the theme is neither Light nor DefaultLight, an hl_ icon is swapped by
     * name for its hd_ counterpart, so hl_play becomes hd_play; getIdentifier returns 0 if that
     * counterpart does not exist.
     */
    public static int getThemedIconId(Context context, int attr, boolean selected)
    {
        int id = getThemedId(context, attr, true, true);
        if (id == -1)
        {
            TaskerLog.logError("UITHeme", "getThemedIconID: attr: " + attr + " failed to get ID");
            id = R.drawable.cust_warning;
        }

        else if (selected && !isPlainLightTheme(context))
        {
            Resources resources = context.getResources();
            String resourceName = resources.getResourceEntryName(id);

            if (isLightThemeName(resourceName))
                id = resources.getIdentifier(toDarkThemeName(resourceName), "drawable", context.getPackageName());
        }

        return id;
    }
    
    public static boolean isDefaultTheme(Context c)
    {
        boolean result = false;
        switch(getTheme(c))
        {
            case DefaultLight:
            case DefaultDark:
                result = true;
                break;
        }
        return result;
    }
    
    /**
     * Strips the first three characters whatever they are, removes every aaa_ and ext_ anywhere in
     * the rest, and turns underscores into spaces, so "hd_aaa_ext_my_icon" becomes "my icon".
     */
    public static String toDisplayName(String themeName)
    {
        int prefixLength = "hd_".length();

        String name = themeName.substring(prefixLength);
        name = name.replaceAll("aaa_", "");
        name = name.replaceAll("ext_", "");

        name = name.replaceAll("_", " ");

        return name;
    }

    /**
     * Drops the five-character cust_ prefix and turns underscores into spaces, so "cust_my_icon"
     * becomes "my icon".
     */
    public static String toCustomDisplayName(String themeName)
    {
        return themeName.substring("cust_".length()).replaceAll("_", " ");
    }

    /**
     * Returns a white tint for LightDarkAB, Tangerine and Cloud, and null for the other themes.
     */
    public static ColorStateList getTintList(Context context)
    {
        ColorStateList result = null;
        switch (ThemeHelper.getTheme(context))
        {
            case LightDarkAB:
            case Tangerine:
            case Cloud:
                result = createColorStateList(Color.WHITE);
                break;
        }
        return result;
    }

    /**
     * Both state entries hold the same colour.
     */
    public static ColorStateList createColorStateList(int color)
    {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{android.R.attr.stateNotNeeded}, // disabled
                },
                new int[]{
                        color,
                        color
                }
        );
    }

    /**
     * Returns true only on Lollipop or later. There, Tangerine is always tinted, while Dark,
     * LightDarkAB and Cloud are tinted only when the modern UI is on; Cloud without the modern UI,
     * for example, is untinted.
     */
    public static boolean isTintedTheme(Context c)
    {
        Theme theme = getTheme(c);
        return isMaterialTheme() &&
                (theme == Theme.Tangerine || (Main.isModernUi(c) &&
                        (theme == Theme.Dark || theme == Theme.LightDarkAB || theme == Theme.Cloud)));
    }

    public static int getTangerineAccent(Context context)
    {
        return ThemeHelper.getTheme(context) == Theme.Tangerine ? Colours.getAccentColour(context) : 0;
    }

    public static int getDefaultAccent(Context context)
    {
        return 0;
    }

    /**
     * Returns white for Light, DefaultLight, and Cloud without the modern UI; every other case
     * gets the theme's secondary text colour.
     */
    public static int getSubtitleColour(Context c)
    {
        Theme theme = ThemeHelper.getTheme(c);
        return theme == Theme.Light ||
                theme == Theme.DefaultLight ||
                (!Main.isModernUi(c) && theme == Theme.Cloud) ?
                Color.WHITE : getSecondaryTextColour(c);
    }

    public static int getImagePickerBackground(Context c)
    {
        return getThemedColour(c, R.attr.colourImagePickerBackground, "gibc");
    }

    public static int getBackgroundColour(Context c)
    {
        // -1 marks an unhandled theme, which logs an error and falls back to white.
        int id = -1;
        
        switch(getTheme(c))
        {
            case Black:
            case DefaultDark:
            case Dark:
                id = android.R.color.background_dark;
                break;

            case DefaultLight:
            case LightDarkAB:
            case Tangerine:
            case Cloud:
            case Light:
                id = android.R.color.background_light;
                break;

            default:
                TaskerLog.logError("UITHeme", "gtbc: unhandled theme: " + ThemeHelper.getTheme(c));
        }

        if (id != -1)
            return ReflectUtil.ResourcesReflect.getColor(c.getResources(), id, null, false);
        else
        {
            TaskerLog.logError("UITHeme", "gtbc: no ID");
            return Color.WHITE;
        }
    }

    public static boolean isDarkThemeName(String name)
    {
        // Uses a substring, so a name shorter than three characters throws
        // StringIndexOutOfBoundsException, unlike isThemeName, which uses startsWith.
        return name.substring(0, 3).equals("hd_");
    }

    public static boolean isLightThemeName(String name)
    {
        return name.substring(0, 3).equals("hl_");
    }

    public static boolean isThemeName(String name)
    {
        boolean result = false;

        String dk = "hd_";
        String lk = "hl_";

        if (name.startsWith(dk) || name.startsWith(lk))
            result = true;

        return result;
    }

    /**
     * Light, DefaultLight, Cloud, LightDarkAB and Tangerine count as light-backed; Dark, Black and
     * DefaultDark fall to the default branch.
     */
    public static boolean isLightBackground(Context context)
    {
        boolean result;

        Theme theme = getTheme(context);

        switch (theme)
        {
            case Light:
            case DefaultLight:
            case Cloud:
            case LightDarkAB:
            case Tangerine:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    public static boolean isLollipopOrLater()
    {
        return isApiAtLeastLollipop(StorageUtil.sdkVersion());
    }

    public static boolean isApiAtLeastLollipop(int api)
    {
        return api >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMaterialTheme()
    {
        return isLollipopOrLater();
    }

    public static Theme getTheme(Context context)
    {
        // Converts by ordinal, so the settings enum and Theme must list their constants in the
        // same order; a setting ordinal beyond Theme's range throws
        // ArrayIndexOutOfBoundsException.
        return Theme.values()[Settings.getThemeSetting(StorageUtil.getPrefs(context)).ordinal()];
    }

    public static int getPrimaryTextColour(Context c)
    {
        int result = getThemedColour(c, android.R.attr.textColorPrimary, "UITHeme/gtp");

        // A resolved colour of exactly magenta is replaced by the material primary text colour for
        // the current background.
        if (result == Color.MAGENTA)
            result = c.getColor(
                    isLightBackground(c) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark);

        return result;
    }

    public static int getSecondaryTextColour(Context c)
    {
        int result = getThemedColour(c, android.R.attr.textColorSecondary, "UITHeme/gts");

        if (result == Color.MAGENTA)
        {
            boolean light = isLightBackground(c);
            result = c.getColor(light ? R.color.secondary_text_material_light :
                                        R.color.secondary_text_material_dark);
        }

        return result;
    }

    public static int getThemedColour(Context context, int attr, String logString)
    {
        return getThemedColourLogged(context, attr, true, logString);
    }

    /**
     * Resolves attr to a colour id and then the id to a colour. A missing id returns 0, and a
     * missing id or zero colour is logged at debug level when logErrors is set.
     */
    public static int getThemedColourLogged(Context context, int attr, boolean logErrors, String logString)
    {
        int result = 0;

        int colourID = getThemedColourId(context, attr, true);

        if (colourID == 0)
        {
            TaskerLog.logConditionalDebug("UITHeme", logErrors, "getThemedColour: " + logString + ": no resource");
        }
        else {
            result = ReflectUtil.ResourcesReflect.getColor(context.getResources(), colourID, null, logErrors);
        }

        if (result == 0)
        {
            TaskerLog.logConditionalDebug("UITHeme", logErrors, "getThemedColour: " + logString + ": no value");
        }

        return result;
    }

    /**
     * Looks attr up in the context's styled attributes and returns its resource id. It returns -1
     * when the attr does not resolve or a Resources.NotFoundException is thrown. The log flag
     * turns on failure messages; safe sends them to TaskerLog, and otherwise they go straight to
     * android.util.Log.
     */
    public static int getThemedId(Context context, int attr, boolean log, boolean safe)
    {
        int result = -1;

        try
        {
            TypedValue typedValue = new TypedValue();

            int[] attrs = { attr };
            TypedArray a = context.obtainStyledAttributes(typedValue.data, attrs);

            result = a.getResourceId(0, -1);

            if (result == -1 && log)
            {
                // Building the message needs the entry name, which can itself fail, so it has its
                // own catch and a bad attr still yields -1 instead of an exception.
                try {
                    String message = "getThemedID: unknown attr ID " + attr + " / " + context.getResources().getResourceEntryName(attr);
                    if (safe)
                        TaskerLog.logDebug("UITHeme", message);
                    else
                        Log.w("UITHeme", message);
                }
                catch (Exception e2)
                {
                    if (safe)
                        TaskerLog.logStackTrace("UITHeme" + "getThemedID", 1, e2);
                    else
                        Log.w("UITHeme", "getThemedID: " + attr + ": " + e2.toString());
                }
            }

            // A TypedArray must be recycled so the framework can reuse it.
            a.recycle();
        }
        catch (Resources.NotFoundException e)
        {
            if (log)
            {
                if (safe)
                    TaskerLog.logStackTrace("UITHeme/getThemedID", 1, e);
                else
                    Log.w("UITHeme", "getThemedID: " + attr + ": " + e.toString());
            }
        }
        return result;
    }

    /**
     * Never returns -1: a failed lookup is logged and replaced by R.color.background_light, which
     * getRedColour and getOrangeColour compare against to detect failure.
     */
    public static int getThemedColourId(Context context, int attr, boolean myTheme)
    {
        int result = getThemedId(context, attr, true, myTheme);
        
        if (result == -1)
        {
            Log.e("UITHeme", "gtcid: bad attr: " + attr);
            result = R.color.background_light;
        }
        
        return result;
    }

    public static float getDimension(Context context, int resId)
    {
        return context.getResources().getDimension(resId);
    }
    
    public static int getDimensionInt(Context c, int resId)
    {
        // The cast truncates, so a 12.7px dimension gives 12.
        return (int) getDimension(c, resId);
    }

    /**
     * Returns a colour resource id rather than a resolved colour, or 0 for a theme missing from
     * the switch.
     */
    public static int getHeaderColour(Context c)
    {
        int id = -1;

        switch(getTheme(c))
        {
            case Black:
            case DefaultDark:
            case Dark:
                id = R.color.header_dark;
                break;

            case LightDarkAB:
            case Cloud:
            case DefaultLight:
            case Light:
            case Tangerine:
                id = R.color.header_light;
                break;

            default:
                TaskerLog.logError("UITHeme", "pickHeader: unhandled theme: " + ThemeHelper.getTheme(c));
                id = 0;
        }

        return id;
    }

    public static String getNoteIconName(Context context, String baseIconResourceName)
    {
        // Turns the first hd_ into hd_zzz_note_, so "hd_play" becomes "hd_zzz_note_play". The new
        // name is kept only if such a drawable exists in the package chosen through
        // Kid.checkStandalone; otherwise the base name is returned.
        String result = baseIconResourceName.replaceFirst("hd_", "hd_zzz_note_");
        return context.getResources().getIdentifier(result, "drawable",
                Kid.checkStandalone(context) ? PackageTools.getAppPackageName() : context.getPackageName()) != 0 ?
                result : baseIconResourceName;
    }

    /**
     * Only the first hl_ is replaced, and it need not be at the start of the name.
     */
    public static String toDarkThemeName(String themeName)
    {
        return themeName.replaceFirst("hl_", "hd_");
    }

    public static String toLightThemeName(String themeName)
    {
        return themeName.replaceFirst("hd_", "hl_");
    }

    public static void applyThemeIfEnabled(Activity activity, int preTaskerThemeId, boolean lockButton)
    {
        // Below Lollipop nothing is applied.
        if (isMaterialTheme())
            Colours.showLockButton(activity, preTaskerThemeId, lockButton);
    }

    public static void applyTheme(Activity activity)
    {
        applyThemeById(activity, ThemeHelper.getThemeStyle(activity));
    }

    public static boolean hasCustomAccent(Context context)
    {
        return StorageUtil.getPrefs(context).getInt("accentIndex", -1) != -1;
    }

    public static int getAttrValueIndex(int i)
    {
        return StorageUtil.dpToPx(i);
    }

    public static int getThemeStyleAt(Context c, int index)
    {
        return AccentStyles.styles[index];
    }

    public static int getThemeValueAt(Context c, int index)
    {
        return AccentStyles.values[index];
    }

    public static int getThemeCount()
    {
        return AccentStyles.styles.length;
    }

    public static int getDialogTheme(Context context)
    {
        return isLightBackground(context) ? R.style.ThemeDialogLight : R.style.ThemeDialogDark;
    }

    /**
     * Picks the style for the current Theme, using its CustomAccent variant when an accent index
     * is stored; it returns -1 only for a theme missing from the switch.
     */
    public static int getThemeStyle(Context context)
    {
        boolean customAccent = hasCustomAccent(context);

        int styleId = -1;

        switch (getTheme(context))
        {
            case Light:
                styleId = customAccent ? R.style.MyLightCustomAccent : R.style.MyLight;
                break;

            case Cloud:
                styleId = customAccent ? R.style.ThemeCloudCustomAccent : R.style.ThemeCloud;
                break;

            case Dark:
                styleId = customAccent ? R.style.MyDarkCustomAccent : R.style.MyDark;
                break;

            case LightDarkAB:
                styleId = customAccent ? R.style.MyLightDarkABCustomAccent : R.style.MyLightDarkAB;
                break;

            case Tangerine:
                styleId = customAccent ? R.style.ThemeTangerineCustomAccent : R.style.ThemeTangerine;
                break;

            case Black:
                styleId = customAccent ? R.style.MyBlackCustomAccent : R.style.MyBlack;
                break;

            case DefaultDark:
                styleId = customAccent ? R.style.MyDeviceDefaultDarkCustomAccent : R.style.MyDeviceDefaultDark;
                break;

            case DefaultLight:
                styleId = customAccent ? R.style.MyDeviceDefaultLightCustomAccent : R.style.MyDeviceDefaultLight;
                break;
        }

        return styleId;
    }

    public static String[] getThemeNames(Context context)
    {
        return AppResources.getStrings(context.getResources(), themeNameIds);
    }

    public static void applyThemeById(Activity activity, int themeId)
    {
        // setTheme comes first because the action bar icon is resolved against the new theme and
        // the accent style is layered on top of it afterwards.
        activity.setTheme(themeId);

        ActionBar actionBar;
        try
        {
            // A failure to get the action bar is logged and treated as having none, so theme setup
            // continues.
            actionBar = activity.getActionBar();
        }
        catch (Exception e1)
        {
            TaskerLog.logException("UITHeme", "setTheme: id " + themeId + ": get action bar", e1);
            actionBar = null;
        }

        if (actionBar != null)
        {
            actionBar.setIcon(getThemedIconId(activity, R.attr.iconTaskerAB));
        }

        SharedPreferences prefs = StorageUtil.getPrefs(activity);
        int index = prefs.getInt("accentIndex", -1);

        if (index != -1)
        {
            // Passing force as true lets the accent style override values already set by the base
            // theme. The stored index must lie within AccentStyles.styles.
            activity.getTheme().applyStyle(getThemeStyleAt(activity, index), true);
        }
    }

    public static void applyTextSize(SharedPreferences prefs, TextView tv)
    {
        // setTextSize(float) takes scaled pixels, and 17 is used when pTs is unset.
        tv.setTextSize(prefs.getInt("pTs", 17));
    }

    public static int getRedColour(Context context)
    {
        int id = ThemeHelper.getThemedColourId(context, R.attr.colourRed, false);

        // getThemedColourId reports failure as background_light, so that value, or -1, means the
        // attr did not resolve; a fixed red for the background is used instead.
        if (id == R.color.background_light || id == -1)
            id = isLightBackground(context) ? R.color.colour_red_light : R.color.colour_red_dark;

        return ReflectUtil.ResourcesReflect.getColor(context.getResources(), id, null, false);
    }

    public static int getOrangeColour(Context context)
    {
        int id = ThemeHelper.getThemedColourId(context, R.attr.colourOrange, false);

        // Applies the same failure check as getRedColour, falling back to a fixed orange.
        if (id == R.color.background_light || id == -1)
            id = R.color.colour_orange400;

        return ReflectUtil.ResourcesReflect.getColor(context.getResources(), id, null, false);
    }
}
