package com.fenvolia.taskerm.keyboard

import com.fenvolia.taskerm.util.StringUtil

class KeyPressAction(private val keyCode: Int, private vararg val modifiers: ModifierKey) : InputCondition() {
    companion object {
        fun parseKeyCombo(combo: String?, keyCodeMap: HashMap<String, Int>): ArrayList<KeyPressAction>? {
            if (combo == null) return null

            // Every part before the last is a modifier, and unknown names are dropped; if the last
            // part names no key, the whole combo is tried as one key name.
            if (combo.contains("+")) {
                val parts = combo.split("+")

                val modifiers = arrayListOf<ModifierKey>()
                val lastIndex = parts.size - 1
                parts.forEachIndexed { index, s ->
                    if (index < lastIndex) modifiers.addAll(InputConnectionSender.parseModifiers(s))
                }
                val action = createAction(parts[lastIndex], modifiers.toTypedArray(), keyCodeMap)
                if (action != null) return arrayListOf(action)
            }
            val action = createAction(combo, emptyArray(), keyCodeMap)
            return action?.let { arrayListOf(action) }
        }

        private fun createAction(keyName: String, modifiers: Array<ModifierKey>, keyCodeMap: HashMap<String, Int>): KeyPressAction? {
            val keyCode = when {
                // A quoted number is a raw key code, e.g. "'66'" gives 66; a quoted non-number
                // gives null.
                keyName.startsWith("'") && keyName.endsWith("'") ->
                    StringUtil.removeAll(keyName, "'").toIntOrNull()
                else -> keyCodeMap[keyName]
            }
            return keyCode?.let { KeyPressAction(it, *modifiers) }
        }
    }

    override fun matches(inputSender: InputConnectionSender): Boolean {
        return inputSender.pressKey(keyCode, *modifiers)
    }
}
