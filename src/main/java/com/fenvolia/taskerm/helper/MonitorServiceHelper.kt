/*
 * Connects a MonitorService to its own named handler threads and feeds it events from the
 * EventBus, phone-state changes, Bluetooth device sightings, volume keys, Custom Setting changes
 * and NFC data. Phone-state and volume-key events end in reportEvent, which hands handleEvent to
 * service.runOnHandler. startListening must run before EventBus posts reach onOccuredEvent, and
 * stopListening reverses it. In the same way, subscribeBtDevices must run before devices passed to
 * publishBluetoothDevice are processed. Custom Setting scans go through dispatchEventsAndStates,
 * which walks each enabled profile's sub-contexts and routes them to filter and dispatch
 * callbacks.
 */
package com.fenvolia.taskerm.helper

import android.annotation.TargetApi
import android.os.Build
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import com.fenvolia.taskerm.call.PhoneStateHandler
import com.fenvolia.taskerm.media.VolumeKeyMonitor
import com.fenvolia.taskerm.media.VolumeDirection
import com.fenvolia.taskerm.rx.EventBus
import com.fenvolia.taskerm.rx.Subscribe
import com.fenvolia.taskerm.rx.ThreadMode
import com.fenvolia.taskerm.rx.debounce
import com.fenvolia.taskerm.rx.observeInBackground
import com.fenvolia.taskerm.rx.observeInHandler
import com.fenvolia.taskerm.rx.subscribeInBackground
import com.fenvolia.taskerm.settings.CustomSettingListener
import com.fenvolia.taskerm.settings.ProfileSettingChange
import com.fenvolia.taskerm.settings.SecureSetting
import com.fenvolia.taskerm.settings.SecureSettingsHelper
import com.fenvolia.taskerm.settings.SettingType
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.taskerApp
import com.fenvolia.taskerm.util.isAnyOf
import com.fenvolia.taskerm.util.isSameAs
import com.fenvolia.taskerm.util.isTrue
import com.fenvolia.taskerm.util.LazyFactory.messageHandler
import com.fenvolia.taskerm.util.LazyFactory.namedHandler
import com.fenvolia.taskerm.util.BugReporter
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import net.ixletro.android.taskerm.ActionSpecs
import net.ixletro.android.taskerm.EventContext
import net.ixletro.android.taskerm.MonitorService
import net.ixletro.android.taskerm.Profile
import net.ixletro.android.taskerm.ProfileStore
import net.ixletro.android.taskerm.ReceiverDynamic
import net.ixletro.android.taskerm.ReceiverStaticInternal
import net.ixletro.android.taskerm.ConditionContext
import net.ixletro.android.taskerm.PackedContext
import net.ixletro.android.taskerm.TaskerLog
import net.ixletro.android.taskerm.EditConstants

class MonitorServiceHelper(service: MonitorService) : ServiceHelper<MonitorService>(service, "M") {
    private var btDevicesDisposable: Disposable? = null
    private var phoneStateDisposable: Disposable? = null
    private val dynamicReceiversHandler = namedHandler("DynamicReceivers")
    val profilesHandler = namedHandler("Profiles")
    private val btNearHandler = namedHandler("BTNear")
    private val lock = Any()
    /**
     * Runs on the "Inbox" thread for messages sent by sendIntentMessage. The add and the optional
     * onIntentQueued call happen together under lock. A null intent is dropped without notifying
     * the service, and onIntentQueued is called only when replace is true.
     */
    private val inboxHandler = messageHandler("Inbox") { intentMessage: IntentMessage ->
        synchronized(lock) {
            intentMessage.intent?.let {
                service.intentInbox.add(it)
                if (intentMessage.replace) {
                    service.onIntentQueued(intentMessage.eventId)
                }
            }
        }
    }
    /**
     * A PublishSubject does not replay, so devices published before subscribeBtDevices has
     * subscribed are not processed.
     */
    private val btDevicePublisher by lazy { PublishSubject.create<BluetoothDevice>() }
    private val phoneStateHandler by lazy { PhoneStateHandler() }
    private val backgroundThread: Scheduler by lazy {
        service.taskerApp.executeThread
    }
    override fun getBackgroundScheduler() = backgroundThread
    val mediaSession by lazy {
        VolumeKeyMonitor(service)
    }

    companion object {
        /**
         * Kept in the companion, so the values are shared by every helper instance. A null set
         * means none was provided, and containsEventId then answers false.
         */
        private var eventIds: Set<Int>? = null
        private var secondaryEventIds: Set<Int>? = null

        fun setEventIds(ids: Set<Int>?) {
            this.eventIds = ids
        }

        fun setSecondaryEventIds(ids: Set<Int>?) {
            this.secondaryEventIds = ids
        }

        fun getEventIds() = eventIds

        /**
         * The modifier runs after the action is set, so it can add extras or even replace the
         * action. A profileId of -1 is passed through when the caller gives none.
         */
        fun sendStaticEvent(context: Context, eventAction: String, profileId: Int = -1, modifier: Intent.() -> Unit = {}) {
            val intent = Intent(context, ReceiverStaticInternal::class.java)
            intent.action = eventAction
            intent.modifier()
            MonitorService.handleIntent(context, intent, profileId)
        }

        fun publishEvent(event: EventContext) {
            EventBus.post(event)
        }

        fun containsEventId(eventId: Int): Boolean {

            return getEventIds()?.contains(eventId) ?: false
        }
    }

    /**
     * Carries one intent to the inbox handler. The replace flag decides whether the service is
     * told through onIntentQueued after the intent is queued.
     */
    class IntentMessage(val intent: Intent?, val eventId: Int, val replace: Boolean)

    val defaultHandler get() = profilesHandler

    override fun getLogger() = profilesHandler

    override fun onCreate() {
        super.onCreate()
    }

    override fun dispose() {
        dynamicReceiversHandler.release()
        defaultHandler.release()
        inboxHandler.release()
        profilesHandler.release()
        btNearHandler.release()
        super.dispose()
    }

    fun startListening() {
        subscribe(EventBus.register(this))
        observePhoneState()
    }

    fun stopListening() {
        EventBus.unregister(this)
        stopPhoneStateListening()
    }

    fun subscribeBtDevices() {
        // Disposing the previous pipeline first keeps repeated calls from stacking subscriptions.
        // The new disposable is stored both in the helper's set and in the field, so
        // unsubscribeBtDevices can stop just this one. Devices are observed on the BTNear thread
        // and debounced over 10 seconds with the device address as key before
        // handleBluetoothDevice runs.
        btDevicesDisposable?.dispose()
        val disposable = btDevicePublisher
            .observeInHandler(btNearHandler)
            .debounce(10, TimeUnit.SECONDS) { it.address }
            .flatMapCompletable { service.handleBluetoothDevice(it, 2, "btDevicePublisher") }
            .subscribe(
                { TaskerLog.logDebug("M", "btDevicePublisher device detection complete") },
                { BugReporter.reportBug(it, service, "btDevicePublisher") }
            )
        addDisposable(disposable)
        btDevicesDisposable = disposable
    }

    fun unsubscribeBtDevices() {
        btDevicesDisposable?.dispose()
        btDevicesDisposable = null
    }

    fun publishBluetoothDevice(bluetoothDevice: BluetoothDevice) {
        btDevicePublisher.onNext(bluetoothDevice)
    }

    private fun observePhoneState() {
        // Follows the same replace-then-store pattern as subscribeBtDevices. Each phone state is
        // observed and handled on the background scheduler.
        phoneStateDisposable?.dispose()
        val disposable = phoneStateHandler.observePhoneState(service) { subscribe(it as Observable<Any?>, null) }
            .observeInBackground()
            .subscribeInBackground()
            .subscribe({ phoneState ->
                val stateCode = phoneState.stateCode
                // A state with no code cannot be turned into an event, so it is only logged.
                if (stateCode == null) {
                    TaskerLog.logWarningMessage("M", "Unknown phone state: ${phoneState.state}", false)
                    return@subscribe
                }
                // 6: incoming call, the event carries the caller's number
                val event = if (stateCode == 6) {
                    service.createCallEvent(phoneState.incomingNumber)
                } else {
                    EventContext(stateCode)
                }
                // For code 4, states 20 and 30 are updated before the event is reported, so
                // profiles see the updated states when the event is handled.
                if (stateCode == 4) {
                    service.updateState(20, "", true)
                    service.updateState(30, "", true)
                }
                // Called directly rather than posted through the EventBus.
                onOccuredEvent(event)
            }, { })
        addDisposable(disposable)
        phoneStateDisposable = disposable
    }

    private fun stopPhoneStateListening() {
        phoneStateDisposable?.dispose()
        phoneStateDisposable = null
    }

    fun getProfilesWithEvent(eventCode: Int): List<Profile> {
        // A missing map or an unknown event code gives an empty list. Ids the store cannot
        // resolve, or a null store, are dropped by filterNotNull.
        val profileIds = service.profileIdsByEvent?.get(eventCode) ?: return ArrayList()
        return profileIds.map { service.profileStore?.getProfile(it) }.filterNotNull()
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun setVolumeKeyListening(start: Boolean = service.isEventActive(2079)) {
        // When AndroidVersion.isPie() holds, this returns at once and neither starts nor stops the media
        // session.
        if (AndroidVersion.isPie()) return
        if (start) {
            // Only enabled profiles count, and only their type-7 event sub-context, which may be
            // absent.
            val events = getProfilesWithEvent(2079)
                .filter { it.isEnabled() }
                .map { it.getSubContextOfType(7) as EventContext? }
                .filterNotNull()
            // argument 0 selects the key: 0 up, 1 down, 2 both
            val listenForDown = events.any { it.getIntArg(0)?.value.isAnyOf(1, 2) }
            // With argument values 0 and 1 across two profiles, both flags are true. A single
            // profile with 2 also sets both. Only 0 sets listenForUp alone.
            val listenForUp = events.any { it.getIntArg(0)?.value.isAnyOf(0, 2) }
            // Key presses arrive on the Profiles handler. Each is reported as event 2079, with
            // data 0 holding 0 for up and 1 otherwise, matching the argument encoding above, and
            // data 1 holding the step count as text.
            mediaSession.start(listenForDown, listenForUp, profilesHandler.handler) { key ->
                val event = EventContext(2079).apply {
                    putData(0, if (key.key == VolumeDirection.Up) 0 else 1)
                    putData(1, key.steps.toString())
                }
                reportEvent(event)
            }
        } else {
            mediaSession.stop()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun refreshVolumeKeyListening() {
        setVolumeKeyListening()
    }

    fun dispatchEventsAndStates(
        aptData: ProfileStore,
        receiverEventFilter: ((EventContext) -> Boolean)?,
        receiverEventDispatch: ((EventContext, Int) -> Unit)?,
        receiverStateFilter: ((ConditionContext) -> Boolean)?,
        receiverStateDispatch: ((ConditionContext, Int) -> Unit)?
    ) {
        // The loop variable holds a profile id. That id is the Int passed on to both dispatch
        // callbacks.
        for (event in aptData.getProfileIds()) {
            val profile = aptData.getProfile(event)
            if (!profile.isEnabled()) continue

            val numTests = profile.getSubContextCount()
            for (test in 0 until numTests) {
                val context = profile.getSubContext(test)
                val stateOrEvent = profile.getSubContext(test).type
                // Type 7 is handled as an event and types 4, 5 and 6 as conditions. Sub-contexts
                // of any other type are ignored.
                when (stateOrEvent) {
                    7 -> {
                        val anEvent = context as EventContext
                        // continue moves to the next sub-context of the same profile, not to the
                        // next profile.
                        if (!receiverEventFilter?.invoke(anEvent).isTrue()) continue
                        receiverEventDispatch?.invoke(anEvent, event)

                    }

                    4,
                        5,
                        6 -> {
                        val eventState = context as ConditionContext
                        if (!receiverStateFilter?.invoke(eventState).isTrue()) continue
                        receiverStateDispatch?.invoke(eventState, event)
                    }
                }
            }
        }
    }

    /**
     * Custom Settings setup through profile events and states
     */
    fun listenForSecureSettings(aptData: ProfileStore, secureSettingListener: CustomSettingListener) {
        // Clearing first rebuilds the listener set from the current profiles, so settings from a
        // previous scan do not linger.
        secureSettingListener.clear()

        // Event code 2075 and state code 186 both register their setting through
        // notifySecureSetting, each tagged with the owning profile id.
        dispatchEventsAndStates(
            aptData,
            { event -> event.getCode() == 2075 },
            { eventTaskerContext, eventId -> notifySecureSetting(secureSettingListener, eventTaskerContext, eventId) },
            { state -> state.getCode() == 186 },
            { stateTaskerContext, eventId -> notifySecureSetting(secureSettingListener, stateTaskerContext, eventId) }
        )

        if (!secureSettingListener.hasListeners()) {
            TaskerLog.logDebug("M", "No Custom Setting listeners needed")
        } else {
            TaskerLog.logDebug("M", "Listening for changes in ${secureSettingListener.count()} Custom Settings")
            // Listening starts only when at least one setting was registered. Each change goes to
            // broadcastSettingChange, and errors are logged.
            secureSettingListener.listen(
                { change -> broadcastSettingChange(change) },
                { throwable -> TaskerLog.logError("M", "SecureSettingListener" + throwable.toString()) }
            )
        }
    }

    fun notifySecureSetting(secureSettingListener: CustomSettingListener, esc: PackedContext, eventId: Int) {
        // The name has variables already replaced. A name that is empty after replacement
        // registers nothing. The raw, unreplaced argument 1 is registered alongside it.
        val type = esc.getSecureSettingSpec()
        val name = esc.getSecureSettingName()
        if (name.isEmpty()) return
        val secureSetting = SecureSetting(type, name, false)

        val nameVariable = esc.getSecureSettingNameVariable()
        secureSettingListener.add(secureSetting, eventId, nameVariable)
    }

    fun PackedContext.getSecureSettingSpec(): SettingType {
        // Argument 0 holds an int that ActionSpecs maps to a SettingType.
        val typeString = getIntArg(0).value
        return ActionSpecs.secureSettingType(typeString)
    }

    fun PackedContext.getSecureSettingValue(pos: Int) =
        EditConstants.replaceVars(service, getStringArg(pos).value, null)

    fun PackedContext.getSecureSettingName() = getSecureSettingValue(1)

    fun PackedContext.getSecureSettingNameVariable() = getStringArg(1).value

    fun getSecureSettingValues(state: ConditionContext): Array<String> {
        val type = state.getSecureSettingSpec()
        val name = state.getSecureSettingName()
        // blockingGet holds the calling thread until the setting has been read. The result is
        // wrapped as a one-element array.
        val value: String = SecureSettingsHelper.readValue(
            service,
            SecureSetting(type, name, false)
        ).blockingGet()
        return arrayOf(value)
    }

    private fun broadcastSettingChange(change: ProfileSettingChange) {
        // Refresh-only changes skip the broadcast, but both paths re-check state 186. The setting
        // type travels as its enum ordinal, and the intent targets the change's profile id.
        if (!change.isRefreshOnly) {
            val ss = change.setting
            val intent = Intent(context, ReceiverStaticInternal::class.java)
            intent.action = "net.ixletro.android.tasker.CUSSETCHNG"
            intent.putExtra("stttyp", ss.type.ordinal)
            intent.putExtra("sttname", ss.key)
            intent.putExtra("stvalue", ss.value)


            MonitorService.handleIntent(context, intent, change.profileId)
        }
        service.checkState(186, true)
    }

    fun addNfcEvent(occuredEvents: java.util.ArrayList<EventContext>, data: Bundle?) {
        // A missing bundle or key leaves that data slot unset. The event is added to the list in
        // every case.
        val event = EventContext(2076)
        data?.getString("nfctvalue")?.let {
            event.putData(0, it)
        }
        data?.getString("nfctpayload")?.let {
            event.putData(1, it)
        }
        occuredEvents.add(event)
    }

    fun reportEvent(event: EventContext, tag: String = "reportEvent") {
        // The event is handled with -1 as its first argument. The tag names the runnable for the
        // handler.
        service.runOnHandler(Runnable { service.handleEvent(-1, event) }, tag)
    }

    fun handleEventAction(eventAction: String, data: Bundle?): Boolean {
        // Returns whatever PhoneStateHandler reports for this action and data.
        return phoneStateHandler.onPhoneStateEvent(eventAction, data)
    }

    fun sendIntentMessage(intent: Intent?, eventId: Int, replace: Boolean): Boolean =
        inboxHandler.handler.let {
            it.sendMessage(Message.obtain(it, 0, IntentMessage(intent, eventId, replace)))
        }

    @Subscribe(mode = ThreadMode.Background)
    fun onOccuredEvent(occuredEvent: EventContext) {
        TaskerLog.logDebug("M", "occurred standalone event: ${occuredEvent.getName()}")
        reportEvent(occuredEvent, "onOccuredEvent")
    }

    fun registerDynamicReceiver(receiver: ReceiverDynamic, filter: IntentFilter): Intent? {
        // The receiver's onReceive runs on the DynamicReceivers thread. Android returns the
        // current sticky intent that matches the filter, or null.
        return service.registerReceiver(
            receiver,
            filter,
            null,
            dynamicReceiversHandler.handler
        )
    }

    // Registering a receiver that does nothing returns the current sticky intent for the filter
    fun probeReceiver(intentFilter: IntentFilter): Intent? {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
            }
        }
        // A failed registration yields null. The finally block still tries to unregister, and any
        // exception from that is logged and swallowed.
        return try {
            service.registerReceiver(receiver, intentFilter, null, null)
        } catch (e: Exception) {
            TaskerLog.logThrowableDebug("M", "Error registering null receiver: ${intentFilter}", e)
            null
        } finally {
            try {
                service.unregisterReceiver(receiver)
            } catch (e: Exception) {
                TaskerLog.logThrowableDebug("M", "Error unregistering null receiver: ${intentFilter}", e)
            }
        }
    }

    fun hasMatchingReceiver(filter: IntentFilter, priority: Int): Boolean {
        // A receiver matches only when both its filter and its priority match. A null receiver
        // list gives false.
        val matchingReceiver = service.dynamicReceivers?.find {
            it.filter.isSameAs(filter) &&
                    it.priority == priority
        }
        return matchingReceiver != null
    }
}
