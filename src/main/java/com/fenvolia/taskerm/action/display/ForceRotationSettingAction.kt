/*
 * Forces the screen orientation, either by writing settings or, with the alternative method,
 * through an overlay window that requests the orientation. Both paths use applyRotationSetting,
 * which applies a prompt built by the action base together with the system user_rotation value.
 * The overlay path keeps one OverlayController in CurrentSettingsHolder, shared across calls, and
 * restoreRotation hides that overlay and clears it.
 */
package com.fenvolia.taskerm.action.display

import com.fenvolia.taskerm.action.notification.PromptActionBase
import com.fenvolia.taskerm.helper.setting.SettingAction
import com.fenvolia.taskerm.settings.SecureSettingValue
import com.fenvolia.taskerm.settings.SettingType
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.isNullOrFalse
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService

class ForceRotationSettingAction(service: ExecuteService, action: Action, actionBase: ForceRotationAction) :
    SettingAction<RotationInput>(
        service, action, actionBase, null, 8, null
    ) {

    /**
     * The cast requires the action base to be a PromptActionBase, and the prompt receives the
     * orientation's ordinal as text.
     */
    private fun applyRotationSetting(mode: Orientation): ExecutionResult {
        return applySettings(
            arrayOf(
                (actionBase as PromptActionBase<RotationInput>).createPrompt(service, mode.ordinal.toString()),
                SecureSettingValue(
                    SettingType.System,
                    "user_rotation",
                    mode.rotationValue.toString(),
                    false
                )
            ), true
        )
    }

    private fun restoreRotation() {
        // blockingAwait waits for the overlay's hide action to finish before the holder is
        // cleared; with no stored controller nothing happens.
        CurrentSettingsHolder.getOverlayController()?.actionForMode(Orientation.Off)?.blockingAwait()
        CurrentSettingsHolder.setOverlayController(null)
    }

    private fun disableForcedRotation() {
        applyRotationSetting(Orientation.Off)
    }

    override fun execute(input: RotationInput): ExecutionResult {
            // A null forceRotationMode changes nothing and yields a FailureResult.
            return input.forceRotationMode?.let {
                val disable = (it == Orientation.Off)
                when {
                    disable -> {
                        val result = applyRotationSetting(Orientation.Off)
                        restoreRotation()
                        // restoreRotation runs before this check, so the overlay is removed even
                        // when writing the Off setting failed.
                        if (result is FailureResult) result else SuccessResult()
                    }
                    // Settings path: any overlay left by an earlier alternative call is removed
                    // before the new value is written, so both methods do not hold the orientation
                    // at once.
                    input.alternativeMethod.isNullOrFalse() -> {
                        restoreRotation()
                        return applyRotationSetting(it)
                    }
                    else -> {
                        // Overlay path: the setting is first reset to Off, and a controller is
                        // created only when none is stored, so repeated calls reuse the same
                        // overlay.
                        disableForcedRotation()
                        if (CurrentSettingsHolder.getOverlayController() == null && !disable) {
                            CurrentSettingsHolder.setOverlayController(OverlayController(service))
                        }
                        try {
                            // An error raised while the overlay action runs is returned as a
                            // FailureResult instead of propagating.
                            CurrentSettingsHolder.getOverlayController()?.actionForMode(it)?.blockingAwait()
                        } catch (e: Exception) {
                            return FailureResult(e)
                        }
                        if (disable)
                            restoreRotation()
                        SuccessResult()
                    }
                }

            } ?: FailureResult("No value to set")
        }

}
