/*
 * Stores a boolean preference behind a CheckBox. The abstract hooks are routed to overridable
 * helpers built on getBoolean and putBoolean. Showing a value also installs a listener that
 * forwards later check changes to onValueChanged, which subclasses override.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public abstract class BooleanSettingField extends AbstractSettingField<Boolean, CheckBox> {
    protected Boolean readBoolean(SharedPreferences settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        // Gives the stored boolean, or the constructor default when the key is absent; that
        // default is never null because the constructor boxes a primitive.
        return Boolean.valueOf(settings.getBoolean(getKey(), getDefaultValue().booleanValue()));
    }

    protected void writeBoolean(Editor settingsEditor, boolean value) {
        Intrinsics.checkNotNullParameter(settingsEditor, "settingsEditor");
        settingsEditor.putBoolean(getKey(), value);
    }

    public BooleanSettingField(Activity context, String key, boolean defaultValue, int labelResId, int descriptionResId, int viewId, HelpInfo helpInfo) {
        super(context, key, Boolean.valueOf(defaultValue), labelResId, descriptionResId, viewId, helpInfo);
    }

    protected Boolean readCheckBoxValue(CheckBox view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return Boolean.valueOf(view.isChecked());
    }

    // Shows the value, then registers the change listener.
    protected void setCheckBoxValue(CheckBox view, boolean value) {
        Intrinsics.checkNotNullParameter(view, "view");
        // setChecked runs before this call installs its listener, so on the first load the shown
        // value does not reach onValueChanged.
        view.setChecked(value);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // After that, every check change, whether by the user or by code, reports its new
                // state here.
                BooleanSettingField.this.onValueChanged(isChecked);
            }
        });
    }

    /**
     * Empty by default; it is a hook for subclasses.
     */
    public void onValueChanged(boolean value) {
    }

    @Override
    public Boolean readValue(SharedPreferences settingsEditor) {
        return readBoolean(settingsEditor);
    }

    @Override
    public Boolean readViewValue(CheckBox view) {
        return readCheckBoxValue(view);
    }

    @Override
    public void setViewValue(CheckBox view, Boolean value) {
        setCheckBoxValue(view, value.booleanValue());
    }

    @Override
    public void writeValue(Editor settingsEditor, Boolean value) {
        writeBoolean(settingsEditor, value.booleanValue());
    }
}
