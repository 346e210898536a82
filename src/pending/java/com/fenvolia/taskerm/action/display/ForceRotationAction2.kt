package com.fenvolia.taskerm.action.display

import com.fenvolia.taskerm.action.setting.ActionCustomSettingBase
import com.fenvolia.taskerm.helper.setting.SettingAction
import com.fenvolia.taskerm.settings.SecureSettingValue
import com.fenvolia.taskerm.settings.SettingType
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.FailureResult
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.isNullOrFalse
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService

class ForceRotationAction2(service: ExecuteService, action: Action, actionBase: ActionForceRotation) :
    SettingAction<InputForceRotation>(
        service, action, actionBase
    ) {

    private fun applyRotationSetting(mode: Orientation): ExecutionResult {
        // This applies a prompt built from the mode ordinal together with the System setting
        // user_rotation set to the mode's rotation value.
        return applySettings(
            arrayOf(
                (actionBase as ActionCustomSettingBase<InputForceRotation>).createPrompt(service, mode.ordinal.toString()),
                SecureSettingValue(
                    SettingType.System,
                    "user_rotation",
                    mode.rotationValue.toString(),
                    false
                )
            )
        )
    }

    private fun restoreRotation() {
        // This removes any overlay and drops the shared controller, so the next overlay request
        // creates a fresh one.
        CurrentSettingsHolder.current?.actionForMode(Orientation.Off)?.b()
        CurrentSettingsHolder.current = null
    }

    private fun disableForcedRotation() {
        applyRotationSetting(Orientation.Off)
    }

    override fun execute(input: InputForceRotation): ExecutionResult {
            // A null mode fails with "No value to set".
            return input.forceRotationMode?.let {
                val disable = (it == Orientation.Off)
                when {
                    disable -> {
                        // Turning off resets both methods: the rotation setting and the overlay.
                        disableForcedRotation()
                        restoreRotation()
                        SuccessResult()
                    }
                    isNullOrFalse(input.alternativeMethod) -> {
                        // For the setting method, any overlay left by the alternative method is
                        // removed first so its requested orientation does not override the
                        // setting.
                        restoreRotation()
                        return applyRotationSetting(it)
                    }
                    else -> {
                        // For the overlay method, the rotation setting is reset to Off first so
                        // only the overlay's orientation applies.
                        disableForcedRotation()
                        if (CurrentSettingsHolder.current == null && !disable) {
                            CurrentSettingsHolder.current = OverlayController(service)
                        }
                        try {
                            // Errors from showing the overlay are returned as a failure instead of
                            // being thrown.
                            CurrentSettingsHolder.current?.actionForMode(it)?.b()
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
