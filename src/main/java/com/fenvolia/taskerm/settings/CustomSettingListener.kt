/*
 * Watches Android settings for changes and sends every change to one callback through a shared
 * PublishSubject. add registers a SettingObserver for each setting type, key and profile
 * combination, and each observer emits into the subject. listen subscribes the callback to the
 * background-observed stream and refreshes every observer that is already registered.
 * renameSettings re-registers the observers whose original name mentions a variable. clear
 * unregisters every observer and drops the subscription, so listen must be called again before
 * changes are delivered.
 */
package com.fenvolia.taskerm.settings

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.provider.Settings
import com.fenvolia.taskerm.rx.RxUtils.observeInBackground
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import net.ixletro.android.taskerm.EditConstants
import net.ixletro.android.taskerm.TaskerLog
import java.util.HashMap

class CustomSettingListener(val context: Context) {

    private val contentResolver: ContentResolver by lazy {
        context.contentResolver
    }
    private val listeners by lazy {
        HashMap<String, SettingObserver>()
    }
    private val observable by lazy {
        PublishSubject.create<ProfileSettingChange>()
    }
    private var disposable: Disposable? = null
    private var callback: ((ProfileSettingChange) -> Unit)? = null
    /**
     * This stream is built when the object is created, which forces the lazy subject to exist.
     * Each listen subscribes to this same stream, and a PublishSubject does not replay changes
     * emitted while nothing is subscribed.
     */
    private val changes =
        observeInBackground(observable)

    /**
     * For example, type name System, key screen_brightness and profile 3 give
     * "System:screen_brightness:3", so one setting watched for two profiles gets two observers.
     */
    private fun settingKey(setting: SecureSetting, profileId: Int) =
        "${setting.type.name}:${setting.key}:$profileId"

    /**
     * This method takes no lock itself; clear calls it while holding the listeners lock.
     */
    private fun removeListener(key: String, observer: ContentObserver) {
        contentResolver.unregisterContentObserver(observer)
        listeners.remove(key)
        TaskerLog.logDebug("CustomSettingListener", "Removed Custom Setting listener: $key")
    }

    fun listen(callback: (ProfileSettingChange) -> Unit, errorHandler: (Throwable) -> Unit) {
        // The previous subscription is disposed first, so only the callback from the latest listen
        // receives changes.
        disposable?.dispose()
        this.callback = callback
        disposable = changes.subscribe(
            { callback(it) },
            errorHandler
        )
        // The refresh runs under the same lock that add and clear use, so the map does not change
        // during the loop.
        synchronized(listeners) {
            listeners.forEach {
                it.value.refresh(true)
            }
        }
    }

    fun renameSettings(variableName: String) {
        // filter builds a separate map, so removing entries from listeners inside the loop below
        // does not disturb this iteration. The match is a plain substring test on the original
        // name.
        val listenersToRemove = listeners.filter { it.value.originalName.contains(variableName) }
        listenersToRemove.forEach {
            removeListener(it.key, it.value)
            val setting = it.value
            // The original name is passed on again, so a later rename can still find this
            // observer. Because the old key was just removed, add registers the new key unless
            // another observer already holds it.
            add(
                SecureSetting(
                    setting.secureSetting.type,
                    EditConstants.replaceVars(context, setting.originalName, null),
                    false
                ),
                setting.profileId,
                setting.originalName
            )
        }
    }

    fun hasListeners() = listeners.isNotEmpty()

    fun add(setting: SecureSetting, profileId: Int, originalName: String): Boolean {
        synchronized(listeners) {
            val uniqueKeyForSetting = settingKey(setting, profileId)
            // A repeated type, key and profile returns true without a second registration; this
            // method returns true on every path.
            if (listeners[uniqueKeyForSetting] != null) return true
            val uri = when (setting.type) {
                SettingType.System -> Settings.System.getUriFor(setting.key)
                SettingType.Global -> Settings.Global.getUriFor(setting.key)
                SettingType.Secure -> Settings.Secure.getUriFor(setting.key)
            }
            val observer = SettingObserver(context, setting, profileId, observable, originalName)
            listeners[uniqueKeyForSetting] = observer
            // With notifyForDescendants set to false, the observer reacts only to this exact URI.
            contentResolver.registerContentObserver(uri, false, observer)
            TaskerLog.logDebug("CustomSettingListener", "Added Custom Setting listener for $uri")
            return true
        }
    }

    fun count() = listeners.count()

    fun clear() {
        synchronized(listeners) {
            // The keys are copied to an array first because removeListener deletes map entries
            // while the loop runs.
            listeners.keys.toTypedArray().forEach {
                listeners[it]?.let { listener ->
                    removeListener(it, listener)
                }
            }
            // The callback field is kept, but no changes reach it until listen subscribes again.
            disposable?.dispose()
            disposable = null
            TaskerLog.logDebug("CustomSettingListener", "Cleared all Custom Setting listeners")
        }
    }
}
