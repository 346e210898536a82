package net.ixletro.android.taskerm;

import android.content.Context;
import android.view.View;

/**
 * Drag mode: list rows get a margin at their right edge to drag them by (pref "drgM").
 */
public class DragHelper {
    public static boolean isDragMode(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("drgM", false);
    }

    /** Shows the margin, widthDp wide in colour, only in drag mode on a reorderable list. */
    public static void setupDragMargin(Context context, View margin, boolean reorderable, int parentWidth, int widthDp, int colour) {
        if (margin == null) return;
        boolean show = reorderable && isDragMode(context);
        margin.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            margin.getLayoutParams().width = Math.min(StorageUtil.dpToPx(widthDp), parentWidth);
            margin.setBackgroundColor(colour);
        }
    }
}
