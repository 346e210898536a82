/*
 * Wraps an activity that also implements ResultCallback with UI flows: a secure-setting picker, a
 * notification-channel picker, runtime permission requests, a location-services check, a text
 * picker and a background job behind a progress dialog. Every Single goes through wrapSingle, so
 * subscribe callbacks run on the main thread and can update the spinners and edit texts passed in
 * by position. Permission requests share one pendingPermissions slot. withPermissions fills it,
 * the activity must forward its onRequestPermissionsResult here so the pending checker can finish,
 * and the slot is cleared when that request's result arrives.
 */
package com.fenvolia.taskerm.helper

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.widget.EditText
import android.widget.Spinner
import com.fenvolia.taskerm.dialog.DialogsKt
import com.fenvolia.taskerm.dialog.ProgressDialogHelper
import com.fenvolia.taskerm.notification.TaskerNotification
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.rx.RxUtils.runInBackgroundCompletable
import com.fenvolia.taskerm.settings.SecureSettingValue
import com.fenvolia.taskerm.settings.SettingType
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.PayloadSuccessResult
import com.fenvolia.taskerm.util.PermissionChecker
import com.fenvolia.taskerm.util.PermissionReasonBuilder
import com.fenvolia.taskerm.util.SpecType
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import net.ixletro.android.taskerm.ActionSpecs
import net.ixletro.android.taskerm.GeoUtil
import net.ixletro.android.taskerm.RootInit
import net.ixletro.android.taskerm.StorageUtil
import net.ixletro.android.taskerm.R

open class ActivityPermissionHelper<T>(val activity: T) : BaseHelper(activity)
        where T : Activity, T : ResultCallback {
    /**
     * Adds main-thread observation on top of whatever the base class already wraps, so every
     * result handler below may change views directly.
     */
    override fun <R> wrapSingle(single: Single<R>): Single<R> {
        return RxUtils.observeInMain(super.wrapSingle(single))
    }

    protected fun selectCustomSettingBase(
        argSpinners: Array<Spinner>,
        argEditTextViews: Array<EditText>,
        editable: Boolean,
        callback: Consumer<SecureSettingValue>? = null
    ) {
        // The picker opens only after RootInit.canRoot emits. The setting type is read from the
        // spinner at that moment, not when this method is called.
        subscribe(RootInit.canRoot(activity)) {
            val settingType = getSecureSettingSpec(argSpinners)
            subscribe(
                DialogsKt.pickSecureSetting(
                    activity,
                    settingType,
                    editable
                )
            ) {
                // Any result that is not a PayloadSuccessResult leaves all views untouched.
                if (it !is PayloadSuccessResult<*>) return@subscribe
                val secureSettingValue = it.payload as SecureSettingValue
                val settingName = secureSettingValue.key
                // The spinner index is taken from the enum ordinal, so the spinner entries must
                // follow SettingType's declaration order; a type with ordinal 2, for example,
                // selects the third entry.
                argSpinners[0].setSelection(secureSettingValue.type.ordinal)
                argEditTextViews[1].setText(settingName)
                // Only fill in the value if no variable name was entered yet
                if (argEditTextViews[4].text.isEmpty()) {
                    argEditTextViews[2].setText(secureSettingValue.value)
                    // The callback fires only together with the value fill, so it is skipped
                    // whenever the edit text at index 4 already holds text.
                    callback?.accept(secureSettingValue)
                }
            }
        }
    }

    fun getSecureSettingSpec(argSpinners: Array<Spinner>): SettingType {
        // Maps the spinner's current position to a SettingType; the picker above and the execute
        // side both read the type from this same index 0.
        return ActionSpecs.secureSettingType(argSpinners[0].selectedItemPosition)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun selectNotificationChannel(
        argEditTextViews: Array<EditText>,
        index: Int
    ) {
        // Only channels for the id of TaskerNotification's user group are offered.
        subscribe(DialogsKt.pickNotificationChannel(activity, TaskerNotification.getUserGroup().id)) {
            // The version check happens only after the picker emits: before Oreo the result is
            // dropped, and a null payload also leaves the field unchanged.
            if (AndroidVersion.versionChecks.isBeforeOreo) return@subscribe
            it.payload?.let {
                val notificationChannel = it
                argEditTextViews[index].setText(notificationChannel.id)
            }
        }
    }

    /**
     * Holds the checker of the single request in flight. While it is non-null, further
     * withPermissions calls return false without doing anything, and onRequestPermissionsResult is
     * forwarded to it.
     */
    private var pendingPermissions: PermissionChecker? = null

    @JvmOverloads
    fun withPermissionsForStateCode(code: Int, version: Int, runnable: Runnable? = null) {
        // The state, event and action variants differ only in which API map builds the checker and
        // in the SpecType passed for the reason text.
        withPermissions(
            PermissionChecker.createWithApiMap(activity, code, version),
            runnable,
            PermissionReasonBuilder(code, SpecType.State)
        )
    }

    @JvmOverloads
    fun withPermissionsForEventCode(code: Int, maxVersion: Int, runnable: Runnable? = null) {
        withPermissions(
            PermissionChecker.createWithCompactApiMap(activity, code, maxVersion),
            runnable,
            PermissionReasonBuilder(code, SpecType.Event)
        )
    }

    @JvmOverloads
    fun withPermissionsForActionCode(code: Int, maxVersion: Int, runnable: Runnable? = null) {
        withPermissions(
            PermissionChecker.createWithFullApiMap(activity, code, maxVersion),
            runnable,
            PermissionReasonBuilder(code, SpecType.Action)
        )
    }

    // Returns true only when a permission request was started
    @JvmOverloads
    fun withPermissions(
        permissions: PermissionChecker,
        runnable: Runnable? = null,
        reason: PermissionReasonBuilder? = null
    ): Boolean {
        if (pendingPermissions != null) return false
        // When nothing is missing, the runnable runs at once and false is returned because no
        // request was started.
        if (permissions.isAllGranted) {
            runnable?.run()
            return false
        }
        // Set before subscribing, so a second call made while the request is open is rejected by
        // the check above.
        pendingPermissions = permissions
        subscribe(permissions.requestIfNeeded(this.activity, reason)) { result ->
            pendingPermissions = null
            if (result is FailureResult) {
                // On failure, each missing permission is checked with wasRequestedBefore, one
                // after another through concat, and the results are collected into one list.
                subscribe(Single.concat(permissions.missingPermissionNames.map {
                    permissions.wasRequestedBefore(this.activity, it)
                })
                    .toList()
                    .onErrorResumeNext(Function { Single.just(arrayListOf(FailureResult(it))) })
                    .doOnSuccess {
                        // With two missing names where one check fails, the failure message is
                        // shown and the activity gets onResult; the runnable still runs only when
                        // every check succeeds.
                        if (it.any { !it.isSuccess }) {
                            StorageUtil.showMessage(context, result.message)
                            activity.onResult(permissions, result)
                        } else {
                            runnable?.run()
                        }
                    }.ignoreElement())
            } else {
                runnable?.run()
            }
        }
        return true
    }

    /**
     * Must be called from the activity's own permission callback; with no request pending it does
     * nothing.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        pendingPermissions?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Asks the user to enable location if neither GPS nor network location is on
    @Suppress("ReturnCount")
    fun checkLocationEnabled(): Boolean {
        // Before Marshmallow the check is skipped and the result is true.
        if (!AndroidVersion.versionChecks.isBeforeMarshmallow) {
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps_enabled = GeoUtil.isProviderEnabled(
                locationManager,
                LocationManager.GPS_PROVIDER
            )
            val network_enabled = GeoUtil.isProviderEnabled(
                locationManager,
                LocationManager.NETWORK_PROVIDER
            )
            // Either provider being on is enough: GPS off with network on returns true and shows
            // no dialog.
            if (!gps_enabled && !network_enabled) {
                subscribe(
                    DialogsKt.showOkCancelDialog(
                        activity,
                        R.string.warning_dialog_title,
                        R.string.dc_need_location_access_wifi_cell,
                        -1,
                        false
                    )
                ) {
                    try {
                        // Location source settings open only when the dialog result reports zero;
                        // an exception from starting that screen goes to RxUtils.handleError
                        // instead of escaping the callback.
                        if (it.isZero()) {
                            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    } catch (ex: Exception) {
                        RxUtils.handleError(activity, ex)
                    }
                }
                // False is returned as soon as the dialog is shown, before the user has answered
                // it.
                return false
            }
        }
        return true
    }

    fun selectVariableName(argEditTextViews: Array<EditText>, index: Int) {
        subscribe(
            DialogsKt.showWaitTimeDialog(activity)
        ) {
            // The string the dialog emits replaces the whole text at the given index.
            argEditTextViews[index].setText(it)
        }
    }

    fun withProgressDialog(textId: Int, runnable: Runnable) {
        val dialog = ProgressDialogHelper.create(activity, textId)
        subscribe(runInBackgroundCompletable {
            // The finally block dismisses the dialog even when the runnable throws.
            try {
                runnable.run()
            } finally {
                dialog.dismissThen(null)
            }
        })
    }
}
