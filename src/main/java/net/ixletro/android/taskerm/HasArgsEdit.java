package net.ixletro.android.taskerm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An editor of a list of arguments: one row per argument with a label, a text field, an action
 * description, an image button, a focus (tap) area and a check box; a subclass shows the parts
 * each argument needs.
 */
public abstract class HasArgsEdit extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected static final int MAX_ARGS = 15;
    protected static final int MENU_HELP = 5, MENU_CANCEL = 6;

    protected EditText[] editTexts = new EditText[MAX_ARGS];
    protected MyCheckBox[] checkBoxes = new MyCheckBox[MAX_ARGS];
    protected TextView[] actionLabels = new TextView[MAX_ARGS];
    protected TextView[] labelViews = new TextView[MAX_ARGS];
    protected View[] rowViews = new View[MAX_ARGS];
    protected ViewGroup[] imageLayouts = new ViewGroup[MAX_ARGS];
    protected View[] extraViews = new View[MAX_ARGS];
    protected View[] focusViews = new View[MAX_ARGS];
    protected ImageButton[] imageButtons = new ImageButton[MAX_ARGS];

    private ViewGroup argContainer;

    protected void onCreate(Bundle savedInstanceState, int layoutRes) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        argContainer = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Makes the rows of count arguments (docCode names the screen's help). */
    protected void initArgs(int count, int docCode) {
        for (int i = 0; i < count && i < MAX_ARGS; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            labelViews[i] = new TextView(this);
            editTexts[i] = new EditText(this);
            actionLabels[i] = new TextView(this);
            LinearLayout images = new LinearLayout(this);
            imageButtons[i] = new ImageButton(this);
            imageButtons[i].setOnClickListener(this);
            images.addView(imageButtons[i]);
            imageLayouts[i] = images;
            extraViews[i] = new View(this);
            focusViews[i] = new TextView(this);
            ((TextView) focusViews[i]).setText("...");
            focusViews[i].setOnClickListener(this);
            checkBoxes[i] = new MyCheckBox(this);
            View[] parts = { labelViews[i], editTexts[i], actionLabels[i], images, extraViews[i], focusViews[i], checkBoxes[i] };
            for (View part : parts) row.addView(part);
            rowViews[i] = row;
            argContainer.addView(row);
        }
    }

    /** Shows icon on the image button of row index; false when it has nothing to show. */
    protected boolean showImage(int index, ActionIcon icon, float scale) {
        Drawable d = icon == null || icon.isEmpty() ? null : icon.getDrawable(this);
        imageButtons[index].setImageDrawable(d);
        imageButtons[index].setScaleX(scale);
        imageButtons[index].setScaleY(scale);
        return d != null;
    }

    /** Help (helpRes, when not -1) and cancel items. */
    protected boolean onCreateOptionsMenu(Menu menu, int helpRes, int extraRes) {
        if (helpRes != -1) menu.add(Menu.NONE, MENU_HELP, Menu.NONE, helpRes);
        menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, R.string.button_label_cancel);
        return true;
    }
}
