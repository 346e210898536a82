/*
 * Defines the action that speaks text with a WaveNet voice. The spec lists nine arguments in this
 * order: text, voice, stream, pitch, speed, continue immediately, file, override API key and
 * respect audio focus. That order matches the getIndex values 0 to 8 on SayWavenetInput's getters.
 * The editor is a VoicePickerActionEdit and the executor is a SayWavenetExecutor, both bound to
 * this instance.
 */
package com.fenvolia.taskerm.action.wavenet;

import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class SayWavenetAction extends ActionBase {
    /**
     * Returned by getDefaultTitle.
     */
    private final int actionCode = 5166;

    public SayWavenetAction() {
        super(new ActionSpec(334, R.string.an_say_wavenet, 10, 4, "say_wavenet", 1, R.string.pl_text, "s:4", 0, 1, 1,
                R.string.pl_voice, "t:1", 0, 1, 0, R.string.pl_stream, "0:0:3", 0, 0, 0, R.string.pl_pitch, "1:40:20",
                0, 0, 0, R.string.pl_speed, "2:32:8", 0, 0, 3, R.string.pl_continue_task_immediately, "", 0, 0, 1,
                R.string.pl_file, "d:2:?", 0, 1, 1, R.string.pl_override_api_key, "t:1:?", 0, 0, 3,
                R.string.pl_respect_audio_focus, "true", 0, 0));
    }

    @Override
    public SettingExecuteHelper createExecuteHelper(ExecuteService service, Action action, Bundle taskVars) {
        // A new SayWavenetExecutor is built for every execution.
        return newExecutor(service, action, taskVars);
    }

    @Override
    public ActionEditHelper createEditHelper(ActionEdit actionEdit) {
        return newEdit(actionEdit);
    }

    @Override
    public Integer getDefaultTitle() {
        return actionCode;
    }

    public VoicePickerActionEdit newEdit(ActionEdit actionEdit) {
        return new VoicePickerActionEdit(actionEdit, this);
    }

    public SayWavenetExecutor newExecutor(ExecuteService service, Action action, Bundle taskVars) {
        return new SayWavenetExecutor(service, action, taskVars, this);
    }

    public SayWavenetInput defaultInput() {
        // Every field starts null. The executor treats null pitch and speed as 20 and 8, and fails
        // on null text or voice.
        return new SayWavenetInput(null, null, null, null, null, null, null, null, null);
    }

    @Override
    public Integer getDescriptionRes(Resources res, int arg, Action action) {
        // Only argument 2, the stream, is described by an array resource, the sound stream names.
        // Every other argument gets null.
        switch (arg) {
            case 2:
                return R.array.array_sound_streams;
        }
        return null;
    }

    @Override
    public Object createInput() {
        return defaultInput();
    }
}
