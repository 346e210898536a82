package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenvolia.taskerm.helper.ResultCallback;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;

/**
 * Edits the arguments of one event or state of a profile in place: a text field for each argument,
 * and for a custom setting the setting type chosen in the first. Opened from the profile list with
 * extras "profile" (the profile's id) and "type" (7 the event, 4 to 6 a state); save writes the
 * fields into the context and saves the data.
 */
public abstract class ContextEdit extends Activity implements ResultCallback {
    public static final String EXTRA_PROFILE = "profile", EXTRA_TYPE = "type";
    static final int ARG_COUNT = 5;

    protected PackedContext context;
    protected final Spinner[] argSpinners = new Spinner[1];
    protected final EditText[] argEditTextViews = new EditText[ARG_COUNT];

    /** Whether the context reads a custom setting, whose type the spinner holds. */
    protected abstract boolean isCustomSetting();

    /** What the button beside argument i does, or null for no button. */
    protected abstract View.OnClickListener getArgButton(int i);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Profile profile = ProfileStore.getInstance(this).getProfile(getIntent().getIntExtra(EXTRA_PROFILE, -1));
        context = (PackedContext) profile.getSubContextOfType(getIntent().getIntExtra(EXTRA_TYPE, 7));
        setTitle(context.summary(this));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        argSpinners[0] = new Spinner(this);
        argSpinners[0].setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SettingType.values()));
        argSpinners[0].setSelection(Math.min(context.getIntArg(0).getValue(), SettingType.values().length - 1));
        if (isCustomSetting()) layout.addView(argSpinners[0]);
        for (int i = 0; i < ARG_COUNT; i++) {
            argEditTextViews[i] = new EditText(this);
            argEditTextViews[i].setText(context.getStringArg(i).getValue());
            if (i > 0 || !isCustomSetting()) layout.addView(argEditTextViews[i]);
            View.OnClickListener action = getArgButton(i);
            if (action != null) {
                Button button = new Button(this);
                button.setText("...");
                button.setOnClickListener(action);
                layout.addView(button);
            }
        }
        Button save = new Button(this);
        save.setText(R.string.button_label_ok);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    public void save() {
        for (int i = 0; i < ARG_COUNT; i++) {
            String text = argEditTextViews[i].getText().toString();
            if (i == 0 && isCustomSetting()) text = String.valueOf(argSpinners[0].getSelectedItemPosition());
            context.putData(i, text);
        }
        ProfileStore.getInstance(this).save(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(PermissionChecker permissions, FailureResult result) {
        StorageUtil.showMessage(this, result.getMessage());
    }
}
