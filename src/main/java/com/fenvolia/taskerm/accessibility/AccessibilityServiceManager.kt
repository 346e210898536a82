/*
 * Adds or removes one accessibility service in the secure setting that lists the enabled services,
 * and reports the outcome through an Rx Single. enable and disable both go through setEnabled,
 * which stops early if isEnabled already matches the request and fails if the secure-settings
 * permission is missing. Otherwise, on a background thread, it reads the colon-separated service
 * list, adds or removes this service's flattened component name, and writes the list back. It then
 * blocks until the service posts an EnabledMarker or DisabledMarker on the shared event bus, or
 * until a timeout passes. Result.value is true only when the setting was rewritten.
 */
package com.fenvolia.taskerm.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import com.fenvolia.taskerm.rx.EventBus
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.settings.SecureSettingValue
import com.fenvolia.taskerm.settings.SecureSettingsHelper
import com.fenvolia.taskerm.util.PermissionChecker
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

open class AccessibilityServiceManager (
    val context: Context,
    val accessibilityServiceClass: Class<out AccessibilityService>
) {
    /**
     * Key used when writing the list back; fetchEnabledServices reads through its own fresh
     * EnabledServicesSetting instance.
     */
    private val settings = EnabledServicesSetting()

    class EnabledMarker
    /**
     * Matches the marker the service posts on the event bus once it is up, which ends the wait
     * after a write.
     */
    private object EnabledPredicate : Predicate<Any> {
        override fun test(t: Any) = t is EnabledMarker
    }

    class DisabledMarker
    private object DisabledPredicate : Predicate<Any> {
        override fun test(t: Any) = t is DisabledMarker
    }

    /**
     * The return type is Boolean?, so a null result never equals true or false, and setEnabled
     * then goes on to read the setting.
     */
    open fun isEnabled(): Boolean? = false

    fun enable() = setEnabled(true)
    fun disable() = setEnabled(false)

    fun hasPermission() = PermissionChecker.createForSecureSettingsPermissions(context).isNormalGranted

    private fun setEnabled(shouldEnable: Boolean): Single<Result> = when {
        // The requested state already matches, so a Result with value false comes back and no
        // setting is touched.
        shouldEnable == isEnabled() -> Single.just(Result())
        !hasPermission() -> Single.error(RuntimeException("Can't change setting: no permission"))
        else -> RxUtils.fromCallableInBackground {
            // Blocking is acceptable here because fromCallableInBackground runs this block off the
            // caller's thread.
            val enabledServicesToToggle = fetchEnabledServices()
                .blockingGet()

            // flattenToString gives the "package/class" form, which is how each entry in the list
            // is written.
            val componentName = ComponentName(context, accessibilityServiceClass)
            val serviceNameToToggle = componentName
                .flattenToString()

            val enabled = serviceNameToToggle in enabledServicesToToggle

            when {
                // The list already agrees with the request, so nothing is written and value stays
                // false.
                shouldEnable && enabled -> Result()
                !shouldEnable && !enabled -> Result()
                else -> {
                    if (shouldEnable) {
                        enabledServicesToToggle.add(serviceNameToToggle)
                    } else {
                        enabledServicesToToggle.remove(serviceNameToToggle)
                    }

                    // For example, ["a/.X", "b/.Y"] becomes "a/.X:b/.Y"; removing the only entry
                    // writes an empty string.
                    val colonSeparatedEnabledServicesToToggle = enabledServicesToToggle
                        .joinToString(":")
                    SecureSettingsHelper
                        .apply(context, SecureSettingValue(settings, colonSeparatedEnabledServicesToToggle))
                        .blockingGet()
                    // Wait for the service to report its new state on the event bus
                    val whenPublished = if (shouldEnable)
                        EventBus.instance.publisher.filter(EnabledPredicate).firstOrError()
                    else
                        EventBus.instance.publisher.filter(DisabledPredicate).firstOrError().timeout(1, TimeUnit.SECONDS)

                    // Both timeouts end in an error that onErrorComplete swallows, so Result(true)
                    // is returned whether or not a marker arrived.
                    whenPublished.ignoreElement().timeout(3, TimeUnit.SECONDS).onErrorComplete().blockingGet()

                    Result(true)
                }
            }
        }
    }

    /**
     * A failed read becomes an empty string, and that string then splits into an empty list.
     */
    private fun fetchEnabledServices() = SecureSettingsHelper
        .readValue(context, EnabledServicesSetting())
        .onErrorResumeNext(EmptyOnErrorFunction)
        .map(ColonSplitFunction)

    private object EmptyOnErrorFunction : Function<Throwable, Single<String>> {
        override fun apply(it: Throwable) = Single.just("")
    }

    private object ColonSplitFunction : Function<String, MutableList<String>> {
        /**
         * Empty pieces are dropped, so "a::b:" gives ["a", "b"] and "" gives an empty list.
         */
        override fun apply(t: String) = t.split(":").filter { it.isNotEmpty() }.toMutableList()
    }

    class Result(
        val value: Boolean = false
    )
}
