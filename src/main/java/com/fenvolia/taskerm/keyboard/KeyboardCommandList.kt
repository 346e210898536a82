/*
 * Turns a comma-separated command string into an ordered list of input conditions and plays them
 * into the focused text through the app's keyboard. getAvailableCommands builds the catalog of
 * named functions. parse matches each token either as a function call, looked up in that catalog
 * and created by reflection, or as a key combo, special key or modifier name. parseAsync runs
 * parse in the background and feeds each entry to InputConnectionSender, with an optional delay
 * between entries. It then returns the resulting text, selection and cursor state as an
 * ExecutionResult.
 */
package com.fenvolia.taskerm.keyboard

import android.content.Context
import com.fenvolia.taskerm.dialog.DialogsKt.showTitledOkCancelDialog
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.util.ExecutionResult
import com.fenvolia.taskerm.util.Result
import com.fenvolia.taskerm.util.getFormattedString
import com.fenvolia.taskerm.util.ResultFactory
import com.fenvolia.taskerm.util.sleep
import io.reactivex.Single
import net.ixletro.android.taskerm.R

/**
 * The list is the parse result itself, and its entries are evaluated in insertion order.
 */
class KeyboardCommandList : ArrayList<InputCondition>() {

    companion object {
        // Matches either "function(parameters)" or a plain comma separated token
        private val commandPattern get() = """(([^,]+?)\((.*?)(\),|\)$))|([^,]+)""".toRegex()

        /**
         * A fresh catalog is built on every call, and parse calls this once for each function
         * token.
         */
        fun getAvailableCommands(context: Context): KeyboardFunctionList {
            val selectPositionsCommand = KeyboardFunction("selectPositions", KeyPairCommand::class.java, "Select Positions").apply {
                // Asks for the start and then the end position, and produces "start,end"; if
                // either dialog result's isZero is false, the value is an empty string instead.
                setValueGetter { activity ->
                    fromCallableInBackground {
                        val messageStart =
                                showTitledOkCancelDialog(activity, "Start Position", null, -1, true).blockingGet()
                        if (!messageStart.isZero) return@fromCallableInBackground ""
                        val messageEnd =
                                showTitledOkCancelDialog(activity, "End Position", null, -1, true).blockingGet()
                        if (!messageEnd.isZero) return@fromCallableInBackground ""
                        "${messageStart.text},${messageEnd.text}"
                    }
                }
            }
            val selectAllCommand = KeyboardFunction("selectAll", ResetInputCommand::class.java, "Select All Text").apply {
                resetValueGetter()
            }
            val deleteAllCommand = KeyboardFunction("deleteAll", NullaryInputCommand::class.java, "Delete All Text").apply {
                resetValueGetter()
            }
            return KeyboardFunctionList(context, KeyboardFunction("write", StringCommand::class.java, R.string.dt_enter_text.getFormattedString(context)),
                    KeyboardFunction("wait", DelayCommand::class.java, R.string.dt_wait_some_time_ms.getFormattedString(context)),
                    KeyboardFunction("replace", TextSendCommand::class.java, "Replace Text"),
                    KeyboardFunction("select", FunctionNameCommand::class.java, "Select Text"),
                    selectPositionsCommand,
                    KeyboardFunction("cursor", KeyCodeTextCommand::class.java, "Set Cursor Position"),
                    selectAllCommand,
                    KeyboardFunction("delete", TypeTextCommand::class.java, "Delete Text"),
                    deleteAllCommand,
                    )
        }

        fun parse(context: Context, commands: String?): KeyboardCommandList {
            val keyboardCommandList = KeyboardCommandList()
            if (commands == null) return keyboardCommandList
            val matchResults = commandPattern.findAll(commands)
            // The maps are inverted so a token's name looks up its code; if two codes share a
            // name, the later pair wins.
            val keyPressGroups = hashMapOf(*KeyCodes.basicKeys.map { (key, value) -> value to key }.toTypedArray())
            val keyCodes = hashMapOf(*KeyCodes.specialKeys.map { (key, value) -> value to key }.toTypedArray())
            val modifiersCodes = hashMapOf(*KeyCodes.otherKeys.map { (key, value) -> value to key }.toTypedArray())
            for (matchResult in matchResults) {
                // An empty group 2 means the match came from the plain-token alternative.
                val functionName = matchResult.groups[2]?.value ?: ""
                if (functionName.isNotEmpty()) {
                    val functionParameterString = matchResult.groups[3]?.value ?: ""
                    // Unknown function names and catalog entries without a class are skipped
                    // silently.
                    val functionData = KeyboardCommandList.getAvailableCommands(context).findByFunctionName(functionName) ?: continue
                    val clazz = functionData.clazz ?: continue
                    // Needs a public no-argument constructor, and throws if the class is not a
                    // TextInputCommand.
                    val functionCommand = clazz.newInstance() as TextInputCommand
                    // Receives the raw text between the parentheses, for example "500" for
                    // wait(500).
                    functionCommand.setText(functionParameterString)
                    keyboardCommandList.add(functionCommand)
                } else {
                    val input = matchResult.value
                    // Lookup order is key combo, then special key, then modifier; a token matching
                    // none of them adds nothing.
                    KeyPressAction.parseKeyCombo(input, keyPressGroups)?.let {
                        keyboardCommandList.addAll(it)
                        continue
                    }
                    keyCodes[input]?.let {
                        keyboardCommandList.add(KeyCodeCondition(it))
                        continue
                    }
                    modifiersCodes[input]?.let {
                        keyboardCommandList.add(ModifierCondition(it))
                        continue
                    }
                }
            }
            return keyboardCommandList
        }

        fun parseAsync(context: Context, commands: String?, timeBetweenInputs: Int?, useSystemApi: Boolean): Single<ExecutionResult> {
            return fromCallableInBackground {
                val keyboardCommandList = parse(context, commands)
                if (keyboardCommandList.size == 0) {
                    // An empty list gets a zero delay so the keyboard session still runs and the
                    // text state can be read back.
                    DelayCommand().apply { setText("0") }.let { keyboardCommandList.add(it) }
                }
                if (timeBetweenInputs != null) {
                    var outputCommand: OutputKeyboardCommand? = null
                    val success = InputConnectionSender.runWithTaskerKeyboard(context, 30000L, useSystemApi) {
                        // map is used rather than all, so every command runs even after one fails.
                        // The delay comes before each command, including the first: three commands
                        // at 200 ms wait 600 ms in total.
                        val allSucceeded = keyboardCommandList.map {
                            if (timeBetweenInputs > 0)
                                Thread.sleep(timeBetweenInputs.toLong())
                            it.matches(this@runWithTaskerKeyboard)
                        }.all { it }

                        if (useSystemApi) {
                            // Extra pause when the inputs were sent through the system API
                            sleep(500)
                        }

                        // Snapshots the text state after the inputs, through the outer variable,
                        // for the returned result.
                        outputCommand = OutputKeyboardCommand(getFullText(), getSelectedText(), getTextBeforeCursor(), getTextAfterCursor())
                        allSucceeded
                    }.blockingGet()
                    // The success result carries the snapshot; a failure returns only a message.
                    if (success) {
                        Result(true, outputCommand, null)
                    } else {
                        ResultFactory.fromMessage("Could't send inputs")
                    }
                } else {
                    ResultFactory.fromMessage("Time between inputs not provided")
                }
            }
        }
    }
}
