package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Handler;

/**
 * Asks for a choice between yes (code 0 to the handler) and no (code 1); a cancel sends 99.
 */
public class ChoiceDialog {
    public static TextInputDialog create(Context context, Handler handler) {
        return TextInputDialog.newInstanceFromResources(context, handler, -1, null, R.string.button_label_yes, R.string.button_label_no, -1, 0);
    }
}
