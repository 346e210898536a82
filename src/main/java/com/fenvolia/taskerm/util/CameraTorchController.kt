/*
 * Switches the camera flash torch through the camera2 CameraManager and reports each outcome as an
 * RxJava Single<Boolean>. The manager, the flash-capable camera ids and the first such id are each
 * resolved lazily on first use. Every public call goes through performTorchAction, which checks
 * its preconditions before the action runs. Setting the torch emits at once, while reading its
 * state waits up to one second for a torch callback. Toggling first reads the state and then sets
 * the opposite.
 */
package com.fenvolia.taskerm.util

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.ixletro.android.taskerm.ReflectUtil
import net.ixletro.android.taskerm.TaskerLog
import net.ixletro.android.taskerm.BoolArg

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@TargetApi(Build.VERSION_CODES.M)
class CameraTorchController(context: Context) {
    /**
     * Fetched once through ReflectUtil on first access, and later reads reuse the same instance.
     */
    private val cameraManager: CameraManager? by lazy {
        ReflectUtil.CameraReflect.getCameraService(context) as CameraManager
    }

    /**
     * Keeps only ids whose characteristics report an available flash, and is null when there is no
     * manager.
     */
    private val cameraIds by lazy {
        cameraManager?.let {
            ReflectUtil.CameraReflect.getCameraIdList(it).filter { cameraId -> cameraId.hasFlash() }.toTypedArray()
        }
    }
    /**
     * The default target for applyTorchEnable; when no camera has a flash this is null, which
     * performTorchAction turns into an error.
     */
    private val firstCameraId by lazy {
        cameraIds?.firstOrNull()
    }

    private fun String.hasFlash() = getCharacteristics(CameraCharacteristics.FLASH_INFO_AVAILABLE)


    /**
     * Yields false when the manager is missing or the characteristic value is null, so an unknown
     * id counts as having no flash.
     */
    private fun String.getCharacteristics(key: CameraCharacteristics.Key<Boolean>): Boolean =
        cameraManager?.getCameraCharacteristics(this)?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

    /**
     * Each failed check returns Single.error with a TorchException rather than throwing, so
     * callers see every failure in the stream. The flash check is repeated here because callers
     * may pass any id, not only ones from cameraIds.
     */
    private fun performTorchAction(cameraId: String?, action: (cameraManager: CameraManager, cameraId: String) -> Single<Boolean>): Single<Boolean> {
        if (AndroidVersion.isBeforeMarshmallow()) return Single.error(TorchException("Can only be ran on Android 6 or above"))
        if (cameraId == null) return Single.error(TorchException("No camera id for status"))

        if (!cameraId.hasFlash()) return Single.error(TorchException(
            "Camera id $cameraId does not have torch"
        ))
        val manager = cameraManager ?: return Single.error(TorchException("Camera manager not available"))

        return action(manager, cameraId)
    }

    /**
     * Emits true for both on and off. Any exception from setTorchMode becomes the Single's error
     * instead of propagating.
     */
    private fun setTorch(cameraId: String?, on: Boolean) = performTorchAction(cameraId) { cameraManager, id ->
        try {
            cameraManager.setTorchMode(id, on)
            TaskerLog.logInfo("E", "set torch in cam $id to $on")
            Single.just(true)
        } catch(e: Throwable) {
            Single.error<Boolean>(e)
        }
    }

    private fun queryTorchStatus(cameraId: String?) =
        performTorchAction(cameraId) { cameraManager, id ->
            val subject = SingleSubject.create<Boolean>()
                // When registered, the callback reports the current state of each camera, so the
                // status arrives without a torch change. Reports for other ids are ignored, and
                // only the first onSuccess settles the subject.
                val callback = object: CameraManager.TorchCallback() {
                    override fun onTorchModeChanged(cameraId: String, on: Boolean) {
                        if (cameraId == id) {
                            subject.onSuccess(on)
                        }
                    }
                }
                cameraManager.registerTorchCallback(callback, Handler(Looper.getMainLooper()))
            // If no report for the id arrives within 1000 ms, the timeout fires. doFinally
            // unregisters the callback on success, on error and on disposal. Only a
            // TimeoutException is replaced by a TorchException; other errors pass through
            // unchanged.
            subject
                .timeout(1000, TimeUnit.MILLISECONDS)
                .doFinally { cameraManager.unregisterTorchCallback(callback) }
                .onErrorResumeNext {
                    Single.error<Boolean>(if (it is TimeoutException) TorchException("Timeout getting camera status for camera id $id") else it)
                }
        }

    fun turnOn(cameraId: String?): Single<Boolean> {
        return setTorch(cameraId, true)
    }

    fun turnOff(cameraId: String?): Single<Boolean> {
        return setTorch(cameraId, false)
    }

    @JvmOverloads
    fun applyTorchEnable(enable: BoolArg, cameraId: String? = firstCameraId) =
            when {
                // The int check comes before the boolean one, so a value of 2 always toggles
                // whatever boolean it also carries.
                enable.valueAsInt == 2 -> toggleTorch(cameraId)
                enable.boolean -> turnOn(cameraId)
                else -> turnOff(cameraId)
            }

    /**
     * If the status query fails or times out, flatMap never runs, so no set is attempted.
     */
    fun toggleTorch(cameraId: String?): Single<Boolean> =
        queryTorchStatus(cameraId).flatMap {
            if (it) turnOff(cameraId) else turnOn(cameraId)
        }
}
