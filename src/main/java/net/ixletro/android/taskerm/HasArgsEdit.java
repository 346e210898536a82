package net.ixletro.android.taskerm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A screen that edits a list of arguments (an ArgTable): each argument gets a row with a label, a
 * text field, an action description, a choose (image) button, a focus (tap) area and a check box,
 * which the subclass shows as the argument needs. The rows sit in the layout's scroll view
 * (content_scroller). The second names of the row arrays are the same views under the names other
 * subclasses use.
 */
public abstract class HasArgsEdit extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected static final int MAX_ARGS = 15;
    protected static final int MENU_HELP = 5, MENU_CANCEL = 6;

    protected MyScrollView scrollView;
    protected LinearLayout[] argLayouts = new LinearLayout[MAX_ARGS];
    protected TextView[] argLabels = new TextView[MAX_ARGS];
    protected EditText[] argEditTextViews = new EditText[MAX_ARGS];
    protected ImageButton[] argChooseButtons = new ImageButton[MAX_ARGS];
    protected MyCheckBox[] checkBoxes = new MyCheckBox[MAX_ARGS];
    protected CheckBox[] argCheckBoxes = checkBoxes;
    protected View[] rowViews = argLayouts;
    protected TextView[] labelViews = argLabels;
    protected EditText[] editTexts = argEditTextViews;
    protected ImageButton[] imageButtons = argChooseButtons;
    protected TextView[] actionLabels = new TextView[MAX_ARGS];
    protected ViewGroup[] imageLayouts = new ViewGroup[MAX_ARGS];
    protected View[] extraViews = new View[MAX_ARGS];
    protected View[] focusViews = new View[MAX_ARGS];

    protected void createWithLayout(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        scrollView = findViewById(R.id.content_scroller);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        createWithLayout(savedInstanceState, layoutId);
    }

    protected void setScrollView(MyScrollView scrollView) { this.scrollView = scrollView; }

    /** Makes count argument rows in the scroll view; the text fields get ids from idBase on. */
    protected void setupArgs(int count, int idBase) {
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < count && i < MAX_ARGS; i++) {
            argLabels[i] = new TextView(this);
            argEditTextViews[i] = new EditText(this);
            argEditTextViews[i].setId(idBase + i);
            argChooseButtons[i] = new ImageButton(this);
            argChooseButtons[i].setImageResource(android.R.drawable.ic_menu_search);
            argChooseButtons[i].setOnClickListener(this);
            LinearLayout images = new LinearLayout(this);
            images.addView(argChooseButtons[i]);
            imageLayouts[i] = images;
            checkBoxes[i] = new MyCheckBox(this);
            LinearLayout line = new LinearLayout(this);
            line.addView(argEditTextViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            line.addView(images);
            line.addView(checkBoxes[i]);
            actionLabels[i] = new TextView(this);
            extraViews[i] = new View(this);
            focusViews[i] = new TextView(this);
            ((TextView) focusViews[i]).setText("...");
            focusViews[i].setOnClickListener(this);
            argLayouts[i] = new LinearLayout(this);
            argLayouts[i].setOrientation(LinearLayout.VERTICAL);
            View[] parts = { argLabels[i], line, actionLabels[i], extraViews[i], focusViews[i] };
            for (View part : parts) argLayouts[i].addView(part);
            rows.addView(argLayouts[i]);
        }
        scrollView.removeAllViews();
        scrollView.addView(rows);
    }

    /** Makes count argument rows, as setupArgs; the text fields get ids from idBase on. */
    protected void initArgs(int count, int idBase) {
        setupArgs(count, idBase);
    }

    /** Shows icon on the image button of row index; false when it has nothing to show. */
    protected boolean showImage(int index, ActionIcon icon, float scale) {
        Drawable d = icon == null || icon.isEmpty() ? null : icon.getDrawable(this);
        imageButtons[index].setImageDrawable(d);
        imageButtons[index].setScaleX(scale);
        imageButtons[index].setScaleY(scale);
        return d != null;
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

    /** The help entry labelled helpLabelId and the cancel entry (6), which the screens handle. */
    protected boolean createOptionsMenu(Menu menu, int helpLabelId, int extraLabelId) {
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, AppResources.getString(this, helpLabelId));
        menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, AppResources.getString(this, R.string.button_label_cancel));
        return true;
    }

    protected boolean onCreateOptionsMenu(Menu menu, int helpLabelId, int extraLabelId) {
        return createOptionsMenu(menu, helpLabelId, extraLabelId);
    }

    /** The help entry shows docName; false for any other entry. */
    protected boolean handleHelpItem(MenuItem item, String anchor, String docName) {
        if (item.getItemId() != MENU_HELP) return false;
        startActivity(HTMLView.createIntent(this, anchor == null ? docName : docName + "#" + anchor, HTMLView.DisplayStyle.Inform));
        return true;
    }
}
