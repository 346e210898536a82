/*
 * Editing support for the keyboard action. Index 1 gets a picker button. handleArgs builds a list
 * of keyboard function names, a manual key code entry and distinct key names, then shows it. The
 * chosen item is turned into text by a follow-up step, and that text is appended to the argument
 * after a comma. Checking index 3 shows a warning dialog in place of the default handling.
 */
package com.fenvolia.taskerm.action.device;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.ItemListDialog;
import com.fenvolia.taskerm.dialog.MessageWrapper;
import com.fenvolia.taskerm.dialog.MessageState;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.StringSource;
import com.fenvolia.taskerm.keyboard.KeyCodes;
import com.fenvolia.taskerm.keyboard.KeyboardCommandList;
import com.fenvolia.taskerm.keyboard.KeyboardFunction;
import com.fenvolia.taskerm.keyboard.ModifierKey;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.R;

public final class KeyboardEdit extends ActionEditHelper<KeyboardInputSpec> {
    @Override
    public boolean canDo(int index) {
        boolean hasButton;
        if (index == 1) {
            hasButton = true;
        } else {
            hasButton = false;
        }

        return hasButton;
    }

    @Override
    public boolean handleActivityResult(int index, boolean checked) {
        boolean handled;
        // Only checking index 3 triggers the warning; unchecking it, or any other index, falls
        // through to the base handling. Returning true here means super is not called for this
        // case.
        if (checked && index == 3) {
            subscribeJava(DialogsKt.showOkDialog((Activity) this.getActionEdit(), R.string.warning_dialog_title, R.string.dc_warning_dont_restore_keyboard));
            handled = true;
        } else {
            handled = super.handleActivityResult(index, checked);
        }

        return handled;
    }

    @Override
    public void handleArgs(ArgsHolder args, ActionEditActivityHelper helperActivityActionEdit, KeyboardInputSpec input) {
        // The localised manual-key-code label is both a list item and the marker that handleKey
        // compares against, so the same string must serve both roles.
        final String text = TaskerUtilKt.getFormattedString(R.string.dt_manual_keycode, (Context) this.getActionEdit(), new Object[0]);
        // Prefix and suffix put around a manually entered key code
        final HashMap mapChars = MapsKt.hashMapOf(new Pair(text, new Pair<>("'", "'")));
        ArrayList functionList = CollectionsKt.arrayListOf(new IdKey[]{new IdKey(text)});
        Iterable<KeyboardFunction> functions = (Iterable) KeyboardCommandList.Companion.getAvailableCommands((Context) this.getActionEdit());
        Collection functionKeys = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(functions, 10));

        for (KeyboardFunction function : functions) {
            functionKeys.add(new IdKey(function.getPrettyName()));
        }

        // Inserting at position 0 puts every function name ahead of the manual entry: with
        // functions F1 and F2 the list becomes F1, F2, manual, followed by the keys added below.
        functionList.addAll(0, (Collection) (List) functionKeys);
        ArrayList keyList = new ArrayList<>();
        // Basic, special and other keys are collected in that order, then passed through
        // CollectionsKt.distinct before becoming items.
        keyList.addAll(KeyCodes.Companion.getBasicKeys().values());
        keyList.addAll(KeyCodes.Companion.getSpecialKeys().values());
        keyList.addAll(KeyCodes.Companion.getOtherKeys().values());
        // distinct keeps the first occurrence, so a name present in both the basic and special
        // maps appears once, at its basic-map position.
        Iterable keys = (Iterable) CollectionsKt.distinct((Iterable) keyList);
        Collection keyIds = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));

        for (String key : (Iterable<String>) keys) {
            keyIds.add(new IdKey(key));
        }

        functionList.addAll((Collection) (List) keyIds);

        Function1 handleKey = new Function1() {
            public final Single<String> handleKey(final String key) {
                Single single;
                // Manual entry: an OK/cancel dialog asks for text, which is wrapped in the prefix
                // and suffix from mapChars, so typing 66 yields '66'. When the dialog gives no
                // text the result is an empty string, which the subscriber below ignores.
                if (Intrinsics.areEqual(key, text)) {
                    single = DialogsKt.showTitledOkCancelDialog$default((Activity) KeyboardEdit.this.getActionEdit(), key, null, 0, true, 8, null)
                            .map(new Function<MessageState, String>() {
                                @Override
                                public String apply(MessageState dialogMessage) {
                                    String text = dialogMessage.getText();
                                    if (text != null) {
                                        Pair mapping = (Pair) mapChars.get(key);
                                        String result;
                                        if (mapping != null) {
                                            result = (String) mapping.getFirst() + text + (String) mapping.getSecond();
                                        } else {
                                            result = "";
                                        }
                                        if (result != null) {
                                            return result;
                                        }
                                    }
                                    return "";
                                }
                            });
                } else {
                    // The command list is fetched again here. A name that matches a function's
                    // pretty name uses that function's typed value getter to produce the text.
                    KeyboardFunction keyboardFunction = KeyboardCommandList.Companion.getAvailableCommands((Context) KeyboardEdit.this.getActionEdit()).findByPrettyName(key);
                    // No function matched, so the item is a plain key name and the user may add a
                    // modifier to it.
                    if (keyboardFunction == null) {
                        class ModifierSelector extends Lambda implements Function0 {
                            ModifierSelector() {
                                super(0);
                            }

                            public final String selectModifier() {
                                Activity activity = (Activity) KeyboardEdit.this.getActionEdit();
                                ModifierKey[] modifiers = ModifierKey.values();
                                Collection modLabels = new ArrayList<>(modifiers.length);
                                for (ModifierKey modifier : modifiers) {
                                    modLabels.add(modifier.name());
                                }
                                // blockingGet blocks until the modifier list dialog returns;
                                // selectModifier is wrapped in fromCallableInBackground below.
                                MessageWrapper<String> dialogResult = (MessageWrapper<String>) DialogsKt.showArgsDialog(new ItemListDialog(activity, R.string.dt_key_modifier, (List) modLabels, false, null, null, 56, null)).blockingGet();
                                String selectedModifier;
                                if (dialogResult != null) {
                                    selectedModifier = dialogResult.getPayload();
                                } else {
                                    selectedModifier = null;
                                }
                                // With a modifier named M and key K the text is "M+K"; with no
                                // result or an empty choice it is just K.
                                return (selectedModifier == null || selectedModifier.length() == 0) ? key : selectedModifier + "+" + key;
                            }

                            @Override
                            public Object invoke() {
                                return this.selectModifier();
                            }
                        }
                        return RxUtils.fromCallableInBackground((Function0) (new ModifierSelector()));
                    }
                    single = (Single) keyboardFunction.getTypedValueGetter().invoke(KeyboardEdit.this.getActionEdit());
                }

                return single;
            }

            @Override
            public Object invoke(Object key) {
                return this.handleKey((String) key);
            }
        };

        // Opens at this argument's position with the current input. handleKey receives the chosen
        // item's id, and the text it gives is added after the current input.
        final int position = args.getPosition();
        final String current = input.getInput();
        Single<MessageWrapper<StringSource>> dialog = DialogsKt.showArgsDialog(new ItemListDialog((Activity) getActionEdit(), R.string.dt_keyboard_action, (List) functionList, true, null, null, 48, null));
        // A null payload becomes an empty string, so nothing is written; otherwise the item's
        // string goes through handleKey.
        Single<String> picked = dialog.flatMap(result -> result.getPayload() == null ? Single.just("") : (Single<String>) handleKey.invoke(result.getPayload().getString()));
        subscribe(picked, (Consumer<String>) picks -> {
            if (picks.length() != 0) {
                // The current text was captured before the dialog opened, so the new text is the
                // captured value plus the pick: current "A" and pick "B" give "A,B", and an empty
                // or null current gives just "B". Edits made to the field while the dialog is open
                // are replaced.
                getActionEdit().setArgText(position, current == null || current.length() == 0 ? picks : current + "," + picks);
            }
        });
    }

    public KeyboardEdit(ActionEdit actionEdit, ActionBase<KeyboardInputSpec, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}
