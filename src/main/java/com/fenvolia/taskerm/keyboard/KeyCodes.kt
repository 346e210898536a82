package com.fenvolia.taskerm.keyboard

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

/**
 * The names a keyboard command may use, by code: key presses (KeyEvent codes, "enter", "tab",
 * "dpad_up"...), editor actions and context menu actions.
 */
class KeyCodes {
    companion object {
        val basicKeys: Map<Int, String> by lazy {
            KeyEvent::class.java.fields.filter { it.name.startsWith("KEYCODE_") }
                .associate { it.getInt(null) to it.name.removePrefix("KEYCODE_").lowercase() }
        }
        val specialKeys: Map<Int, String> = mapOf(
            EditorInfo.IME_ACTION_GO to "action_go", EditorInfo.IME_ACTION_SEARCH to "action_search",
            EditorInfo.IME_ACTION_SEND to "action_send", EditorInfo.IME_ACTION_NEXT to "action_next",
            EditorInfo.IME_ACTION_DONE to "action_done", EditorInfo.IME_ACTION_PREVIOUS to "action_previous"
        )
        val otherKeys: Map<Int, String> = mapOf(
            android.R.id.selectAll to "menu_select_all", android.R.id.cut to "menu_cut",
            android.R.id.copy to "menu_copy", android.R.id.paste to "menu_paste"
        )
    }
}
