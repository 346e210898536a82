/*
 * Watches long presses of the volume keys through a hidden MediaSessionManager listener type
 * reached by reflection, and reports them to a caller as numbered direction events. start builds a
 * proxy that implements that listener type and registers it through a reflective invoker, and stop
 * registers null in its place. The proxy handler turns each ACTION_DOWN key event into a
 * VolumeDirection and pushes it into the shared volumeKeySubject. That subject is throttled and
 * feeds a LongPressReporter that numbers the events. Any non-down action clears the subject, and
 * directions the caller does not handle are passed back to AudioManager.
 */
package com.fenvolia.taskerm.media

import android.content.Context
import android.media.AudioManager
import android.media.session.MediaSessionManager
import android.os.Handler
import android.view.KeyEvent
import com.android.dx.stock.ProxyBuilder
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.util.DelegatingInvocationHandler
import com.fenvolia.taskerm.util.MethodInvoker
import com.fenvolia.taskerm.util.ReflectionUtil
import com.fenvolia.taskerm.util.StringUtil
import com.fenvolia.taskerm.util.BugReporter
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import net.ixletro.android.taskerm.TaskerLog
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

class VolumeKeyMonitor(val context: Context) {

    private var proxy: Any? = null
    private var volumeKeySubject: PublishSubject<VolumeDirection>? = null

    companion object {
        /**
         * Matches a count against either an exact text or "continuous(from[,length])",
         * where the count must lie in [from, from + length).
         */
        @JvmStatic
        fun matchesCount(countText: String, toMatch: String): Boolean {
            // Without "continuous" the match is plain string equality, so "3" matches only "3".
            if (!toMatch.contains("continuous")) return countText == toMatch

            val countString = toMatch.substringAfter("continuous(")

            var toCountString: String? = null
            // Example: "continuous(2,3)" gives countString "2,3)", a from value of "2" and a
            // length of "3", so the range is [2,5). "continuous(2)" has no comma, so from is cut
            // at ")" and the length stays null.
            val countToBefore = if (toMatch.contains(",")) {
                toCountString = countString.substringAfter(",").substringBefore(")")
                ","
            } else ")"

            val countFromString = countString.substringBefore(countToBefore)

            return try {
                val count = countText.toInt()
                val countFrom = countFromString.toInt()
                // With no length the upper bound is exclusive Integer.MAX_VALUE, so the range is
                // open-ended in practice.
                var countTo = Integer.MAX_VALUE
                if (toCountString != null) {
                    countTo = toCountString.toInt() + countFrom
                }
                count >= countFrom && count < countTo
            } catch (e: NumberFormatException) {
                false
            }

        }

        /**
         * Produces the text that matchesCount parses; ("2","3") gives "continuous(2,3)", and a
         * stopText without text gives "continuous(2)".
         */
        fun buildContinuousText(startText: String, stopText: String): String {
            var text = "continuous($startText"
            if (StringUtil.hasText(stopText))
                text += ",$stopText"
            text += ")"
            return text
        }
    }

    /**
     * Class.forName runs only when the matching lazy value is first read, so a missing hidden type
     * throws at that point, not at construction.
     */
    private object VolumeKeyListenerLoader {
        fun loadVolumeKeyLongPressListenerClass(): Class<*> = Class.forName("android.media.session.MediaSessionManager\$OnVolumeKeyLongPressListener")
    }

    private object MediaSessionCallbackLoader {
        fun loadMediaSessionCallbackClass(): Class<*> = Class.forName("android.media.session.MediaSessionManager\$Callback")
    }

    private object MediaKeyListenerLoader {
        fun loadMediaKeyListenerClass(): Class<*> = Class.forName("android.media.session.MediaSessionManager\$OnMediaKeyListener")
    }

    private val mediaSessionManagerLazy =
        lazy { context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager }
    private val audioManagerLazy = lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val volumeLongPressListenerClassLazy = lazy { VolumeKeyListenerLoader.loadVolumeKeyLongPressListenerClass() }
    private val mediaKeyListenerClassLazy = lazy { MediaKeyListenerLoader.loadMediaKeyListenerClass() }
    private val mediaSessionCallbackClassLazy =
        lazy { MediaSessionCallbackLoader.loadMediaSessionCallbackClass() }
    /**
     * Invokers for hidden MediaSessionManager methods are built once, on first use, through
     * ReflectionUtil.
     */
    private val volumeLongPressActionsLazy =
        lazy { createMediaListener("setOnVolumeKeyLongPressListener", "volumlongpress") }
    private val mediaKeyActionsLazy = lazy { createMediaListener("setOnMediaKeyListener", "mediakey") }
    private val dispatchVolumeKeyActionsLazy = lazy { createMediaListener("dispatchVolumeKeyEvent", "volukeyevent") }
    /**
     * The stream type comes back untyped from a reflective call, so it is cast to Number before
     * conversion.
     */
    private val uiSoundsStreamTypeLazy =
        lazy { (createAudioListener("getUiSoundsStreamType", "uistream").invoke() as Number).toInt() }

    private fun registerVolumeKeyListener(listener: Any?, handler: Handler?): Boolean {
        return tryRegister(
            listener,
            handler,
            volumeLongPressActions,
            "long volume",
            "SET_VOLUME_KEY_LONG_PRESS_LISTENER"
        )
    }

    /**
     * A failed registration returns false. When listener is null (the stop path) the failure is
     * silent; otherwise it is logged and shown as a toast naming the permission to grant.
     */
    private fun tryRegister(
        listener: Any?,
        handler: Handler?,
        invoker: MethodInvoker<MediaSessionManager>,
        description: String,
        permission: String
    ): Boolean {
        return try {
            invoker.invokeWithTwo(listener, handler)
            true
        } catch (e: Throwable) {
            if (listener == null) return false
            val stringError = "Can't handle $description presses. Need android.permission.$permission permission via ADB"
            TaskerLog.logThrowableError("MediaSession", stringError, e)
            StringUtil.showToast(stringError, context)
            false
        }
    }

    private val volumeLongPressActions
        get() = volumeLongPressActionsLazy.value

    private val volumeLongPressListenerClass: Class<*>
        get() = volumeLongPressListenerClassLazy.value

    /**
     * Each new subject gets its own LongPressReporter, so numbering restarts at 0 for every press.
     * Events pass through RxUtils.throttle with a one-second window before they are reported.
     */
    private fun createVolumeKeySubject(listener: (VolumeKeyEvent) -> Unit) =
        PublishSubject.create<VolumeDirection>().also {
            RxUtils.throttle(it, 1, TimeUnit.SECONDS).subscribe(
                LongPressReporter(
                    this,
                    listener
                )
            )
        }


    /**
     * The built proxy is also stored in the proxy field.
     */
    private fun createListenerProxy(
        handleDown: Boolean,
        handleUp: Boolean,
        listener: (VolumeKeyEvent) -> Unit
    ): Any? {
        val iface = volumeLongPressListenerClass
        val handler = LongPressProxyHandler(
            listener,
            handleUp,
            handleDown
        )

        // java.lang.reflect.Proxy can only implement interfaces, so a class-typed listener is
        // subclassed with dexmaker, which keeps its generated code in the cache directory.
        return if (iface.isInterface) {
            Proxy.newProxyInstance(
                iface.classLoader,
                arrayOf(iface),
                DelegatingInvocationHandler(handler)
            )
        } else {
            ProxyBuilder.forClass(iface)
                .dexCache(context.cacheDir)
                .handler(DelegatingInvocationHandler(handler))
                .build()
        }.also {
            proxy = it
        }
    }

    private inner class VolumeEventDispatcher(private val event: KeyEvent) {

        /**
         * Lets the system adjust the volume for this key event instead of handling it here.
         */
        fun dispatchVolumeEvent() {
            try {
                // Up raises the volume by one step and any other key lowers it. Integer.MIN_VALUE
                // is AudioManager's value for letting the system choose the stream.
                val directionInt = if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP) 1 else -1
                audioManager.adjustSuggestedStreamVolume(
                    directionInt,
                    Integer.MIN_VALUE,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
            } catch (e: Exception) {
                TaskerLog.logInfo(
                    "MediaSession",
                    "Error dispatching volume event to system: " + BugReporter.stackTraceToString(e)
                )
            }
        }
    }

    private inner class LongPressProxyHandler(
        private val listener: (VolumeKeyEvent) -> Unit,
        val handleUp: Boolean,
        val handleDown: Boolean
    ) : (Any, Method, Array<Any>) -> Any? {
        override fun invoke(
            proxy: Any,
            method: Method,
            args: Array<Any>
        ): Any? {
            // The handler expects exactly one KeyEvent argument; any other call shape throws
            // ClassCastException.
            if (args.size != 1) throw ClassCastException("args is not size 1")
            val event = args[0] as? KeyEvent
                ?: throw ClassCastException("args[0] is not ${KeyEvent::class.java.name}")

            val dispatcher = VolumeEventDispatcher(event)

            TaskerLog.logInfo(
                "MediaSession",
                "Long Volume: ${event.keyCode} - ${event.action} - ${event.repeatCount}"
            )

            // Releasing the key clears the subject. The old reporter then drops any throttled
            // events still pending, because it checks this field.
            return if (event.action != KeyEvent.ACTION_DOWN) {
                volumeKeySubject = null
                null
            } else {
                // Repeated down events during one hold reuse the same subject, so their counts
                // keep rising.
                if (volumeKeySubject == null) {
                    volumeKeySubject = createVolumeKeySubject(listener)
                }
                val direction = if (event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    VolumeDirection.Down
                } else {
                    VolumeDirection.Up
                }

                // A direction the caller did not ask for is handed back to the system as a normal
                // volume change and produces no event.
                if ((direction == VolumeDirection.Up && !handleUp) ||
                    (direction == VolumeDirection.Down && !handleDown)
                ) {
                    dispatcher.dispatchVolumeEvent()
                    null
                } else {
                    volumeKeySubject?.onNext(direction)
                }
            }
        }
    }

    private val audioManager: AudioManager get() = audioManagerLazy.value

    private class LongPressReporter(
        private val monitor: VolumeKeyMonitor,
        private val listener: (VolumeKeyEvent) -> Unit
    ) : Consumer<VolumeDirection> {
        /**
         * Starts at 0 and rises by one per reported event, so a hold reported three times yields
         * counts 0, 1 and 2.
         */
        private var count = 0

        private fun onVolumeKey(volumeKey: VolumeDirection) {
            // Events that arrive after the key was released, when the subject is null, are not
            // reported.
            if (monitor.volumeKeySubject == null) return
            TaskerLog.logInfo("MediaSession", "Reporting volume long press - $volumeKey:$count")
            listener(VolumeKeyEvent(volumeKey, count++))
        }

        override fun accept(volumeKey: VolumeDirection) {
            onVolumeKey(volumeKey)
        }
    }

    /**
     * Registering null replaces the listener; if that fails, tryRegister shows nothing.
     */
    fun stop() {
        registerVolumeKeyListener(null, null)
    }

    /**
     * The Handler goes to the registration call together with the proxy, and a registration
     * failure is reported by tryRegister, not thrown.
     */
    fun start(
        handleDown: Boolean,
        handleUp: Boolean,
        handler: Handler,
        listener: (VolumeKeyEvent) -> Unit
    ) {
        val proxy = createListenerProxy(
            handleDown,
            handleUp,
            listener
        )
        registerVolumeKeyListener(proxy, handler)
    }

    /**
     * The returned invoker calls the named method on the MediaSessionManager system service.
     */
    private fun createMediaListener(invokerString: String, tag: String) =
        ReflectionUtil.createMethodInvoker(
            mediaSessionManagerLazy.value,
            invokerString,
            tag
        )

    private fun createAudioListener(invokerString: String, tag: String) =
        ReflectionUtil.createReturningMethodInvoker(
            audioManagerLazy.value,
            invokerString,
            tag
        )

}
