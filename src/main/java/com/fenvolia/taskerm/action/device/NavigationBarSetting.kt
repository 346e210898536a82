/*
 * Holds the left, center and right navigation bar sections as settings input, checks their bracket
 * syntax and joins them into one semicolon-separated value. isValid gates getNavigationBarValue,
 * which returns an empty string for invalid input, while all, any and anyItem apply a predicate
 * across the three sections or their comma-separated items.
 */
package com.fenvolia.taskerm.action.device

import com.fenvolia.taskerm.helper.setting.SettingInput
import com.fenvolia.taskerm.inputoutput.MethodInput
import com.fenvolia.taskerm.util.between
import com.fenvolia.taskerm.util.orDefault

class NavigationBarSetting(
    @get:MethodInput(getIndex = 0) var left: String? = null,
    @get:MethodInput(getIndex = 1) var center: String? = null,
    @get:MethodInput(getIndex = 2) var right: String? = null,
) : SettingInput() {
    fun all(condition: (String?) -> Boolean) = condition(left) && condition(center) && condition(right)
    fun any(condition: (String?) -> Boolean) = condition(left) || condition(center) || condition(right)
    /**
     * Splits each non-null section on commas and stops at the first matching item; null sections
     * are skipped.
     */
    fun anyItem(condition: (String) -> Boolean): Boolean {
        if (left?.split(",")?.any(condition) == true) return true
        if (center?.split(",")?.any(condition) == true) return true
        if (right?.split(",")?.any(condition) == true) return true
        return false
    }

    fun getNavigationBarValue(): String {
        if (!isValid()) {
            return ""
        }
        val value =
            "${left.orDefault("")};${center.orDefault("")};${right.orDefault("")}".let {
                // Example: left "back", center null, right "home" gives "back;;home", which has no
                // "pin" and becomes "pin[0.0000001],back;;home"; the check matches "pin" anywhere
                // in the text.
                if (it.contains("pin")) it
                else "pin[0.0000001],$it"
            }

        return value
    }

    /**
     * Input is invalid when every section is blank, when any section has a lone, empty or
     * unbalanced bracket, or when a bracketed item fails the item checks; anything else is valid.
     */
    fun isValid() = when {
        all { it.isNullOrBlank() } -> false
        any {
            when {
                it == null -> false
                it.contains("[") && !it.contains("]") -> true
                it.contains("]") && !it.contains("[") -> true
                it.contains("[]") -> true
                it.count { it == '[' } != it.count { it == ']' } -> true
                else -> false
            }
        } -> false
        anyItem {
            when {
                it.contains("[") || it.contains("]") -> when {
                    it.contains("[") && !it.contains("]") -> true
                    it.contains("]") && !it.contains("[") -> true
                    // An item whose "key(" is followed by non-digits up to a colon is rejected;
                    // other bracketed items pass only if between finds content between "[" and
                    // "]".
                    it.contains(Regex("key\\([^0-9]*?:")) -> true
                    else -> it.between("[", "]") == null
                }
                else -> false
            }
        } -> false
        else -> true
    }


}
