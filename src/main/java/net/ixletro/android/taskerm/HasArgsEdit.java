package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A screen that edits a list of arguments (an ArgTable): each argument gets a row with a label,
 * a text field, a choose button and a check box, which the subclass shows as the argument needs.
 */
public abstract class HasArgsEdit extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected static final int MENU_HELP = 1;

    protected MyScrollView scrollView;
    protected LinearLayout[] argLayouts;
    protected TextView[] argLabels;
    protected EditText[] argEditTextViews;
    protected ImageButton[] argChooseButtons;
    protected CheckBox[] argCheckBoxes;

    protected void createWithLayout(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
    }

    protected void setScrollView(MyScrollView scrollView) { this.scrollView = scrollView; }

    /** Makes count argument rows in the scroll view; the text fields get ids from idBase on. */
    protected void setupArgs(int count, int idBase) {
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        argLayouts = new LinearLayout[count];
        argLabels = new TextView[count];
        argEditTextViews = new EditText[count];
        argChooseButtons = new ImageButton[count];
        argCheckBoxes = new CheckBox[count];
        for (int i = 0; i < count; i++) {
            argLayouts[i] = new LinearLayout(this);
            argLayouts[i].setOrientation(LinearLayout.VERTICAL);
            argLabels[i] = new TextView(this);
            argEditTextViews[i] = new EditText(this);
            argEditTextViews[i].setId(idBase + i);
            argChooseButtons[i] = new ImageButton(this);
            argChooseButtons[i].setImageResource(android.R.drawable.ic_menu_search);
            argCheckBoxes[i] = new CheckBox(this);
            LinearLayout line = new LinearLayout(this);
            line.addView(argEditTextViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            line.addView(argChooseButtons[i]);
            line.addView(argCheckBoxes[i]);
            argLayouts[i].addView(argLabels[i]);
            argLayouts[i].addView(line);
            rows.addView(argLayouts[i]);
        }
        scrollView.removeAllViews();
        scrollView.addView(rows);
    }

    /** Text arguments take text, on several lines when they show more than one. */
    protected void applyArgSpec(Activity activity, ArgTable spec) {
        for (int i = 0; i < spec.size(); i++) {
            if (spec.getType(i) == 1)
                UiHelper.setContentType(argEditTextViews[i], InputType.TYPE_CLASS_TEXT
                        | (argEditTextViews[i].getLineCount() > 1 || argEditTextViews[i].getMinLines() > 1 ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        }
    }

    /** False, with the argument's name shown, when a text argument that must hold a value is empty. */
    protected boolean validateArgs(Activity activity, ArgTable spec) {
        for (int i = 0; i < spec.size(); i++) {
            if (spec.getType(i) == 1 && ArgUtils.isArgValid(spec.getKey(i)) && StorageUtil.getText(argEditTextViews[i]).trim().isEmpty()) {
                StorageUtil.flashError(activity, AppResources.getString(activity, R.string.err_missing_value, AppResources.getString(activity, spec.getId(i))));
                return false;
            }
        }
        return true;
    }

    /** Adds the help entry labelled helpLabelId, and a cancel entry (6) unless cancelLabelId is -1. */
    protected boolean createOptionsMenu(Menu menu, int helpLabelId, int cancelLabelId) {
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, AppResources.getString(this, helpLabelId));
        if (cancelLabelId != -1) menu.add(Menu.NONE, 6, Menu.NONE, AppResources.getString(this, cancelLabelId));
        return true;
    }

    /** The help entry shows docName; false for any other entry. */
    protected boolean handleHelpItem(MenuItem item, String anchor, String docName) {
        if (item.getItemId() != MENU_HELP) return false;
        startActivity(HTMLView.createIntent(this, anchor == null ? docName : docName + "#" + anchor, HTMLView.DisplayStyle.Inform));
        return true;
    }
}
