package net.ixletro.android.taskerm;

/**
 * The accent colours a user can pick: each style overlays the theme's accent, and values holds
 * the same colour for previews. The stored accentIndex indexes both arrays.
 */
public class AccentStyles {
    public static final int[] styles = {
            R.style.AccentBlue, R.style.AccentGreen, R.style.AccentOrange, R.style.AccentRed
    };

    public static final int[] values = { 0xFF2196F3, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336 };
}
