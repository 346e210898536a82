/*
 * Holds four strings published as output variables under the prefix "kb": the input text, the
 * selected text, and the text before and after the cursor. Each getter carries a
 * TaskerOutputVariable annotation giving the variable name and its plain and HTML label resources.
 * Fields are final, and any of them may be null.
 */
package com.fenvolia.taskerm.keyboard;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import net.ixletro.android.taskerm.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

@TaskerOutputObject(varPrefix = "kb")
public final class OutputKeyboardCommand {
    /**
     * Both the no-argument constructor and the mask constructor can leave any of these fields
     * null.
     */
    private final String inputText;
    private final String selectedText;
    private final String textBeforeCursor;
    private final String textAfterCursor;

    /**
     * Publishes inputText under the name "text"; the other getters follow the same pattern with
     * their own names and labels.
     */
    @TaskerOutputVariable(
            name = "text",
            labelResId = R.string.output_keyboard_text_label,
            htmlLabelResId = R.string.output_keyboard_text_label_html)
    public final String getInputText() {
        return inputText;
    }

    @TaskerOutputVariable(name = "text_selected",
            labelResId = R.string.output_keyboard_text_selected_label,
            htmlLabelResId = R.string.output_keyboard_text_selected_label_html)
    public final String getSelectedText() {
        return selectedText;
    }

    @TaskerOutputVariable(name = "text_before_cursor",
            labelResId = R.string.output_keyboard_text_before_cursor_label,
            htmlLabelResId = R.string.output_keyboard_text_before_cursor_label_html)
    public final String getTextBeforeCursor() {
        return textBeforeCursor;
    }

    @TaskerOutputVariable(name = "text_after_cursor",
            labelResId = R.string.output_keyboard_text_after_cursor_label,
            htmlLabelResId = R.string.output_keyboard_text_after_cursor_label_html)
    public final String getTextAfterCursor() {
        return textAfterCursor;
    }

    public OutputKeyboardCommand(String inputText, String selectedText, String textBeforeCursor, String textAfterCursor) {
        this.inputText = inputText;
        this.selectedText = selectedText;
        this.textBeforeCursor = textBeforeCursor;
        this.textAfterCursor = textAfterCursor;
    }

    public OutputKeyboardCommand() {
        this((String) null, (String) null, (String) null, (String) null);
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with null
    public OutputKeyboardCommand(String s, String s1, String s2, String s3, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 (bits 1 and 4) sets inputText and textBeforeCursor to null and keeps
        // s1 and s3 for selectedText and textAfterCursor.
        this((mask & 1) != 0 ? (String) null : s, (mask & 2) != 0 ? (String) null : s1, (mask & 4) != 0 ? (String) null : s2, (mask & 8) != 0 ? (String) null : s3);
    }
}
