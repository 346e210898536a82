package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvolia.taskerm.helper.ResultCallback;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.inputoutput.InputBinder;
import com.fenvolia.taskerm.inputoutput.method.MethodOutput;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Edits one action: a field for each argument of its spec (a number or text box, or an
 * off/on/toggle switch), the buttons its edit helper offers and the output variables it sets.
 * Save puts the arguments into the Action and returns it packed (extra "action"). Opened with
 * extra "code" for a new action or "action" (packed) for an existing one.
 */
public class ActionEdit extends Activity implements ResultCallback {
    public static final String EXTRA_CODE = "code", EXTRA_ACTION = "action";

    public final ActionEditActivityHelper helper = new ActionEditActivityHelper(this);
    private Action action;
    private ActionSpec spec;
    private View[] fields;
    private TextView outputs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packed = getIntent().getStringExtra(EXTRA_ACTION);
        action = packed != null ? new Action(new PackedObject(packed)) : new Action(getIntent().getIntExtra(EXTRA_CODE, -1));
        helper.loadAction(action.getCode());
        spec = ActionSpecs.get(action.getCode());
        setTitle(action.getName());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int count = spec == null ? 0 : spec.getArgCount();
        fields = new View[count];
        Map<Integer, Function1<String, Unit>> callbacks = helper.getCallbacks();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView label = new TextView(this);
            String unit = helper.getTitle(i);
            label.setText(getString(spec.getArgLabel(i)) + (unit == null ? "" : " (" + unit + ")"));
            layout.addView(label);
            if (spec.getArgType(i) == 3) {
                Spinner spinner = new Spinner(this);
                spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.switch_states)));
                spinner.setSelection(action.hasArg(i) ? action.getBoolArg(i).getValueAsInt() : 0);
                fields[i] = spinner;
            } else if (isCustomSetting() && i == 0) {
                // the setting type: Global, Secure or System
                Spinner spinner = new Spinner(this);
                spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SettingType.values()));
                spinner.setSelection(action.hasArg(i) ? action.getIntArg(i).getValue() : 1);
                fields[i] = spinner;
            } else {
                EditText text = new EditText(this);
                text.setText(action.getArgText(getResources(), i));
                Function1<String, Unit> callback = callbacks == null ? null : callbacks.get(i);
                text.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    public void afterTextChanged(Editable s) {
                        Integer value = StorageUtil.parseInteger(s.toString());
                        if (value != null && spec.getArgType(index) == 0) helper.showFields(index, value);
                        if (callback != null) callback.invoke(s.toString());
                    }
                });
                fields[i] = text;
            }
            layout.addView(fields[i]);
            if (helper.canDo(i) || isCustomSetting() && i == 1) {
                Button button = new Button(this);
                button.setText("...");
                button.setOnClickListener(v -> {
                    if (isCustomSetting()) pickSetting();
                    else helper.handleArgs(new ArgsHolder(index));
                });
                layout.addView(button);
            }
        }
        outputs = new TextView(this);
        layout.addView(outputs);
        Button save = new Button(this);
        save.setText(R.string.button_label_ok);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
        refreshArgs();
        helper.show();
    }

    /** Shows or hides fields args (all when none are named) as the helper says, and the output variables. */
    public void refreshArgs(int... args) {
        for (int i = 0; i < fields.length; i++) {
            boolean named = args.length == 0;
            for (int a : args) named |= a == i;
            if (named) fields[i].setVisibility(helper.isFieldShown(i) ? View.VISIBLE : View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        for (MethodOutput output : helper.getOutputs(this)) {
            sb.append(EditConstants.PREFIX).append(output.getName()).append(' ').append(output.getLabel()).append('\n');
        }
        outputs.setText(sb);
    }

    private boolean isCustomSetting() {
        return spec == ActionSpecs.CUSTOM_SETTING;
    }

    /** Picks a setting from the phone's settings (or from what changed) into the type, name and value fields. */
    private void pickSetting() {
        Spinner[] spinners = new Spinner[fields.length];
        EditText[] texts = new EditText[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof Spinner) spinners[i] = (Spinner) fields[i];
            else texts[i] = (EditText) fields[i];
        }
        helper.fillFromSpinners(spinners, texts);
    }

    /** Sets field i on the UI thread (edit helpers call from the background). */
    public void setArgText(int i, String text) {
        runOnUiThread(() -> {
            if (fields[i] instanceof EditText) ((EditText) fields[i]).setText(text);
            else ((Spinner) fields[i]).setSelection(Integer.parseInt(text));
        });
    }

    /** Turns argument i's switch on or off. */
    public void setChecked(int i, boolean checked) {
        setArgText(i, checked ? "1" : "0");
    }

    /** The text of argument field i, or the position of its switch. */
    private String getArgText(int i) {
        return fields[i] instanceof EditText ? ((EditText) fields[i]).getText().toString()
                : String.valueOf(((Spinner) fields[i]).getSelectedItemPosition());
    }

    /** Sets input's @MethodInput properties from the fields. */
    public <T> T bindInput(T input) {
        InputBinder.bind(input, property -> {
            int i = property.getAnnotation().getIndex();
            if (i >= fields.length) return property.getValue();
            Class<?> type = property.getPropertyType();
            String text = getArgText(i);
            if (type.isEnum()) return TaskerUtilKt.enumFromIndex(StorageUtil.parseInteger(text), type);
            if (type == Boolean.class || type == boolean.class) return !"0".equals(text);
            if (type == Integer.class || type == int.class) return StorageUtil.parseInteger(text);
            return text.length() == 0 ? null : text;
        });
        return input;
    }

    /** Puts the fields into the action and returns it. */
    public void save() {
        for (int i = 0; i < fields.length; i++) {
            String text = getArgText(i);
            int type = spec.getArgType(i);
            if (type == 3) action.setSwitch(i, Integer.parseInt(text));
            else if (type == 0) {
                action.setInt(i, 0);
                action.getIntArg(i).setValue(text);
            } else action.setString(i, text);
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACTION, action.getBundleString(0)));
        finish();
    }

    public Action getAction() {
        return action;
    }

    @Override
    public void onResult(PermissionChecker permissions, FailureResult result) {
        helper.onResult(permissions, result);
    }

    @Override
    protected void onDestroy() {
        helper.hide();
        super.onDestroy();
    }
}
