package net.ixletro.android.taskerm;

import android.content.Context;
import android.widget.CheckBox;

/** The check box of an editor's argument row. */
public class MyCheckBox extends CheckBox {
    public MyCheckBox(Context context) {
        super(context);
    }
}
