/*
 * Holds the settings screen's fields in order and runs preference loading, saving and value
 * collection over each one. The typed overrides of contains, indexOf, lastIndexOf and remove
 * reject objects that are not fields before delegating to ArrayList, and size goes through count.
 * The Companion reads the share-data flag straight from StorageUtil preferences, without any field
 * or view.
 */
package com.fenvolia.taskerm.settingsui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.ixletro.android.taskerm.StorageUtil;

public final class SettingFieldList extends ArrayList<AbstractSettingField<?, ?>> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private final SharedPreferences getPrefs(Context context) {
            return StorageUtil.getPrefs(context);
        }

        private final boolean getBoolean(Context context, String key, boolean def) {
            return getPrefs(context).getBoolean(key, def);
        }

        /**
         * Reads "sExps" with default true, the same key and default as
         * ShareTaskerDataSettingField, so the flag can be checked without building the screen.
         */
        public final boolean isShareTaskerDataEnabled(Context c) {
            Intrinsics.checkNotNullParameter(c, "c");
            return getBoolean(c, "sExps", true);
        }
    }

    @Override
    public final boolean contains(Object obj) {
        // A non-field object gives false without reaching ArrayList.
        if (obj instanceof AbstractSettingField) {
            return containsSetting((AbstractSettingField) obj);
        }
        return false;
    }

    public boolean containsSetting(AbstractSettingField<?, ?> abstractSettingField) {
        return super.contains(abstractSettingField);
    }

    public int count() {
        // Must call super.size() and not size(): size() is overridden to call count() and would
        // otherwise recurse without end.
        return super.size();
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof AbstractSettingField) {
            return indexOfSetting((AbstractSettingField) obj);
        }
        return -1;
    }

    public int indexOfSetting(AbstractSettingField<?, ?> abstractSettingField) {
        return super.indexOf(abstractSettingField);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof AbstractSettingField) {
            return lastIndexOfSetting((AbstractSettingField) obj);
        }
        return -1;
    }

    public int lastIndexOfSetting(AbstractSettingField<?, ?> abstractSettingField) {
        return super.lastIndexOf(abstractSettingField);
    }

    /**
     * Only remove(Object) is overridden; remove(int) still removes by position as in ArrayList.
     */
    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof AbstractSettingField) {
            return removeSetting((AbstractSettingField) obj);
        }
        return false;
    }

    public boolean removeSetting(AbstractSettingField<?, ?> abstractSettingField) {
        return super.remove(abstractSettingField);
    }

    @Override
    public final int size() {
        return count();
    }

    /**
     * Each field stages its view value in list order, and fields whose view is missing are
     * skipped; the caller must commit or apply the editor.
     */
    public final void saveAll(Editor settingsEditor) {
        Intrinsics.checkNotNullParameter(settingsEditor, "settingsEditor");
        Iterator it = iterator();
        while (it.hasNext()) {
            ((AbstractSettingField) it.next()).saveToEditor(settingsEditor);
        }
    }

    public final void loadAll(SharedPreferences settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        Iterator it = iterator();
        while (it.hasNext()) {
            ((AbstractSettingField) it.next()).loadFromPrefs(settings);
        }
    }

    /**
     * Appends the non-null getter results in list order without clearing list; for fields A, B and
     * C, with null from B, list gains only the values from A and C.
     */
    public final <T> void collectValues(ArrayList<T> list, Function1<? super AbstractSettingField<?, ?>, ? extends T> getter) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(getter, "getter");
        Iterator it = iterator();
        while (it.hasNext()) {
            T value = getter.invoke((AbstractSettingField<?, ?>) it.next());
            if (value != null) {
                list.add(value);
            }
        }
    }

    public SettingFieldList(AbstractSettingField<?, ?>... settings) {
        // Copies the varargs into the backing list in the order given.
        super((Collection) ArraysKt.toMutableList(settings));
    }

    public static final boolean isShareTaskerDataEnabled(Context c) {
        return Companion.isShareTaskerDataEnabled(c);
    }
}
