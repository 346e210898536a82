/*
 * An Android input method service that supplies no input view of its own. Each time input is
 * bound, it posts to the EventBus an InputConnectionSender built around a getter that looks up the
 * current input connection when called, rather than holding one fixed connection. Key events from
 * the KeyboardView listener become commits on the current connection. The remaining listener
 * callbacks do nothing.
 */
package com.fenvolia.taskerm.keyboard;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.fenvolia.taskerm.rx.EventBus;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InputMethodServiceTasker extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    @Override
    public void onBindInput() {
        super.onBindInput();
        // invoke calls getCurrentInputConnection every time, so the sender follows connection
        // changes and can receive null when no editor is connected.
        final class CurrentInputConnectionGetter extends Lambda<InputConnection> implements Function0<InputConnection> {
            CurrentInputConnectionGetter() {
                super(0);
            }

            @Override
            public final InputConnection invoke() {
                InputConnection ic = getCurrentInputConnection();
                return ic;
            }
        }
        // Each binding posts a new sender object; subscribers receive one per onBindInput call.
        EventBus.post(new InputConnectionSender(new CurrentInputConnectionGetter()));
    }

    @Override
    public View onCreateInputView() {
        return null;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();

        // Without a connection there is no editor to write to, so the key is dropped.
        if (ic != null) {

            // Any code other than Delete is cast to a single char and committed, so 97 commits
            // "a".
            String text;

            // Delete removes one character unless there is a selection, which gets replaced by nothing
            if (primaryCode == Keyboard.KEYCODE_DELETE)
                if (TextUtils.isEmpty(ic.getSelectedText(0))) {
                    ic.deleteSurroundingText(1, 0);
                    return;
                } else
                    text = "";
            else text = String.valueOf((char) primaryCode);

            // A cursor position of 1 puts the cursor after the committed text; committing "" for
            // Delete with a selection removes the selected text.
            ic.commitText(text, 1);
        }
    }

    /**
     * Text from multi-character keys is ignored and never reaches the editor.
     */
    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }
}
