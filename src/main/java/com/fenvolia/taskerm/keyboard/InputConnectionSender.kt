package com.fenvolia.taskerm.keyboard

import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.view.KeyEvent
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import com.fenvolia.taskerm.rx.EventBus
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.settings.SecureSetting
import com.fenvolia.taskerm.settings.SecureSettingValue
import com.fenvolia.taskerm.settings.SettingType
import com.fenvolia.taskerm.settings.SettingsKeys
import com.fenvolia.taskerm.settings.SecureSettingsHelper
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class InputConnectionSender(
    private val inputConnectionGetter: () -> InputConnection
) {
    private val inputConnection: InputConnection
        get() = inputConnectionGetter()

    companion object {
        private fun taskerKeyboardId(context: Context) = ComponentName(context, InputMethodServiceTasker::class.java).flattenToString()

        // Switches to the Tasker keyboard, runs the block on its input connection and optionally restores the previous keyboard.
        fun runWithTaskerKeyboard(
            context: Context,
            timeout: Long,
            restoreKeyboard: Boolean,
            block: InputConnectionSender.() -> Boolean
        ): Single<Boolean> =
            fromCallableInBackground {
                val currentDefaultSetting = SecureSetting(SettingType.Secure, SettingsKeys.getDefaultInputMethod(), false)
                val currentKeyboard = SecureSettingsHelper.readValue(context, currentDefaultSetting).blockingGet() ?: throw KeyboardException("Couldn't get current Keyboard")
                val taskerKeyboard = taskerKeyboardId(context)
                val isTaskerCurrentKeyboard = currentKeyboard == taskerKeyboard
                val keyboardToRestore =
                    if (isTaskerCurrentKeyboard) {
                        // Tasker is already the default here, so the keyboard to restore must come
                        // from an earlier call that switched away from it; without one the call
                        // fails.
                        previousKeyboard ?: throw KeyboardException("Couldn't find user keyboard settings. Please set your keyboard in Android Settings to something other than Tasker.")
                    } else {
                        // Kept across calls so a later call, made while Tasker is still default,
                        // can restore this keyboard.
                        previousKeyboard = currentKeyboard
                        currentKeyboard
                    }
                val inputSender = if (isTaskerCurrentKeyboard) {
                    // No new sender is published while Tasker stays the default keyboard, so the
                    // one cached by the switching call is reused.
                    previousInputSender ?: throw KeyboardException("Couldn't connect with previous keyboard session")
                } else {
                    if (!SecureSettingsHelper.apply(context, SecureSettingValue(currentDefaultSetting, taskerKeyboard)).blockingGet()) throw KeyboardException("Couldn't set Tasker keyboard")

                    (EventBus.instance.publisher.filter { it is InputConnectionSender }.firstOrError().timeout(timeout, TimeUnit.MILLISECONDS).blockingGet() as InputConnectionSender).also {
                        previousInputSender = it
                    }
                }

                // A false result fails the Single before the restore step, so Tasker stays the
                // default keyboard.
                if (!inputSender.block()) throw KeyboardException("Couldn't perform keyboard action")
                if (restoreKeyboard) {
                    if (!SecureSettingsHelper.apply(context, SecureSettingValue(currentDefaultSetting, keyboardToRestore)).blockingGet()) throw KeyboardException("Couldn't restore keyboard")
                    Thread.sleep(500)
                }
                true
            }

        // Takes one exact enum constant name; null or an unknown name gives an empty array instead
        // of throwing.
        fun parseModifiers(modifiers: String?): Array<ModifierKey> = try {
            modifiers?.let { arrayOf(ModifierKey.valueOf(it)) } ?: emptyArray()
        } catch (e: Exception) {
            emptyArray()
        }

        private var previousKeyboard: String? = null
        private var previousInputSender: InputConnectionSender? = null
    }

    private fun createKeyEvent(action: Int, keyCode: Int, metaState: Int?): KeyEvent = when (metaState) {
        null -> KeyEvent(action, keyCode)
        else -> {
            val eventTime = SystemClock.uptimeMillis()
            KeyEvent(
                eventTime, eventTime,
                action, keyCode, 0, metaState
            )
        }
    }

    /**
     * Keeps a position within 0..text length, e.g. with 5 characters -3 becomes 0 and 99 becomes
     * 5. Reads the full text on every call.
     */
    private fun Int.clamp(): Int {
        if (this < 0) return 0
        val max = getFullText().length
        return if (this > max) max else this
    }

    fun getFullText(): String {
        return inputConnection.getExtractedText(ExtractedTextRequest(), 0)?.text?.toSafeString() ?: ""
    }

    fun setSelection(selection: Int): Boolean = setSelection(selection, selection)

    fun setSelection(start: Int, end: Int): Boolean =
        inputConnection.setSelection(start.clamp(), end.clamp())

    fun pressKey(keyCode: Int, vararg modifiers: ModifierKey): Boolean {
        // Modifier masks are OR-ed together; with no modifiers the meta state is 0.
        val metaState = modifiers.fold(0) { acc, modifierKey -> acc or modifierKey.mask }
        val actionDown = createKeyEvent(KeyEvent.ACTION_DOWN, keyCode, metaState)
        // The key-up is sent only if the key-down was accepted.
        if (!inputConnection.sendKeyEvent(actionDown)) return false
        val actionUp = createKeyEvent(KeyEvent.ACTION_UP, keyCode, metaState)
        return inputConnection.sendKeyEvent(actionUp)
    }

    fun commitText(text: String): Boolean =
        inputConnection.commitText(text, 1)

    /**
     * Returns true whether or not the highlight text was found.
     */
    fun setComposingText(newComposingText: String, textToHighlight: String? = null): Boolean {
        inputConnection.beginBatchEdit()
        when {
            // Without a highlight the composing region runs from 0 to Int.MAX_VALUE, so the new
            // text replaces the whole field.
            textToHighlight == null -> inputConnection.setComposingRegion(0, Int.MAX_VALUE)
            else -> highlightText(textToHighlight)
        }
        inputConnection.setComposingText(newComposingText, 1)
        inputConnection.finishComposingText() // Removes the composing state
        inputConnection.endBatchEdit()
        return true
    }

    fun getSelectedText() = inputConnection.getSelectedText(0).toSafeString()

    fun commitAction(actionCode: Int): Boolean = inputConnection.performEditorAction(actionCode)
    fun selectText(textToSelect: String) = getFullText().applyToFirstOccurrence(textToSelect) { start, end ->
        setSelection(start, end)
    }

    fun highlightText(textToHighlight: String): Boolean = getFullText().applyToFirstOccurrence(textToHighlight) { start, end ->
        inputConnection.setComposingRegion(start, end)
    }

    fun performContextMenuAction(contextMenuAction: Int): Boolean = inputConnection.performContextMenuAction(contextMenuAction)

    fun getTextBeforeCursor(): String = inputConnection.getTextBeforeCursor(Int.MAX_VALUE, 0).toSafeString()

    /**
     * Unlike the text before the cursor, this reads at most 10,000 characters.
     */
    fun getTextAfterCursor(): String = inputConnection.getTextAfterCursor(10_000, 0).toSafeString()

    fun deleteText(textToDelete: String): Boolean {
        return setComposingText("", textToDelete)
    }

    fun selectAll(): Boolean = setSelection(0, Int.MAX_VALUE)

    fun clearComposingText(): Boolean = setComposingText("")
}

private fun CharSequence?.toSafeString() = this?.toString() ?: ""

/**
 * Only the first match is used and end is exclusive, e.g. "world" in "hello world" gives 6 and 11.
 * No match returns false without running block.
 */
private inline fun String.applyToFirstOccurrence(textToFind: String, block: (start: Int, end: Int) -> Boolean): Boolean {
    val fullText = this
    val startIndex = fullText.indexOf(textToFind)
    if (startIndex < 0) return false

    return block(startIndex, startIndex + textToFind.length)
}
