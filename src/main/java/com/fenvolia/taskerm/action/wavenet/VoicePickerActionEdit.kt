/*
 * Edit helper for a WaveNet speech action that fills argument 1 with a voice name picked from a
 * list. handleArgs moves to a background thread and calls loadVoices. loadVoices takes the API key
 * from the input, or asks for one through a dialog, then fetches the voice list while a progress
 * dialog shows. If the fetch fails it offers to re-enter the key and retries, recursing with
 * forceAsk set. On success it flattens every voice's variations into one list dialog and writes
 * the chosen name into argument 1, the only argument canDo accepts.
 */
package com.fenvolia.taskerm.action.wavenet

import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.dialog.ItemListDialog
import com.fenvolia.taskerm.dialog.ProgressDialogHelper
import com.fenvolia.taskerm.dialog.DialogsKt.showArgsDialog
import com.fenvolia.taskerm.dialog.DialogsKt.showYesNoTextDialog
import com.fenvolia.taskerm.genericaction.GenericActionActivityInsertGoogleApiKey
import com.fenvolia.taskerm.helper.edit.ActionEditHelper
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper
import com.fenvolia.taskerm.helper.edit.ArgsHolder
import com.fenvolia.taskerm.rx.RxUtils
import com.fenvolia.taskerm.tts.wavenet.Voice
import com.fenvolia.taskerm.tts.wavenet.WaveNetSynthesizer
import com.fenvolia.taskerm.util.Result
import com.fenvolia.taskerm.util.isAnyOf
import net.ixletro.android.taskerm.ActionEdit
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.StorageUtil
import net.ixletro.android.taskerm.TipHelper

class VoicePickerActionEdit(
    actionEdit: ActionEdit,
    actionBase: ActionBase<SayWavenetInput, *, *>
) : ActionEditHelper<SayWavenetInput>(actionEdit, actionBase) {

    override fun onCreate() {
        super.onCreate()
        // Shows the API-key tip each time the editor is created.
        TipHelper.showTip(actionEdit, R.string.tip_google_api_key)
    }

    override fun handleArgs(args: ArgsHolder, helperActivityActionEdit: ActionEditActivityHelper, input: SayWavenetInput) {
        // The dialogs below are waited on, so this runs off the main thread that shows them.
        RxUtils.runInBackground {

            // Declared as a local function so that it can call itself again after the user chooses
            // to re-enter the key.
            fun loadVoices(forceAsk: Boolean) {
                var apiKey = input
                    .getApiKey(actionEdit)

                when {
                    // forceAsk makes the key dialog appear even when a key is already stored,
                    // which is how a retry replaces a rejected key.
                    apiKey.isNullOrEmpty() || forceAsk -> {
                        val apiKeyResult = GenericActionActivityInsertGoogleApiKey()
                            .run(actionEdit)
                            .blockingGet()

                        // A result that is not a Result, or a Result without a payload, ends
                        // loading with no voices fetched.
                        if (apiKeyResult is Result<*, *>) {
                            val apiKeyFromDialog =
                                apiKeyResult.payload
                                    ?: return

                            apiKey = apiKeyFromDialog as String
                        }
                        else return
                    }
                }

                // Created before the try, so the finally block dismisses it on every return path.
                val progress = ProgressDialogHelper.create(actionEdit, R.string.dc_getting_voices)

                try {
                    val synthesizer = WaveNetSynthesizer(apiKey)

                    val voiceListResult = synthesizer.fetchVoices().blockingGet()

                    // A failed fetch with a null error falls through to the payload check below.
                    if (!voiceListResult.isSuccess) {
                        val error = voiceListResult.error
                        if (error != null) {
                            val shouldReEnterApiKey =
                                showYesNoTextDialog(
                                    actionEdit,
                                    R.string.word_error,
                                    "${error.errorMessage}.\n\nWant to re-enter your API Key?",
                                    -1
                                ).blockingGet().isZero()

                            // The retry runs inside this try, so this progress dialog stays open
                            // until the nested attempt finishes.
                            if (shouldReEnterApiKey) {
                                loadVoices(true)
                            }
                            return
                        }
                    }

                    val voiceList = voiceListResult.payload
                    if (voiceList == null) {
                        StorageUtil.showMessage(actionEdit, "Couldn't get voices")
                        return
                    }

                    // Each voice contributes all of its variations; for example, two voices with 3
                    // and 2 variations give a list of 5 entries.
                    val voices = voiceList
                        .map { it.variations }
                        .toTypedArray()
                        .flatten()

                    val dialog = ItemListDialog<Voice>(actionEdit, R.string.pl_voice, voices, true, null, null, 48, null)
                    val choice = showArgsDialog(dialog)
                        .blockingGet()

                    // If nothing was chosen or the voice has no name, the method returns and
                    // argument 1 keeps its old text.
                    val voice = choice.payload ?: return

                    val voiceName = voice.name ?: return

                    getActionEdit().setArgText(1, voiceName)
                } finally {
                    progress.dismiss()
                }
            }

            loadVoices(false)
        }
    }

    /**
     * Restricts this helper to argument 1, which is the index that setArgText writes to.
     */
    override fun canDo(argIndex: Int) = argIndex.isAnyOf(1)
}
