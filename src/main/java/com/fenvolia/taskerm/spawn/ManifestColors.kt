/*
 * Rewrites a manifest XML string so that `@xml/` references whose resource id also appears among
 * the `RFactory.color` ids point to the matching `@color/` name instead.
 */
package com.fenvolia.taskerm.spawn

import android.content.Context
import com.fenvolia.taskerm.util.staticFieldValues
import net.ixletro.android.taskerm.R

class ManifestColors {
    companion object {
        // Rewrites each @xml/ reference whose resource id is also a color id into the matching @color/ reference
        @JvmStatic
        fun replaceColorRefs(context: Context, manifestXml: String): String {
            val allXmlIds = R.xml::class.java.staticFieldValues().map { it.key to it.value as Int }.toMap()
            val colorIds = RFactory.color::class.java.staticFieldValues()
            // Inverts the color table to map id to name; if two color names share an id,
            // `associate` keeps the last one.
            val colorNamesById = colorIds.entries.associate { (it.value as Int) to it.key }
            val colorResources = allXmlIds.entries.map { entry ->
                entry to colorNamesById[entry.value]
            }
            // Each xml entry with a color match does one plain substring replacement; entries
            // without a match leave the text as it is.
            return colorResources.fold(manifestXml) { acc, (reference, name) ->
                name?.let {
                    acc.replace("@xml/${reference.key}", "@color/$it")
                } ?: acc
            }
        }
    }
}
