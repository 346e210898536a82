package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** Section headers in the material themes: small bold capitals in the header colour. */
public class MaterialStyle {
    public static void prepareHeader(TextView view) {
        view.setAllCaps(true);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void styleHeader(Context context, TextView view, boolean large) {
        view.setTextColor(ThemeHelper.getHeaderColour(context));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 16 : 14);
    }
}
