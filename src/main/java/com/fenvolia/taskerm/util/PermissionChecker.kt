/*
 * Checks whether the app holds a fixed list of Android permission names and asks for the missing
 * ones. Some of these names, such as ACCESS_SUPERUSER, DRAW_OVERLAYS or NOTIFICATION_ACCESS, are
 * checked through their own helpers instead of a runtime grant. State is never cached: every
 * property read goes back through isGrantedByApi, over one of two views. permissionStates leaves
 * out specialPermissionNames, while allPermissionStates keeps every name. requestIfNeeded calls
 * checkAndRequest, which either launches the system dialog with requestCode or shows an
 * explanation with a link to settings. When the system dialog was launched, a SingleSubject is
 * parked in pendingResult until the host activity forwards its answer to
 * onRequestPermissionsResult. request and buildNotifications work from the wider missing list and
 * use the per-name checks in specialPermissions, while the companion builds checkers from
 * permission groups or from maps of action codes.
 */
package com.fenvolia.taskerm.util

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Notification
import android.content.Context
import android.os.Build
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.action.ActionRegistry
import com.fenvolia.taskerm.dialog.DialogsKt
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestMissingPermissions
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestNormalPermissions
import com.fenvolia.taskerm.notification.NotificationButton
import com.fenvolia.taskerm.notification.AccessibilityNotification
import com.fenvolia.taskerm.notification.DeviceAdminNotification
import com.fenvolia.taskerm.notification.DrawOverlaysNotification
import com.fenvolia.taskerm.notification.NotificationAccessNotification
import com.fenvolia.taskerm.notification.DoNotDisturbNotification
import com.fenvolia.taskerm.notification.RootNotification
import com.fenvolia.taskerm.notification.UsageStatsNotification
import com.fenvolia.taskerm.notification.VolumeKeyNotification
import com.fenvolia.taskerm.notification.WriteSecureSettingsNotification
import com.fenvolia.taskerm.notification.WriteSettingsNotification
import com.fenvolia.taskerm.notification.NotificationChannelInfo
import com.fenvolia.taskerm.notification.ChannelDescriptor
import com.fenvolia.taskerm.notification.ResourceIconSource
import com.fenvolia.taskerm.notification.TaskerNotification
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.ixletro.android.taskerm.LightControl
import net.ixletro.android.taskerm.ManifestPermissions
import net.ixletro.android.taskerm.MyAccessibilityService
import net.ixletro.android.taskerm.MyDeviceAdminReceiver
import net.ixletro.android.taskerm.NotificationListenerUtils
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.RootInit
import net.ixletro.android.taskerm.Settings
import net.ixletro.android.taskerm.UsageStatUtils

/**
 * Holds the permission names given at construction. requestCode is used both for
 * activity.requestPermissions and to filter onRequestPermissionsResult, and 241 is the default
 * here and in every companion factory. Only specialPermissions and pendingResult keep state, so a
 * checker can be kept and read again after the user changes settings.
 */
@TargetApi(Build.VERSION_CODES.M)
class PermissionChecker(val context: Context, val requestCode: Int = 241, vararg val permissions: String) {
    /**
     * Spreads the collection into the vararg constructor, keeping its iteration order.
     */
    constructor(context: Context, requestCode: Int, permissions: Collection<String>): this(context, requestCode, *permissions.toTypedArray())

    /**
     * Maps a permission name to a Single that checks it and reports an ExecutionResult; request
     * uses it for each name still missing. The map is built once, on first access. Entries made
     * through putRequester run their check anew on every subscription because Single.fromCallable
     * defers the call, while the root and light entries are whatever Single the helpers return at
     * build time. WRITE_SETTINGS, WRITE_SECURE_SETTINGS and SYSTEM_ALERT_WINDOW have no entry.
     */
    val specialPermissions: HashMap<String, Single<ExecutionResult>> by lazy {
        val requesters = hashMapOf<String, Single<ExecutionResult>>()
        // Wraps a plain check as a deferred Single; the previous value returned by put is dropped.
        fun putRequester(permission: String, callable: () -> ExecutionResult) = requesters.put(permission, Single.fromCallable { callable() })
        // A true root check maps to SuccessResult; false gives a FailureResult carrying the
        // f_no_root text.
        requesters["android.permission.ACCESS_SUPERUSER"] = RootInit.checkRoot(context).map<ExecutionResult> {
            if (it) SuccessResult() else FailureResult(R.string.f_no_root.getFormattedString(context))
        }
        requesters["android.permission.SET_LIGHT"] = LightControl.checkSimpleResult(context)
        putRequester("android.permission.NOTIFICATION_ACCESS") { NotificationListenerUtils.isRunningSimpleResult(context) }
        putRequester(Manifest.permission.ACCESS_NOTIFICATION_POLICY) { NotificationListenerUtils.doNotDisturbSimpleResult(context) }
        putRequester(Manifest.permission.BIND_DEVICE_ADMIN) { MyDeviceAdminReceiver.getAdminPermission(context) }
        putRequester("android.permission.DRAW_OVERLAYS") { ManifestPermissions.haveDrawOverlaysPermissionSimpleResult(context) }
        putRequester(Manifest.permission.PACKAGE_USAGE_STATS) { UsageStatUtils.haveSettingsPermissionSimpleResult(context) }
        putRequester(Manifest.permission.BIND_ACCESSIBILITY_SERVICE) { MyAccessibilityService.getPermissionStatus(context) }
        // Adds one requester per name in minApisPermissions, which lists only ANSWER_PHONE_CALLS;
        // requestSpecialPermission holds the matching asking side.
        minApisPermissions.keys.forEach { permission ->
            putRequester(permission) {
                // A grant succeeds. Without one, at or above the listed level the permission is to
                // be granted; below it, the failure text carries the level, for example 26 for
                // ANSWER_PHONE_CALLS.
                if (hasPermission(context, permission))
                    SuccessResult()
                else if (isSupported(permission))
                    // buildMissingResult names every missing permission of this checker, not only
                    // the one being checked here.
                    buildMissingResult()
                else FailureResult(
                    R.string.tip_need_min_api.getFormattedString(
                        context,
                        minApisPermissions[permission] ?: ""
                    )
                )
            }
        }
        requesters
    }
    /**
     * The order matters. Root, light, notification, device admin and overlay states are checked
     * first. A permission listed in minApisPermissions then needs an actual grant on any device at
     * its level. An unknown root state (null) counts as no root.
     */
    private fun isGrantedByApi(permission: String):Boolean {
        // Read once per call and used by both root-based branches below.
        val hasRoot = RootInit.getHasRoot() ?: false
        if (permission == "android.permission.ACCESS_SUPERUSER") return hasRoot
        if (permission == "android.permission.SET_LIGHT") return hasRoot && LightControl.getInstance(context).isAvailable()
        if (permission == "android.permission.NOTIFICATION_ACCESS") return NotificationListenerUtils.isRunning()
        if (permission == Manifest.permission.ACCESS_NOTIFICATION_POLICY) return NotificationListenerUtils.hasPolicyAccess(context)
        if (permission == Manifest.permission.BIND_DEVICE_ADMIN) return MyDeviceAdminReceiver.isAdminActive(context)
        if (permission == "android.permission.DRAW_OVERLAYS" || permission == Manifest.permission.SYSTEM_ALERT_WINDOW) return ManifestPermissions.haveDrawOverlaysPermission(context)
        if (isSupported(permission)) return hasPermission(context, permission)
        // Reached only when none of the branches above matched; settings-type names use their own
        // helpers.
        if (permission == Manifest.permission.WRITE_SETTINGS) return ManifestPermissions.haveWriteSettingsPermission(context)
        if (permission == Manifest.permission.PACKAGE_USAGE_STATS) return UsageStatUtils.haveSettingsPermission(context)
        if (permission == Manifest.permission.BIND_ACCESSIBILITY_SERVICE) return MyAccessibilityService.isServiceRunning(context)
        // Ordinary runtime permissions land here, and so does a minApisPermissions name on a
        // device below its level.
        return hasPermission(context, permission)
    }

    /**
     * Every constructor name with its current state, special names included. Each read recomputes
     * this, so every property built on it calls isGrantedByApi again.
     */
    private val allPermissionStates: List<Permission> get() = permissions.map { Permission(it, isGrantedByApi(it)) }
    /**
     * Example: for [READ_CONTACTS, DRAW_OVERLAYS, WRITE_SETTINGS], permissionStates drops
     * WRITE_SETTINGS. This filter then drops DRAW_OVERLAYS because it has a requester, which
     * leaves [READ_CONTACTS].
     */
    val permissionsWithoutRequester: List<Permission> get() = permissionStates.filter { !specialPermissions.containsKey(it.key) }
    /**
     * Same as allPermissionStates minus the six specialPermissionNames. DRAW_OVERLAYS is not among
     * them (SYSTEM_ALERT_WINDOW is), so DRAW_OVERLAYS stays in this list.
     */
    private val permissionStates: List<Permission> get() = permissions.filter { !specialPermissionNames.contains(it) }.map { Permission(it, isGrantedByApi(it)) }
    /**
     * Missing entries of permissionStates that aren't in defaultPermissions, which is the set
     * checkAndRequest may pass to the system dialog. Missing DRAW_OVERLAYS and READ_SMS leave only
     * READ_SMS.
     */
    val nonSpecialPermissions
        get() = missingPermissions.filter {
            !defaultPermissions.contains(it.key)
        }
    /**
     * Judged on permissionStates, so a missing name from specialPermissionNames, such as
     * WRITE_SETTINGS, doesn't make this false.
     */
    val isAllGranted get() = missingPermissions.isEmpty()
    /**
     * Judged on allPermissionStates, so this is false when any listed name is missing,
     * WRITE_SETTINGS included. A checker with no names counts as granted under both.
     */
    val isNormalGranted get() = missingNormalPermissions.isEmpty()

    val missingPermissions
        get() = permissionStates.filter {
            !it.isGranted
        }

    val missingNormalPermissions
        get() = allPermissionStates.filter {
            !it.isGranted
        }

    /**
     * Raw names from missingPermissions, used in the failure text of requestIfNeeded.
     */
    val missingPermissionNames
        get() = missingPermissions.map { it.key }.toTypedArray()

    val missingNormalPermissionNames
        get() = missingNormalPermissions.map { it.key }.toTypedArray()
    /**
     * Readable labels from AppUtils.getLabel for every missing name, special ones included;
     * buildMissingResult joins them.
     */
    val missingPermissionLabels
        get()  = missingNormalPermissionNames.map { AppUtils.getLabel(it, context) }.toList()

    /**
     * Resolves to SuccessResult at once when isAllGranted; otherwise checkAndRequest decides. If
     * it didn't launch the system dialog, the result is built from the names still missing. If it
     * did, the returned Single stays open until pendingResult is completed.
     */
    fun requestIfNeeded(activity: Activity, reason: PermissionReasonBuilder?): Single<ExecutionResult> {
        if (isAllGranted) return Single.just<ExecutionResult>(SuccessResult())

        return checkAndRequest(activity, reason).flatMap { resultRequestIfNeeded ->
            if (!resultRequestIfNeeded.requested) {
                // missingPermissionNames is read again after checkAndRequest ran. When every
                // missing name was in defaultPermissions, nothing was asked, and those names are
                // listed in the failure.
                Single.just<ExecutionResult>(
                    if (missingPermissionNames.isEmpty()) SuccessResult()
                    else FailureResult("Missing permissions: ${missingPermissionNames.joinToString(", ")}")
                )
            } else SingleSubject.create<ExecutionResult>().apply {
                // Only one subject is held at a time. Without an onRequestPermissionsResult call
                // carrying this requestCode, or a later checkAndRequest, the returned Single never
                // finishes.
                pendingResult = this
            }.onErrorResumeNext {
                // Turns an error from the subject into a FailureResult built from the throwable,
                // so callers only ever receive results.
                Single.just<ExecutionResult>(FailureResult(it))
            }
        }
    }


    /**
     * Builds one or two notifications per name in missingNormalPermissions, special names
     * included, and returns an empty list when isNormalGranted.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun buildNotifications(): Single<List<Notification>> {
        if (isNormalGranted) return Single.just<List<Notification>>(arrayListOf())

        val actions = arrayListOf<Single<Notification>>()
        for (permission in missingNormalPermissions) {
            val title = R.string.dt_missing_permissions.getFormattedString(context)
            val text = R.string.dc_missing_permissions.getFormattedString(context, AppUtils.getAppName(context), permission.getLabel(context))
            // Before Marshmallow a fixed security drawable is used; otherwise the app's own icon
            // id comes from AppUtils.
            val icon = if (AndroidVersion.isBeforeMarshmallow()) ResourceIconSource(R.drawable.mw_hardware_security) else ResourceIconSource(AppUtils.getTaskerIconId(context))
            // A fresh channel description on each loop pass, always with equal values.
            val channelInfo = createNotificationChannel()
            // Mask 521336 keeps the defaults of every argument not given here. The permission is
            // the id, so the group's summary below (id: the group key) doesn't replace it.
            val notification = TaskerNotification(context, title, text, null, null, null, false, icon,
                ChannelDescriptor("missingpermisssions", false, 2), permission.key, null, 2, 0L, null, false, false, null, null, null, channelInfo, 521336, null)
            // The tap action comes from the Permission object itself.
            val notificationAction = permission.createNotification(context)
            notification.subText = R.string.dc_click_to_grant_permissions.getFormattedString(notification.context)
            notification.contentAction = notificationAction
            // post() returns a Single, which is collected here and subscribed through
            // Single.concat at the end.
            actions.add(notification.post())
            // On Oreo and later a second notification is added per missing name, with the same
            // title, icon and channel but no text. It passes null where the first one passes the
            // permission key.
            if (AndroidVersion.isOreoOrLater()) {
                actions.add(
                    TaskerNotification(context, title, null, null, null, null, false, icon,
                        ChannelDescriptor("missingpermisssions", true, 2), null, null, 0, 0L, null, false, false, null, null, null, channelInfo, 523900, null).post()
                )
            }
        }
        // Single.concat runs the Singles one after another in loop order, so each permission's own
        // notification precedes its second one. An error in any of them fails the whole list.
        return Single.concat(actions).toList()
    }

    /**
     * Background flow: run the generic request action, recheck with a fresh checker, try each
     * missing name's requester, then wait on Permission.watch for every name still missing. Each
     * stage can end with SuccessResult, and a failing stage returns its own result.
     */
    fun request(activity: Activity): Single<ExecutionResult> {
        if (isNormalGranted) return Single.just<ExecutionResult>(SuccessResult())
        return fromCallableInBackground {
            // The action gets this checker and 12, and blockingGet holds the background thread
            // until it ends.
            val result = GenericActionActivityRequestNormalPermissions(this@PermissionChecker, 12)
                .run(context)
                .blockingGet()
            if (!result.isSuccess) return@fromCallableInBackground result

            // A new checker over only the names still missing, using the default requestCode,
            // reads their state after the action; if none remain, the later stages are skipped.
            if (PermissionChecker(context, permissions = *missingNormalPermissionNames).isNormalGranted) return@fromCallableInBackground SuccessResult()

            // Blocks on the requester of each permission of this checker that is still missing. A
            // missing requester or a single failing check is enough to go on to watching.
            val allSpecialGranted = missingNormalPermissions.map {
                // A name without a requester maps to null here and so counts as not granted.
                it.key to specialPermissions[it.key]?.blockingGet()
            }.all {
                it.second?.isSuccess == true
            }
            if (allSpecialGranted) return@fromCallableInBackground SuccessResult()

            // missingNormalPermissions is recomputed, so names granted by the requesters above are
            // no longer watched. The loop stops at the first watch that fails.
            for (permission in missingNormalPermissions) {
                val permissionResult = permission.watch(activity).blockingGet()
                if (!permissionResult.isSuccess) return@fromCallableInBackground permissionResult
            }
            SuccessResult()
        }
    }


    /**
     * Returns the current missing list and whether the system dialog was launched; it never waits
     * for the user's answer. When isAllGranted, nothing runs in the background and requested is
     * false.
     */
    fun checkAndRequest(activity: Activity, reason: PermissionReasonBuilder? = null): Single<PermissionRequestResult> {
        if (isAllGranted) return Single.just(PermissionRequestResult(missingPermissions, false))
        return fromCallableInBackground {
            // Only missing names outside defaultPermissions are candidates for the system dialog.
            val toRequest = nonSpecialPermissions
            var requested = true
            if (toRequest.isNotEmpty()) {
                // A single name that needs an explanation sends the whole call down the dialog
                // path, and then none of the names are requested.
                val toRequestExplanation = toRequest.firstOrNull { activity.shouldRequest(it) }
                if (toRequestExplanation == null) {
                    // Marks each name before asking, so shouldRequest can later tell a repeat
                    // request from a first one.
                    toRequest.forEach { activity.setRequestedBefore(it.key, true) }
                    // The answer arrives in the activity's onRequestPermissionsResult, which has
                    // to forward it to this checker for requestIfNeeded to finish.
                    activity.requestPermissions(toRequest.map { it.key }.toTypedArray(), requestCode)
                } else {
                    // Without a reason builder, fixed English text names the permission's label.
                    // With one, the reason's action and description fill
                    // dc_explain_open_permissions_settings.
                    val textToDisplay = if (reason == null) {
                        "This functionality needs the ${toRequestExplanation.getLabel(activity)} permission. Open Settings now to grant it?"
                    } else {
                        val permissionReason = reason.buildReason(activity, toRequestExplanation.key)
                        R.string.dc_explain_open_permissions_settings.getFormattedString(activity, permissionReason.action, permissionReason.description)
                    }
                    // blockingGet waits on the dialog. A zero result opens the Android settings
                    // page for this package from Settings.getAndroidSettingsIntent.
                    if (DialogsKt.showOkCancelTextDialog(activity, R.string.dt_missing_permissions, textToDisplay, -1, false).blockingGet().isZero) {
                        // If the settings screen fails to start, the exception is dropped and the
                        // call still reports requested=false.
                        try {
                            activity.startActivity(Settings.getAndroidSettingsIntent(activity.packageName))
                        } catch (e: Exception) {
                        }
                    }
                    // requested=false makes requestIfNeeded answer at once instead of waiting for
                    // onRequestPermissionsResult.
                    requested = false
                }
            } else {
                // Every missing name is in defaultPermissions, so nothing is requested here;
                // request or requestSpecialPermission cover those.
                requested = false
            }
            // Completes a subject left by an earlier requestIfNeeded with the current grant state
            // before the system dialog is answered. The subject for the current call is created
            // only after this block returns.
            pendingResult?.onSuccess(if (isAllGranted) SuccessResult() else buildMissingResult())
            // missingPermissions is read again. When requested is true the system dialog is still
            // open, so the list can hold names the user is about to grant.
            PermissionRequestResult(missingPermissions, requested)
        }
    }

    /**
     * Unlike request, this hands off to the generic action with this checker's own requestCode and
     * doesn't recheck afterwards.
     */
    fun requestAll(): Single<ExecutionResult> {
        if (isAllGranted) return Single.just<ExecutionResult>(SuccessResult())
        return GenericActionActivityRequestNormalPermissions(this, requestCode).run(context)
    }

    /**
     * Results for other request codes leave pendingResult alone. The permissions and grantResults
     * arrays aren't read; the outcome comes from isAllGranted and buildMissingResult, as judged by
     * isGrantedByApi.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): List<Permission> {
        if (requestCode != this.requestCode) return permissionStates
        pendingResult?.apply {
            onSuccess(
                if (isAllGranted) SuccessResult() else buildMissingResult()
            )
            // Clearing the slot lets the next requestIfNeeded install its own subject and keeps a
            // repeated callback from reaching this one.
            pendingResult = null
        }
        return permissionStates
    }

    /**
     * Goes through checkAndRequest, so it may show the system dialog or the explanation dialog. It
     * is true only when no name in permissionStates is missing at that moment.
     */
    fun isGrantedFor(activity: Activity): Single<Boolean> {
        return checkAndRequest(activity).map { it.permissions.isEmpty() }
    }

    /**
     * Builds a fresh map of askers for names that specialPermissions doesn't cover and returns the
     * one for this permission. For both dialog-based entries a zero dialog result counts as
     * granted, and anything else gives the missing-permissions failure.
     */
    fun requestSpecialPermission(activity: Activity, permission: String): Single<ExecutionResult> {
        val requesters = hashMapOf<String, Single<ExecutionResult>>()
        requesters[Manifest.permission.WRITE_SECURE_SETTINGS] = DialogsKt.requestPermission(activity, "secure_setting_grant", Manifest.permission.WRITE_SECURE_SETTINGS, R.string.dc_secure_settings_permission_explain).flatMap {
            Single.just<ExecutionResult>(if (it.isZero) SuccessResult() else buildMissingResult())
        }
        requesters["android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER"] = DialogsKt.showVolumeKeyDialog(activity).flatMap {
            Single.just<ExecutionResult>(if (it.isZero) SuccessResult() else buildMissingResult())
        }
        // For minApisPermissions names, the Single only launches the system request and reports
        // SuccessResult straight away; the real answer comes through onRequestPermissionsResult.
        minApisPermissions.keys.forEach { key ->
            requesters[key] = Single.fromCallable<ExecutionResult> {
                activity.requestPermissions(arrayOf(key), requestCode)
                SuccessResult()
            }
        }
        // Any unlisted name, including those handled by specialPermissions, gives a plain
        // FailureResult.
        return requesters[permission] ?: Single.just<ExecutionResult>(FailureResult("no requester for special permission"))
    }

    /**
     * Shared by three methods: requestIfNeeded sets it, checkAndRequest completes it without
     * clearing it, and onRequestPermissionsResult completes and clears it.
     */
    private var pendingResult: SingleSubject<ExecutionResult>? = null

    /**
     * Fills dt_enable_permission_in_settings with the labels of all missing names, special ones
     * included; missing CAMERA and WRITE_SETTINGS give both labels joined by ", ".
     */
    private fun buildMissingResult() = FailureResult(R.string.dt_enable_permission_in_settings.getFormattedString(context, missingPermissionLabels.joinToString(", ")))

    /**
     * Stores the requested-before flag in the app preferences through PreferenceUtilsKt;
     * checkAndRequest writes it just before the system dialog.
     */
    fun Context.setRequestedBefore(key: String, wasIt: Boolean) {
        PreferenceUtilsKt.putBoolean(this, "peramsmds", wasIt, PreferenceUtilsKt.getPreferences(this))
    }

    /**
     * Reads that flag, which is false until it is first written.
     */
    fun Context.wasRequestedBefore(key: String): Boolean {
        return PreferenceUtilsKt.getBoolean(this, "peramsmds", false, PreferenceUtilsKt.getPreferences(this))
    }

    /** Succeeds when the permission was asked for before. */
    fun wasRequestedBefore(activity: Activity, permission: String): Single<ExecutionResult> = Single.fromCallable {
        // This call resolves to the Context extension above, not to this function, because it has
        // a receiver and one argument.
        if (activity.wasRequestedBefore(permission)) SuccessResult() else FailureResult("$permission wasn't requested before")
    }

    /**
     * True only when the name is missing, was requested before, and the activity reports no
     * rationale to show. Granted gives false, and never requested gives false. Requested with
     * rationale true gives false, while requested with rationale false gives true, which
     * checkAndRequest turns into the explanation dialog.
     */
    fun Activity.shouldRequest(permission: Permission): Boolean {
        if (permission.isGranted) return false
        val wasRequestedBefore = wasRequestedBefore(permission.key)
        if (!wasRequestedBefore) return false
        val shouldShowRequest = shouldShowRequestPermissionRationale(permission.key)
        return wasRequestedBefore != shouldShowRequest
    }

    /**
     * requested is true only when checkAndRequest launched the system dialog; permissions is
     * missingPermissions as read at the end of that call.
     */
    class PermissionRequestResult(
        val permissions: List<Permission>,
        val requested: Boolean
    )

    companion object {

        /**
         * Checks storage through isGrantedFor, so it may prompt the user as well.
         */
        @JvmStatic
        @JvmOverloads
        fun checkPermissions(activity: Activity, requestCode: Int = 241): Single<Boolean> = createForStorage(activity, requestCode).isGrantedFor(activity)

        /**
         * Passes the checker's missing names, special ones included, to
         * GenericActionActivityRequestMissingPermissions.
         */
        fun requestMissing(context: Context, permissions: PermissionChecker): Single<ExecutionResult> = GenericActionActivityRequestMissingPermissions(permissions.missingNormalPermissionNames).run(context)

        /**
         * Maps a permission name to the notification button for granting it, and returns null for
         * a null or unlisted name. The map and all its buttons are built on each call, and
         * DRAW_OVERLAYS and SYSTEM_ALERT_WINDOW share a button type.
         */
        fun getNotificationAction(context: Context, permission: String?): NotificationButton? {
            if (permission == null) return null
            val actions = hashMapOf<String, NotificationButton>(
                Manifest.permission.WRITE_SECURE_SETTINGS to WriteSecureSettingsNotification(context),
                "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER" to VolumeKeyNotification(context),
                Manifest.permission.WRITE_SETTINGS to WriteSettingsNotification(context),
                "android.permission.NOTIFICATION_ACCESS" to NotificationAccessNotification(context),
                Manifest.permission.ACCESS_NOTIFICATION_POLICY to DoNotDisturbNotification(context),
                Manifest.permission.BIND_DEVICE_ADMIN to DeviceAdminNotification(context),
                "android.permission.ACCESS_SUPERUSER" to RootNotification(context),
                "android.permission.DRAW_OVERLAYS" to DrawOverlaysNotification(context),
                Manifest.permission.SYSTEM_ALERT_WINDOW to DrawOverlaysNotification(context),
                Manifest.permission.PACKAGE_USAGE_STATS to UsageStatsNotification(context),
                Manifest.permission.BIND_ACCESSIBILITY_SERVICE to AccessibilityNotification(context))
            return actions[permission]
        }

        /**
         * Channel values that buildNotifications uses for every permission notification.
         */
        fun createNotificationChannel() = NotificationChannelInfo("Permissions", "Permissions", "Notifications related to missing permissions or permissions in general", 5)

        @JvmStatic
        @JvmOverloads
        fun createForStorage(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *storagePermissions)

        /**
         * A later put replaces an earlier one for the same code: 999 ends with setLightPermissions
         * rather than superUserPermissions, and 175 ends with writeSecurePermissions. Any
         * registered action that reports permissions overrides the hard-coded entry for its
         * taskerCode.
         */
        @JvmStatic
        fun createWithApiMap(context: Context, code: Int, requestCode: Int = 241, withoutRequesterOnly: Boolean = false): PermissionChecker {
            return createFromCodeMap(context, code, requestCode, withoutRequesterOnly) {
                put(176, storagePermissions)
                putForCodes(arrayOf(731, 733), answerCallPermissions)
                put(910, contactsWritePermissions + callLogPermissions)
                put(90, callPhonePermissions)
                put(567, calendarPermissions)
                put(341, syncSettingsPermissions)
                put(346, contactsWritePermissions)
                put(344, calendarPermissions)
                putForCodes(arrayOf(902, 332), locationPermissions)
                putForCodes(arrayOf(41, 42), smsPermissions)
                putForCodes(arrayOf(410, 400, 404, 405, 406, 408, 409, 420, 422, 187, 699, 116, 118, 775, 112, 428, 434, 429, 435), storagePermissions)
                put(101, cameraPermissions + storagePermissions)
                put(455, recordAudioPermissions + storagePermissions)
                putForCodes(arrayOf(566, 543), alarmPermissions)
                putForCodes(arrayOf(900, 412, 102, 417, 415, 416, 188, 445, 447, 776, 667, 192), storagePermissions)
                putForCodes(arrayOf(333, 175, 433, 701, 703, 702, 915, 59, 124, 999), superUserPermissions)
                put(999, setLightPermissions)
                putForCodes(arrayOf(312, 304, 308, 313), notificationPolicyPermissions)
                putForCodes(arrayOf(175, 905), writeSecurePermissions)
                put(16, deviceAdminPermissions)
                // Runs on every createWithApiMap call and queries every registered action.
                for (action in ActionRegistry.getAllActions().values) {
                    @Suppress("UNCHECKED_CAST")
                    val actionPermissions = (action as ActionBase<Any?, *, *>).getPermissions(context, action.createInput())
                    // A null answer keeps the hard-coded entry for that code, if there is one.
                    if (actionPermissions != null) {
                        put(action.taskerCode, actionPermissions)
                    }
                }
            }
        }

        /**
         * A separate code space from createWithApiMap. The same code can mean other permissions: 7
         * gives smsPermissions here and locationPermissions in createWithCompactApiMap.
         */
        @JvmStatic
        fun createWithFullApiMap(context: Context, code: Int, requestCode: Int = 241, withoutRequesterOnly: Boolean = false): PermissionChecker {
            return createFromCodeMap(context, code, requestCode, withoutRequesterOnly) {
                put(2003, contactsWritePermissions + callLogPermissions)
                put(6, contactsWritePermissions + phoneStatePermissions)
                putForCodes(arrayOf(2010, 2005), contactsWritePermissions)
                putForCodes(arrayOf(4, 2), phoneStatePermissions)
                putForCodes(arrayOf(8, 7), smsPermissions)
                put(2076, nfcPermissions)
                put(461, notificationAccessPermissions)
                put(2079, volumeKeyPermissions)
            }
        }

        @JvmStatic
        fun createWithCompactApiMap(context: Context, code: Int, requestCode: Int = 241, withoutRequesterOnly: Boolean = false): PermissionChecker {
            return createFromCodeMap(context, code, requestCode, withoutRequesterOnly) {
                put(107, callLogPermissions + contactsWritePermissions)
                put(5, calendarPermissions)
                put(147, smsPermissions)
                put(182, bodySensorsPermissions)
                put(40, contactsPhonePermissions + callLogPermissions)
                put(7, locationPermissions)
                put(145, phoneStatePermissions)
                putForCodes(arrayOf(160, 170), locationPermissions)
            }
        }

        // Builds the code-to-permissions map, picks the entry for the given code and optionally keeps only permissions that have no special requester
        private fun createFromCodeMap(
            context: Context,
            code: Int,
            requestCode: Int,
            withoutRequesterOnly: Boolean,
            fillPermissions: HashMap<Int, Array<String>>.() -> Unit
        ): PermissionChecker {
            val permissionsByCode = HashMap<Int, Array<String>>()
            permissionsByCode.fillPermissions()
            // An unknown code yields a checker with no names, which reports every state as
            // granted.
            var checker = PermissionChecker(context, requestCode, *(permissionsByCode[code] ?: arrayOf()))
            if (withoutRequesterOnly) {
                // Rebuilds the checker from permissionsWithoutRequester, dropping
                // specialPermissionNames and every name keyed in specialPermissions.
                checker = PermissionChecker(context, requestCode, *checker.permissionsWithoutRequester.map { it.key }.toTypedArray())
            }
            return checker
        }

        /**
         * Fixed-group factories: each wraps one of the permission arrays below, with requestCode
         * 241 unless one is given.
         */
        @JvmStatic
        @JvmOverloads
        fun createForPhoneState(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *phoneStatePermissions)
        @JvmStatic
        @JvmOverloads
        fun createForCallLogs(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *callLogPermissions)
        @JvmStatic
        @JvmOverloads
        fun createForLocationPermissions(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *locationPermissions)
        @JvmStatic
        @JvmOverloads
        fun createForCalendarPermissions(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *calendarPermissions)
        @JvmStatic
        @JvmOverloads
        fun createForOverlayPermissions(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *overlayPermissions)
        @JvmStatic
        @JvmOverloads
        fun createForSecureSettingsPermissions(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *writeSecurePermissions)
        @JvmStatic
        @JvmOverloads
        fun createForVolumeKeyPermissions(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *volumeKeyPermissions)
        fun createForMicrophone(context: Context, requestCode: Int = 241): PermissionChecker = PermissionChecker(context, requestCode, *recordAudioPermissions)

        // Only permissions listed with a minimum API level count as supported, and only on devices at that level
        private fun isSupported(permission: String): Boolean {
            // A name missing from the map gives null here, so it is never supported.
            val minApi = minApisPermissions[permission]
            return minApi != null && AndroidVersion.versionChecks.isAtLeast(minApi)
        }

        /**
         * Every listed code gets the same array instance.
         */
        private fun HashMap<Int, Array<String>>.putForCodes(codes: Array<Int>, permissions: Array<String>) {
            for (code in codes) {
                put(code, permissions)
            }
        }

        /**
         * Permission names that exist only from a given API level, each with that level; it holds
         * ANSWER_PHONE_CALLS alone. specialPermissions, isSupported and requestSpecialPermission
         * all read it.
         */
        private val minApisPermissions: HashMap<String, Int> by lazy {
            hashMapOf(
                "android.permission.ANSWER_PHONE_CALLS" to Build.VERSION_CODES.O
            )
        }

        /**
         * These groups are getters, so each read returns a new array and a caller's changes can't
         * leak into other checkers.
         */
        val writeSecurePermissions get() = arrayOf(Manifest.permission.WRITE_SECURE_SETTINGS)
        val volumeKeyPermissions get() = arrayOf("android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER")
        val writeSettingsPermissions get() = arrayOf(Manifest.permission.WRITE_SETTINGS)
        /**
         * The ten names that checkAndRequest never sends to the system dialog; the other request
         * paths handle them.
         */
        @JvmStatic
        val defaultPermissions get() = arrayOf(
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_SECURE_SETTINGS,
            "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER",
            "android.permission.DRAW_OVERLAYS",
            Manifest.permission.PACKAGE_USAGE_STATS,
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE,
            Manifest.permission.BIND_DEVICE_ADMIN,
            "android.permission.NOTIFICATION_ACCESS",
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            "android.permission.ACCESS_SUPERUSER"
        )
        @JvmStatic
        val storagePermissions get() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraPermissions get() = arrayOf(Manifest.permission.CAMERA)
        @JvmStatic
        val locationPermissions get() = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val calendarPermissions get() = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val phoneStatePermissions get() = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        val callPhonePermissions get() = arrayOf(Manifest.permission.CALL_PHONE)
        @JvmStatic
        val answerCallPermissions get() = arrayOf(Manifest.permission.ANSWER_PHONE_CALLS)
        val contactsWritePermissions get() = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val contactsPhonePermissions get() = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)
        val callLogPermissions get() = arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS)
        val smsPermissions get() = arrayOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE)
        val syncSettingsPermissions get() = arrayOf(Manifest.permission.READ_SYNC_SETTINGS)
        val recordAudioPermissions get() = arrayOf(Manifest.permission.RECORD_AUDIO)
        val alarmPermissions get() = arrayOf("com.android.alarm.permission.SET_ALARM")
        val bodySensorsPermissions get() = arrayOf(Manifest.permission.BODY_SENSORS)
        val internetPermissions get() = arrayOf(Manifest.permission.INTERNET)
        val nfcPermissions get() = arrayOf(Manifest.permission.NFC)
        val superUserPermissions get() = arrayOf("android.permission.ACCESS_SUPERUSER")
        val setLightPermissions get() = arrayOf("android.permission.SET_LIGHT")
        val notificationAccessPermissions get() = arrayOf("android.permission.NOTIFICATION_ACCESS")
        val accessibilityPermissions get() = arrayOf(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
        /**
         * Before Oreo this yields NOTIFICATION_ACCESS, which isGrantedByApi checks through
         * NotificationListenerUtils.isRunning. It is evaluated on each read.
         */
        val notificationPolicyPermissions get() = if (AndroidVersion.isBeforeOreo()) {
            notificationAccessPermissions
        } else arrayOf(Manifest.permission.ACCESS_NOTIFICATION_POLICY)
        @JvmStatic
        val deviceAdminPermissions get() = arrayOf(Manifest.permission.BIND_DEVICE_ADMIN)
        @JvmStatic
        val overlayPermissions get() = arrayOf("android.permission.DRAW_OVERLAYS")

        /**
         * Unlike the getters, this is a single shared array. Names here are left out of
         * permissionStates, so isAllGranted, missingPermissions and checkAndRequest ignore them,
         * while isNormalGranted, request and buildNotifications still count them.
         */
        @JvmField
        val specialPermissionNames = arrayOf(
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.PACKAGE_USAGE_STATS,
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.BIND_DEVICE_ADMIN,
            "android.permission.ACCESS_SUPERUSER"
        )
    }
}
