package net.ixletro.android.taskerm;

import android.graphics.Color;

/** Colours written as hex text. */
public class ColorUtil {
    /** "AARRGGBB" in capitals, with a leading # when withHash. */
    public static String formatColor(int colour, boolean withHash) {
        return (withHash ? "#" : "") + String.format("%08X", colour);
    }

    /** A #RRGGBB or #AARRGGBB colour (or a colour name); transparent when it can't be read. */
    public static int parseColor(String text) {
        try {
            return Color.parseColor(text.trim());
        } catch (IllegalArgumentException | NullPointerException e) {
            return Color.TRANSPARENT;
        }
    }
}
