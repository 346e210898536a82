/*
 * Reads and writes typed values in SharedPreferences stores, and keeps one-shot tip flags. Each
 * getter and putter takes its store explicitly, while the $default variants fill in arguments
 * whose mask bit is set, with bit 4 choosing getDefaultPreferences. Every write goes through
 * putValue, which opens one editor, removes the key for a null value or applies the typed setter,
 * then commits. Tip helpers keep their flags in the store from getPreferences, keyed by the
 * TextValue's text. fetchTipOnce uses that flag to choose between a getter and a block that may
 * set it.
 */
package com.fenvolia.taskerm.preferences;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.util.TaskerUtilKt;
import com.fenvolia.taskerm.util.TextValue;

import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.TaskerConstants;

public final class PreferenceUtilsKt {
    /**
     * Returns defaultInt when the key is absent, and SharedPreferences throws ClassCastException
     * if the key holds a non-int value. The Context is only null-checked.
     */
    public static final int getInt(Context $this$getInt, String key, int defaultInt, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$getInt, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        return state.getInt(key, defaultInt);
    }

    // Bit 2 of the mask selects the default value, bit 4 the default preferences.
    public static int getInt$default(Context context, String key, int defaultInt, SharedPreferences sharedPreferences, int mask, Object marker) {
        // For example, IntPreference passes mask 4, so its defaultInt survives and only the store
        // is replaced; mask 6 would also read with a default of 0.
        if ((mask & 2) != 0) {
            defaultInt = 0;
        }
        if ((mask & 4) != 0) {
            // When bit 4 is set the passed store is ignored, which is why callers pass null for
            // it.
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        return getInt(context, key, defaultInt, sharedPreferences);
    }

    /**
     * Has no $default variant, so callers must always pass the store.
     */
    public static final long getLong(Context $this$getLong, String key, long defaultLong, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$getLong, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        return state.getLong(key, defaultLong);
    }

    /**
     * State store from StorageUtil. isTipShown, setTipShown and fetchTipOnce all read and write
     * their flags here, so they agree only while this stays one store.
     */
    public static final SharedPreferences getPreferences(Context $this$preferences) {
        Intrinsics.checkNotNullParameter($this$preferences, "receiver$0");
        return StorageUtil.getStatePrefs($this$preferences);
    }

    /**
     * Runs block only while the tip is not yet recorded, and the check happens when this method is
     * called, not when the returned Single is subscribed. Once the tip is shown, getterIfDone
     * supplies the Single and block is not invoked.
     */
    public static final <T> Single<T> fetchTipOnce(Context context, TextValue tipKey, final Function0<? extends Single<T>> getterIfDone, final Function1<? super T, Boolean> isDone, final Function0<? extends Single<T>> block) {
        Intrinsics.checkNotNullParameter(context, "receiver$0");
        Intrinsics.checkNotNullParameter(tipKey, "tipKey");
        Intrinsics.checkNotNullParameter(getterIfDone, "getterIfDone");
        Intrinsics.checkNotNullParameter(isDone, "isDone");
        Intrinsics.checkNotNullParameter(block, "block");
        final Context receiverContext = context;
        // The key is read up front because the success callback below still needs it after this
        // method has returned.
        String key = tipKey.getText();
        if (isTipShown(context, tipKey)) {
            return getterIfDone.invoke();
        }
        // The flag is written only when the Single succeeds and isDone accepts the value. An error
        // or a rejected value leaves the flag unset, so the next call runs block again.
        Single<T> it = block.invoke().doOnSuccess(new Consumer<T>() {
            @Override
            public final void accept(T it) {
                if (isDone.invoke(it).booleanValue()) {
                    Context $receiver = receiverContext;
                    Boolean shown = Boolean.TRUE;
                    // Writes to the same state store that isTipShown reads, not the default store,
                    // so the next check sees this flag.
                    SharedPreferences preferences = PreferenceUtilsKt.getPreferences(receiverContext);
                    Intrinsics.checkNotNullExpressionValue((Object) preferences, "preferencesState");
                    PreferenceUtilsKt.putBoolean($receiver, key, shown, preferences);
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue((Object) it, "block().doOnSuccess {\n  \u2026, preferencesState)\n    }");
        return it;
    }

    /**
     * An absent key reads as false, so a tip counts as not shown until setTipShown or fetchTipOnce
     * stores true.
     */
    public static final boolean isTipShown(Context $this$isTipShown, TextValue key) {
        Intrinsics.checkNotNullParameter($this$isTipShown, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        String name = key.getText();
        SharedPreferences preferences = getPreferences($this$isTipShown);
        Intrinsics.checkNotNullExpressionValue((Object) preferences, "preferencesState");
        return getBoolean($this$isTipShown, name, false, preferences);
    }

    /**
     * Stores true unconditionally, under the same key and in the same store that isTipShown reads.
     */
    public static final void setTipShown(Context $this$setTipShown, TextValue tipKey) {
        Intrinsics.checkNotNullParameter($this$setTipShown, "receiver$0");
        Intrinsics.checkNotNullParameter(tipKey, "tipKey");
        String name = tipKey.getText();
        Boolean shown = Boolean.TRUE;
        SharedPreferences preferences = getPreferences($this$setTipShown);
        Intrinsics.checkNotNullExpressionValue((Object) preferences, "preferencesState");
        putBoolean($this$setTipShown, name, shown, preferences);
    }

    /**
     * Store returned by StorageUtil.getPrefs, separate from getPreferences, which uses
     * getStatePrefs.
     */
    public static final SharedPreferences getTaskerPreferences(Context $this$taskerPreferences) {
        Intrinsics.checkNotNullParameter($this$taskerPreferences, "receiver$0");
        return StorageUtil.getPrefs($this$taskerPreferences);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so this named file is private to the app.
     */
    public static final SharedPreferences getOtherPreferences(Context $this$otherPreferences) {
        Intrinsics.checkNotNullParameter($this$otherPreferences, "receiver$0");
        return $this$otherPreferences.getSharedPreferences(TaskerConstants.otherPreferencesName, 0);
    }

    /**
     * Another private (mode 0) store, named by a different TaskerConstants value than
     * getOtherPreferences.
     */
    public static final SharedPreferences getAppPreferences(Context $this$appPreferences) {
        Intrinsics.checkNotNullParameter($this$appPreferences, "receiver$0");
        SharedPreferences sharedPreferences = $this$appPreferences.getSharedPreferences(TaskerConstants.stateyAction, 0);
        return sharedPreferences;
    }

    /**
     * Returns defaultValue, which may be null, when the key is absent. A non-string value under
     * the key throws ClassCastException.
     */
    public static final String getString(Context $this$getString, String key, String defaultValue, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$getString, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        return state.getString(key, defaultValue);
    }

    public static String getString$default(Context context, String key, String defaultValue, SharedPreferences sharedPreferences, int mask, Object marker) {
        // Bit 2 sets a null default, so an absent key reads as null; StringPreference passes only
        // bit 4 and so keeps its own default.
        if ((mask & 2) != 0) {
            defaultValue = null;
        }
        if ((mask & 4) != 0) {
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        return getString(context, key, defaultValue, sharedPreferences);
    }

    /**
     * Same lookup as getInt but for booleans; isTipShown calls it with the state store and a
     * default of false.
     */
    public static final boolean getBoolean(Context $this$getBoolean, String key, boolean defaultValue, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$getBoolean, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        return state.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean$default(Context context, String key, boolean defaultValue, SharedPreferences sharedPreferences, int mask, Object marker) {
        // BooleanPreference passes mask 4, so this branch is skipped and its own defaultValue is
        // kept.
        if ((mask & 2) != 0) {
            defaultValue = false;
        }
        if ((mask & 4) != 0) {
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        return getBoolean(context, key, defaultValue, sharedPreferences);
    }

    /**
     * Wraps the key in a setter for putValue; a null value skips the setter and removes the key
     * instead of storing false.
     */
    public static final void putBoolean(Context $this$putBoolean, final String key, Boolean value, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$putBoolean, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        putValue(state, key, value, new Function2<SharedPreferences.Editor, Boolean, SharedPreferences.Editor>() {
            @Override
            public final SharedPreferences.Editor invoke(SharedPreferences.Editor receiver$0, Boolean it) {
                Intrinsics.checkNotNullParameter(receiver$0, "receiver$0");
                return receiver$0.putBoolean(key, it);
            }
        });
    }

    /**
     * Only bit 4 is checked: the value argument has no default, so bit 2 has no effect here.
     */
    public static void putBoolean$default(Context context, String key, Boolean value, SharedPreferences sharedPreferences, int mask, Object marker) {
        if ((mask & 4) != 0) {
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        putBoolean(context, key, value, sharedPreferences);
    }

    /**
     * Same pattern as putBoolean; a null Integer removes the key.
     */
    public static final void putInt(Context $this$putInt, final String key, Integer value, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$putInt, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        putValue(state, key, value, new Function2<SharedPreferences.Editor, Integer, SharedPreferences.Editor>() {
            @Override
            public final SharedPreferences.Editor invoke(SharedPreferences.Editor receiver$0, Integer it) {
                Intrinsics.checkNotNullParameter(receiver$0, "receiver$0");
                return receiver$0.putInt(key, it);
            }
        });
    }

    public static void putInt$default(Context context, String key, Integer value, SharedPreferences sharedPreferences, int mask, Object marker) {
        if ((mask & 4) != 0) {
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        putInt(context, key, value, sharedPreferences);
    }

    /**
     * Has no $default variant, so the store must always be given.
     */
    public static final void putLong(Context $this$putLong, final String key, Long value, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$putLong, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        putValue(state, key, value, new Function2<SharedPreferences.Editor, Long, SharedPreferences.Editor>() {
            @Override
            public final SharedPreferences.Editor invoke(SharedPreferences.Editor receiver$0, Long it) {
                Intrinsics.checkNotNullParameter(receiver$0, "receiver$0");
                return receiver$0.putLong(key, it);
            }
        });
    }

    /**
     * Stores the value as the JSON text from TaskerUtilKt.toJson, so it must be read back with
     * getString and parsed. A null value removes the key, as with the other putters.
     */
    public static final void putObject(Context $this$putObject, final String key, Object value, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$putObject, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        // Untyped Function2: invoke casts the editor and forwards to put. The argument put
        // receives is never null, because putValue handles null before calling the setter.
        putValue(state, key, value, new Function2() {
            SharedPreferences.Editor put(SharedPreferences.Editor receiver$0, Object it) {
                Intrinsics.checkNotNullParameter(receiver$0, "receiver$0");
                Intrinsics.checkNotNullParameter(it, "it");
                receiver$0.remove(key);
                return receiver$0.putString(key, TaskerUtilKt.toJson(it));
            }

            @Override
            public Object invoke(Object editor, Object newValue) {
                return put((SharedPreferences.Editor) editor, newValue);
            }
        });
    }

    public static void putObject$default(Context context, String key, Object value, SharedPreferences sharedPreferences, int mask, Object marker) {
        if ((mask & 4) != 0) {
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        putObject(context, key, value, sharedPreferences);
    }

    public static final void putString(Context $this$putString, final String key, String value, SharedPreferences state) {
        Intrinsics.checkNotNullParameter($this$putString, "receiver$0");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(state, "state");
        // A null value removes the key rather than storing null, so the setter's non-null check is
        // never reached in that case.
        putValue(state, key, value, new Function2() {
            SharedPreferences.Editor put(SharedPreferences.Editor receiver$0, String it) {
                Intrinsics.checkNotNullParameter(receiver$0, "receiver$0");
                Intrinsics.checkNotNullParameter(it, "it");
                return receiver$0.putString(key, it);
            }

            @Override
            public Object invoke(Object editor, Object newValue) {
                return put((SharedPreferences.Editor) editor, (String) newValue);
            }
        });
    }

    public static void putString$default(Context context, String key, String value, SharedPreferences sharedPreferences, int mask, Object marker) {
        // As in putBoolean$default, only bit 4 matters; StringPreference uses it to write to the
        // default store.
        if ((mask & 4) != 0) {
            sharedPreferences = getDefaultPreferences(context);
            Intrinsics.checkNotNullExpressionValue((Object) sharedPreferences, "preferences");
        }
        putString(context, key, value, sharedPreferences);
    }

    // A null value removes the key; anything else goes through the setter.
    private static final <T> void putValue(SharedPreferences $this$putValue, String key, T value, Function2<? super SharedPreferences.Editor, ? super T, ? extends SharedPreferences.Editor> setter) {
        // Opens one editor per call, so each put is committed on its own and several keys are
        // never batched into one commit.
        SharedPreferences.Editor edit = $this$putValue.edit();
        if (value == null) {
            edit.remove(key);
        } else {
            Intrinsics.checkNotNullExpressionValue((Object) edit, "editor");
            setter.invoke(edit, value);
        }
        // commit writes synchronously and returns whether it succeeded, but that result is
        // dropped, so callers cannot tell whether a write failed.
        edit.commit();
    }

    /**
     * Default store from PreferenceManager for this Context. Every $default variant with bit 4 set
     * uses it, and so do all the preference classes here.
     */
    public static final SharedPreferences getDefaultPreferences(Context $this$defaultPreferences) {
        Intrinsics.checkNotNullParameter($this$defaultPreferences, "receiver$0");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences($this$defaultPreferences);
        return preferences;
    }
}
