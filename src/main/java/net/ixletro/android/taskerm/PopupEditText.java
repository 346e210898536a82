/*
 * A popup window with one text field and an accept button, plus copy and paste buttons when the
 * prompt setting is off; it stores the field's text as its result when the user accepts or presses
 * the keyboard's Done action. Callers chain the setters after construction and then call
 * showPopup. After the popup closes, getText, isEmpty and isChanged read the stored result, which
 * stays null if the popup closed without an accept. The listener installed by setOnDismissCallback
 * runs the callback and then release, which nulls editText, so methods that use the views belong
 * before dismissal. showPopup places the popup from the keyboard state and where the anchor row
 * sits in the visible part of the list.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

@SuppressWarnings("WeakerAccess")
public class PopupEditText extends PopupWindow {
    private TextView prompt;
    private EditText editText;
    private ListView listView;
    /**
     * Row of listView that the popup belongs to; -1 means none, and showPopup also ignores any
     * value outside 0 to count-1.
     */
    private int listPosition = -1;

    public interface DismissCallback {
        void onDismiss(PopupEditText pet);
    }

    /**
     * Text read from the field on accept; it stays null when the popup is dismissed any other way.
     */
    private String result;
    private String initialText;
    /**
     * Set on accept and on dismissal; once it is true, the repositioning handler in showPopup
     * stops updating.
     */
    private boolean resultRecorded;
    private int yOffset;
    private int xOffset;

    private TextWatcher textWatcher;

    public PopupEditText setYOffset (int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public PopupEditText (Context context, String initialText) {
        super(context, null, android.R.attr.listPopupWindowStyle);

        listView = null;
        listPosition = -1;
        result = null;
        textWatcher = null;
        resultRecorded = false;
        yOffset = 0;
        xOffset = 0;

        View textView = LayoutInflater.from(context).inflate(R.layout.popup_edittext, null);
        setContentView(textView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        this.initialText = initialText;

        View contentView = getContentView();
        prompt = (TextView) contentView.findViewById(R.id.prompt);
        editText = (EditText) contentView.findViewById(R.id.text);

        ImageView accept = (ImageView) contentView.findViewById(R.id.accept);
        ImageView copy = (ImageView) contentView.findViewById(R.id.copy);
        ImageView paste = (ImageView) contentView.findViewById(R.id.paste);

        // Copy and paste get click handlers and are shown only when the prompt setting is off;
        // with it on they keep the visibility the layout gives them and have no handlers.
        if (!Settings.isPromptEnabled(StorageUtil.getPrefs(context))) {

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null) {
                        String str = StorageUtil.getText((TextView) editText);
                        if (!TextUtils.isEmpty(str))
                            Clipboard.setText(editText.getContext(), str, Clipboard.Option.None);

                        int start = editText.getSelectionStart();
                        int end = editText.getSelectionEnd();

                        // With no real selection (a negative end or an empty range) the whole text
                        // is selected, and 100 ms later the cursor goes back to the old start.
                        if (start < 0 || end < 0 || end <= start) {
                            editText.selectAll();
                            editText.postDelayed(new Runnable() {
                                public void run() {
                                    if (editText != null) {
                                        editText.setSelection(start);
                                    }
                                }
                            }, 100);
                        }
                    }
                }
            });

            paste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null)
                    {
                        String str = Clipboard.getText(editText.getContext());

                        if (TextUtils.isEmpty(str))
                            StorageUtil.showMessage(editText.getContext(), R.string.f_nothing_found);
                        else {
                            StorageUtil.insertText(editText, str);
                        }
                    }
                }
            });

            StorageUtil.setLabel(copy, R.string.ml_copy, true);
            StorageUtil.setLabel(paste, R.string.ml_paste, true);

            paste.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
        }

        StorageUtil.setLabel(accept, R.string.button_label_ok, true);

        if (!TextUtils.isEmpty(initialText)) {
            StorageUtil.setViewText(editText, initialText);

            // Posted rather than called here, so select-all runs on a later pass of the UI thread,
            // after the constructor and the text set above have finished.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        editText.selectAll();
                    }
                }
            });
        }

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordResult();
                dismiss();
            }
        });

        ImageView[] iViews = new ImageView[]{accept, copy, paste};
        for (ImageView iv : iViews){
            Colours.tintView(context, iv, Colours.getIconTint(context));
            Colours.styleIcon(iv);
        }

        setClippingEnabled(true);

        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @SuppressWarnings("SpellCheckingInspection")
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Done records and closes the same way the accept button does; returning false
                // leaves the action unconsumed for the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    recordResult();
                    dismiss();
                }
                return false;
            }
        });

        final Drawable background = getBackground();
        IconListPopup.applyBackground(context, background);
        ReflectUtil.TextAppearanceReflect.setTextAppearance(editText, context, android.R.style.TextAppearance_Material_Widget_PopupMenu_Large);

        editText.setLongClickable(false);
    }

    /**
     * Called only from the dismiss listener, after the callback. The watcher removal is wrapped so
     * that a failure there still lets the references clear. Afterwards editText is null, so
     * setHint, setMaxLines, enableCapitalization and showPopup must not be called again.
     */
    private void release() {
        if (textWatcher != null) {
            try {
                editText.removeTextChangedListener(textWatcher);
            }
            catch (Exception e) {}
            textWatcher = null;
        }

        listView = null;
        listPosition = -1;
        editText = null;

        if (prompt != null)
            prompt = null;
    }

    /**
     * resultRecorded is set even when the view is already gone, which stops the handler loop while
     * result keeps its earlier value.
     */
    private void recordResult() {
        if (editText == null)
            TaskerLog.logError("PET", "recordResult: null view");
        else
            result = StorageUtil.getText((TextView) editText);

        resultRecorded = true;
    }

    public PopupEditText setAnchorList(ListView listView, int position) {
        this.listView = listView;
        listPosition = position;
        return this;
    }

    public PopupEditText setPrompt(String prompt){
        // Takes its context from the prompt view, so it works only before release; with the prompt
        // setting off, the given text is dropped and the prompt view stays hidden.
        if (Settings.isPromptEnabled(StorageUtil.getPrefs(this.prompt.getContext()))) {
            this.prompt.setVisibility(View.VISIBLE);
            IconListPopup.styleText(this.prompt, prompt);
        }
        return this;
    }

    public PopupEditText setOnDismissCallback(final DismissCallback callback) {
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Marked before the callback so the repositioning loop stops; result is left as it
                // was, so a dismissal without an accept keeps getText returning null.
                resultRecorded = true;

                callback.onDismiss(PopupEditText.this);

                release();
            }});
        return this;
    }

    public void showPopup(View anchor, final View anchorAlt, boolean alwaysShowTop) {
        Configuration config = editText.getContext().getResources().getConfiguration();
        // The keyboard is treated as soft when the device has no keys or its hard keyboard isn't
        // reported as open.
        boolean softKeyboard = (config.keyboard == Configuration.KEYBOARD_NOKEYS || config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO);

        boolean haveListPosition = listView != null && listPosition >= 0 && listPosition < listView.getCount();
        if (softKeyboard && haveListPosition) {
            int listPositionMax = listView.getLastVisiblePosition();
            int listPositionMin = listView.getFirstVisiblePosition();
            TaskerLog.logInfo("PET", "listItem: " + listPosition + "firstvis " + listPositionMin + " lastVis: " + listPositionMax);
            // Example: row 5 with first visible 4 gives 1, which is under 2, so the popup goes to
            // the top; row 10 with last visible 12 gives 2, which is under 4, so the alternate
            // anchor is used when one is given.
            if (!alwaysShowTop && listPosition - listPositionMin < 2) {
                TaskerLog.logInfo("PET", "use top offsets");
                alwaysShowTop = true;
            } else if (anchorAlt != null && listPositionMax - listPosition < 4) {
                TaskerLog.logInfo("PET", "use bottom anchor");
                anchor = anchorAlt;
            }
        }

        TaskerLog.logInfo("PET", "soft: " + softKeyboard + " have anchor: " + (anchor != null) + " show top " + alwaysShowTop + " have list " + haveListPosition);

        // Top mode drops the popup just below the anchor, lifted 10 dp. Otherwise it is pulled up
        // over the anchor: with yOffset 0, an anchor 100 px high and 2 px per dp, y is -100-96-14
        // = -210 px, and x moves 50 px right.
        if (alwaysShowTop) {
            showAsDropDown(anchor, xOffset, yOffset - StorageUtil.dpToPx(10));
        } else {
            showAsDropDown(anchor, xOffset + 50, yOffset - anchor.getHeight() - StorageUtil.dpToPx(48) - StorageUtil.dpToPx(7));
        }

        final View handlerAnchor = anchor;
        if (!alwaysShowTop && softKeyboard) {
            // reposition the popup a few times while the soft keyboard comes up
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Once a result is recorded or the popup is dismissed, updates stop; update
                    // with -1 sizes keeps the current width and height.
                    if (!resultRecorded)
                    {
                        try {
                            update(handlerAnchor, -1, -1);
                        }
                        catch (Exception ex) {
                            TaskerLog.logInfo("PET", "showHandler: iae");
                        }
                        // msg.what counts the passes: 0 at 300 ms, then one every 200 ms up to 15,
                        // so at most 16 updates, the last about 3.3 s after showing.
                        if (msg.what < 15) {
                            sendEmptyMessageDelayed(msg.what+1, 200);
                        }
                    }
                }
            };
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    public void showPopup(final View anchor, boolean alwaysShowTop) {
        showPopup(anchor, null, alwaysShowTop);
    }

    /**
     * Compares the untrimmed result. With none recorded, it reports a change only if there was
     * initial text. Example: initial "ab" accepted as "ab " counts as changed, even though getText
     * returns "ab".
     */
    public boolean isChanged() {
        if (result == null)
            return initialText != null;
        else
            return !result.equals(initialText);
    }

    public PopupEditText setHintRes(int prompt) {
        if (prompt == -1)
            return this;
        return setPrompt(AppResources.getString(this.prompt.getContext(), prompt));
    }

    public PopupEditText setText(String text) {
        if (text != null) {
            StorageUtil.setViewText(editText, text);
        }
        return this;
    }

    /**
     * True when result is null, as it is without an accept; it doesn't test for blank text.
     */
    public boolean isEmpty() {
        return result == null;
    }

    /**
     * Null passes through; otherwise leading and trailing whitespace is removed from the returned
     * copy only.
     */
    public String getText() {
        return result == null ? result : result.trim();
    }

    public PopupEditText setHint(int hint) {
        if (hint != -1) {
            editText.setHint(AppResources.getString(editText.getContext(), hint));
        }
        return this;
    }

    /**
     * Multi-line with no IME action, so the keyboard isn't asked for Done and the Done branch of
     * the editor-action listener doesn't fire; the accept button then records the text.
     */
    public PopupEditText setMaxLines(int max) {
        editText.setSingleLine(false);
        editText.setMaxLines(max);
        editText.setImeOptions(EditorInfo.IME_NULL);
        return this;
    }

    public void enableCapitalization() {
        // upper-case the character typed directly after the prefix character
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the whole text is two characters and the first matches PREFIX's
                // first character: if PREFIX begins with p, typing p then 'a' leaves p then 'A'.
                // The delete and insert fire this watcher again, but the second character is then
                // upper-case, so nothing more changes.
                if (s.length() == 2 && s.charAt(0) == EditConstants.PREFIX.charAt(0)) {
                    try {
                        char ch = s.toString().charAt(1);
                        if (Character.isLowerCase(ch)) {
                            s.delete(1, 2);
                            s.insert(1, String.valueOf(Character.toUpperCase(ch)).subSequence(0, 1));
                        }
                    }
                    catch (Exception ex) {}
                }
            }
        };

        // Kept in textWatcher so that release can remove it.
        editText.addTextChangedListener(textWatcher);
        editText.setLongClickable(false);
    }
}
