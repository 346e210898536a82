package net.ixletro.android.taskerm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The system clipboard as plain text. */
public class Clipboard {
    /** How text goes onto the clipboard. */
    public enum Option { None }

    public static String getTypeName() { return "Clipboard"; }
    public static int getVersion() { return 1; }

    public static void setText(Context context, String text, Option option) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The clipboard's text, or null when it holds none. */
    public static String getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
