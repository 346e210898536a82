/*
 * Stores a string preference behind an EditText, with the abstract hooks routed to overridable
 * helpers built on getString and putString. Null becomes "" at each step: the constructor default,
 * the view's text and the stored value.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.Editable;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public abstract class StringSettingField extends AbstractSettingField<String, EditText> {
    public StringSettingField(Activity context, String key, String defaultValue, int labelResId, int descriptionResId, int viewId, HelpInfo helpInfo) {
        // A null default becomes "", so getDefaultValue never returns null for string fields.
        super(context, key, defaultValue == null ? "" : defaultValue, labelResId, descriptionResId, viewId, helpInfo);
    }

    protected String readText(EditText view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Editable text = view.getText();
        // getText can return null, and in that case the value read is "".
        if (text != null) {
            String value = text.toString();
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    protected void setText(EditText view, String value) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(value, "value");
        view.setText(value);
    }

    @Override
    public String readValue(SharedPreferences settingsEditor) {
        return readString(settingsEditor);
    }

    @Override
    public String readViewValue(EditText view) {
        return readText(view);
    }

    @Override
    public void setViewValue(EditText view, String value) {
        setText(view, value);
    }

    @Override
    public void writeValue(Editor settingsEditor, String value) {
        writeString(settingsEditor, value);
    }

    protected String readString(SharedPreferences settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        // Gives the stored string or the default, and the guard turns a null result into "".
        String string = settings.getString(getKey(), getDefaultValue());
        return string != null ? string : "";
    }

    protected void writeString(Editor settingsEditor, String value) {
        Intrinsics.checkNotNullParameter(settingsEditor, "settingsEditor");
        Intrinsics.checkNotNullParameter(value, "value");
        // Stores the text as typed with no trimming, so an empty field saves "".
        settingsEditor.putString(getKey(), value);
    }
}
