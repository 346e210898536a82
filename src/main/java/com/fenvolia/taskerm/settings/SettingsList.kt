/*
 * Loads device settings into a list sorted by key and compares two such snapshots. load runs a
 * SettingsLoader in the background. The loader asks RootInit whether to use root, then reads
 * either one setting type or Global, Secure and System zipped together and merged by
 * SettingsMerger. diff collects each setting whose value differs from an older list into a
 * RuleList.
 */
package com.fenvolia.taskerm.settings

import android.content.Context
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import io.reactivex.Single
import io.reactivex.functions.Function
import net.ixletro.android.taskerm.RootInit
import java.util.ArrayList
import java.util.Collections

object ByNameComparator : Comparator<SecureSettingValue> {
    /**
     * Only keys are compared, so equal keys from different types tie. The stable Collections.sort
     * keeps their merged order, which is Global, then Secure, then System.
     */
    override fun compare(first: SecureSettingValue, second: SecureSettingValue) = first.key.compareTo(second.key)
}

class SettingsList : ArrayList<SecureSettingValue>() {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun load(context: Context, type: SettingType?) =
            fromCallableInBackground(SettingsLoader(context, type))

        private class SettingsLoader(
            private val context: Context,
            private val type: SettingType?
        ) : () -> SettingsList {

            override fun invoke(): SettingsList {
                return loadSettings()
            }

            // Without a type, the Global, Secure and System settings are loaded and merged
            private fun loadSettings(): SettingsList {
                val isRoot =
                    RootInit.shouldUseRoot(context).blockingGet()
                val settingsTask: Single<SettingsList> = if (type == null) {
                    // zip waits for all three reads, and a failure in any one of them fails the
                    // whole load.
                    Single.zip(
                        listOf(SettingType.Global, SettingType.Secure, SettingType.System)
                            .map { SettingsAccessorFactory.create(context, it, isRoot).readAll() }
                            .toList(),
                        SettingsMerger
                    )
                } else {
                    SettingsAccessorFactory.create(context, type, isRoot).readAll()
                }
                return settingsTask.blockingGet().sorted()
            }
        }

        private object SettingsMerger : Function<Array<Any>, SettingsList> {
            @Suppress("UNCHECKED_CAST")
            override fun apply(result: Array<Any>): SettingsList {
                val settings = SettingsList()
                result.forEach {
                    // The results arrive in the order of the source list, so Global entries come
                    // before Secure entries, and Secure entries before System entries.
                    settings.addAll(it as SettingsList)
                }
                return settings
            }
        }
    }

    fun diff(old: SettingsList) =
        fromCallableInBackground {
            val ruleList = RuleList()
            this@SettingsList.forEach {
                // Every entry does a linear search of the old list, matching on both key and type.
                val item = old.find { found ->
                    found.key == it.key && found.type == it.type
                }
                // Settings present in only one of the two lists are not reported. For example, an
                // old value "100" and a new value "120" for the same key give SettingChange(old,
                // new).
                if (item != null && item.value != it.value) {
                    ruleList.add(
                        SettingChange(
                            item,
                            it
                        )
                    )
                }
            }
            ruleList
        }

    fun sorted(): SettingsList {
        // The sort happens in place, so the receiver itself is changed and returned.
        Collections.sort(this, ByNameComparator)
        return this
    }
}
