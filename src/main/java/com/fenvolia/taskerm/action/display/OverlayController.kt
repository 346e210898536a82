/*
 * Requests a screen orientation through an invisible, zero-sized overlay view added to the window
 * manager. actionForMode maps Off to a Completable that removes the view, and maps every other
 * mode to one that adds the view or updates its layout. The view and the window manager are
 * created lazily on first use and kept for the controller's lifetime, so one view is reused across
 * calls.
 */
package com.fenvolia.taskerm.action.display

import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import android.view.WindowManager
import com.fenvolia.taskerm.rx.RxUtils.runCompletable
import com.fenvolia.taskerm.util.AndroidVersion
import io.reactivex.Completable

internal class OverlayController(context: Context) {

    private val view by lazy { View(context) }
    private val windows by lazy { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    // Invisible, zero-sized overlay whose only purpose is to request a screen orientation
    private fun createLayoutParams(mode: Orientation): WindowManager.LayoutParams =
            if (mode == Orientation.Off) {
                // actionForMode sends Off to the hide action, so this branch is not reached from
                // there.
                throw RuntimeException("Can't get layout for mode off")
            } else {
                val layoutManager = WindowManager.LayoutParams()
                // Before Oreo the system alert type is used; from Oreo on, overlay windows must
                // use TYPE_APPLICATION_OVERLAY.
                layoutManager.type =
                    if (AndroidVersion.isBeforeOreo()) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                layoutManager.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                layoutManager.width = 0
                layoutManager.height = 0
                layoutManager.format = PixelFormat.TRANSLUCENT
                layoutManager.alpha = 0f
                // The requested orientation is the mode's fallbackValue, and it applies while the
                // view stays attached.
                layoutManager.screenOrientation = mode.fallbackValue
                layoutManager
            }

    private fun createShowAction(mode: Orientation) =
        runCompletable {
            when {
                // An attached view only gets new layout parameters, since adding the same view a
                // second time makes the window manager throw.
                view.isAttachedToWindow -> {
                    windows.updateViewLayout(view, createLayoutParams(mode))
                }
                else -> {
                    val viewLayoutParams = createLayoutParams(mode)
                    windows.addView(view, viewLayoutParams)
                    view.visibility = View.VISIBLE
                }
            }
        }

    private fun createHideAction() =
        runCompletable {
            // Removal is skipped when the view is not attached, so hiding twice or before any show
            // does nothing.
            if (view.isAttachedToWindow) {
                windows.removeView(view)
            }
        }

    fun actionForMode(mode: Orientation): Completable? = when (mode) {
        Orientation.Off -> createHideAction()
        else -> createShowAction(mode)
    }
}
