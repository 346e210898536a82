/*
 * Links one preference key to a view in an activity. Subclasses supply four hooks that convert
 * between the stored preference, the typed value and the view. loadFromPrefs chains readValue into
 * setViewValue, and saveToEditor chains readViewValue into writeValue. Both look the view up by id
 * on each call and do nothing when the current layout lacks it.
 */
package com.fenvolia.taskerm.settingsui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractSettingField<TValue, TView extends View> {
    private final Activity activity;
    private final int descriptionResId;
    private final TValue defaultValue;
    private final HelpInfo helpInfo;
    private final String key;
    private final int labelResId;
    private final int viewId;

    /**
     * Reads the typed value from preferences; the shown subclasses fall back to getDefaultValue
     * when the key is absent.
     */
    protected abstract TValue readValue(SharedPreferences sharedPreferences);

    protected abstract TValue readViewValue(TView tView);

    /**
     * Called only from loadFromPrefs, and only with a non-null view.
     */
    protected abstract void setViewValue(TView tView, TValue tValue);

    protected abstract void writeValue(Editor editor, TValue tValue);

    public final Activity getActivity() {
        return this.activity;
    }

    public final String getKey() {
        return this.key;
    }

    public final TValue getDefaultValue() {
        return this.defaultValue;
    }

    public final int getLabelResId() {
        return this.labelResId;
    }

    public final int getDescriptionResId() {
        return this.descriptionResId;
    }

    public final int getViewId() {
        return this.viewId;
    }

    public final HelpInfo getHelpInfo() {
        return this.helpInfo;
    }

    /**
     * Only activity and key are null-checked; defaultValue and helpInfo may be null, and viewId is
     * not checked until findView uses it.
     */
    public AbstractSettingField(Activity activity, String key, TValue defaultValue, int labelResId, int descriptionResId, int viewId, HelpInfo helpInfo) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(key, "key");
        this.activity = activity;
        this.key = key;
        this.defaultValue = defaultValue;
        this.labelResId = labelResId;
        this.descriptionResId = descriptionResId;
        this.viewId = viewId;
        this.helpInfo = helpInfo;
    }

    public final TView findView() {
        // Looked up on every call instead of cached, so this returns null when the activity's
        // current layout has no view with viewId.
        return this.activity.findViewById(this.viewId);
    }

    public final void loadFromPrefs(SharedPreferences settingsEditor) {
        Intrinsics.checkNotNullParameter(settingsEditor, "settingsEditor");
        TView view = findView();
        if (view != null) {
            setViewValue(view, readValue(settingsEditor));
        }
    }

    /**
     * Only stages the change; nothing is persisted until the caller commits or applies the editor.
     */
    public final void saveToEditor(Editor settingsEditor) {
        Intrinsics.checkNotNullParameter(settingsEditor, "settingsEditor");
        TView view = findView();
        if (view != null) {
            writeValue(settingsEditor, readViewValue(view));
        }
    }
}
