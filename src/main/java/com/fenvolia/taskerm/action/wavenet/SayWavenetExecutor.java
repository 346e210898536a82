/*
 * Runs the WaveNet speech action. Checks are made in order: API key, then text, then voice, and
 * the first missing one ends the run with a failure. Pitch and speed are converted and clamped,
 * and the synthesis request is either played, optionally holding audio focus, or written to a
 * file. The resulting Single is either subscribed in the background with an immediate success, or
 * blocked on for its result. A static client field holds the synthesizer of the most recent run
 * and is reset to null when any run's Single ends.
 */
package com.fenvolia.taskerm.action.wavenet;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.audio.AudioFocusHelper;
import com.fenvolia.taskerm.genericaction.GenericActionActivityInsertGoogleApiKey;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.tts.wavenet.ErrorWaveNet;
import com.fenvolia.taskerm.tts.wavenet.InputFile;
import com.fenvolia.taskerm.tts.wavenet.AudioEncoding;
import com.fenvolia.taskerm.tts.wavenet.InputSynthesize;
import com.fenvolia.taskerm.tts.wavenet.VoiceName;
import com.fenvolia.taskerm.tts.wavenet.WaveNetSynthesizer;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FileUtilsKt;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class SayWavenetExecutor extends SettingExecuteHelper<SayWavenetInput> {
    public SayWavenetExecutor(ExecuteService service, Action action, Bundle taskVars, ActionBase<SayWavenetInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    /**
     * Static, so it is shared by all executors: each run overwrites it and any finishing run
     * clears it.
     */
    private static WaveNetSynthesizer client;

    public static void setClient(WaveNetSynthesizer value) {
        client = value;
    }

    public static WaveNetSynthesizer getClient() {
        return client;
    }

    @Override
    protected ExecutionResult execute(SayWavenetInput input) {
        ExecutionResult executionResult;
        // A non-empty override key wins; otherwise the key stored in preferences is used.
        final String apiKey = input.getApiKey(getService());
        if (apiKey == null || apiKey.isEmpty()) {
            // Posts a notification asking for a key; the post is only subscribed and logged, and
            // the action fails at once.
            RxUtils.subscribeLogged(GenericActionActivityInsertGoogleApiKey.Companion.createNotificationInfo(getService()).post(), getService());
            executionResult = new FailureResult("No API Key. Check notifications");
        } else {
            final WaveNetSynthesizer client = new WaveNetSynthesizer(apiKey);
            // Assigns the static field through the instance, publishing this run's synthesizer.
            this.client = client;
            String text = input.getText();
            if (text == null) {
                executionResult = new FailureResult("No text to say");
            } else {
                final String voice = input.getVoice();
                if (voice == null) {
                    executionResult = new FailureResult("No voice set");
                } else {
                    Integer speed = input.getSpeed();
                    // Speed is divided by 8 and clamped to the range 0.25 to 4. For example, 8
                    // gives 1.0, 16 gives 2.0, 40 gives 5.0 clamped to 4.0, 1 gives 0.125 raised
                    // to 0.25, and null gives 1.0.
                    float speedRate = TaskerUtilKt.clamp(((float) (speed != null ? speed : 8)) / 8f, 0.25f, 4.0f);
                    Integer pitch = input.getPitch();
                    // The value is offset by 20 to give semitones, so 20 gives 0 and 40 gives +20;
                    // null counts as the spec's default 20. The result is clamped to ±20.
                    float pitchSemitones = TaskerUtilKt.clamp(((float) (pitch != null ? pitch : 20)) - 20, -20.0f, 20.0f);
                    final String file = input.getFile();
                    final Integer stream = input.getStream();
                    // MP3 and no sample rate are InputSynthesize's defaults
                    InputSynthesize synthesize = new InputSynthesize(getService(), text,
                            new VoiceName(voice),
                            true, AudioEncoding.MP3, null, pitchSemitones, speedRate, stream);
                    Single<Result<Boolean, ErrorWaveNet>> result;
                    if (file == null) {
                        // A one-slot array lets the doFinally callback read a value that is
                        // assigned later. A captured local would have to be effectively final.
                        AudioFocusHelper[] audioFocus = new AudioFocusHelper[]{null};
                        if (Intrinsics.areEqual(input.getRespectAudioFocus(), Boolean.valueOf(true))) {
                            audioFocus[0] = new AudioFocusHelper(getService());
                            // Blocks until the focus request completes, so playback starts only
                            // afterwards; the request's outcome is not checked.
                            audioFocus[0].requestFocus(stream).blockingGet();
                        }
                        // doFinally releases focus whether playback succeeds, fails or is
                        // disposed. It does nothing when focus was never requested.
                        result = client.play(synthesize).doFinally(new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                if (audioFocus[0] != null) {
                                    audioFocus[0].abandonFocus();
                                }
                            }
                        });
                    } else {
                        File fileToSaveTo = FileUtilsKt.resolveSdFile(file);
                        // A path that cannot be resolved ends the run before any synthesis starts.
                        if (fileToSaveTo == null) {
                            executionResult = new FailureResult("File not valid");
                            return executionResult;
                        }
                        InputFile inputFile = new InputFile(fileToSaveTo, synthesize);
                        result = client.synthesizeToFile(inputFile);
                    }
                    // Clears the shared client when the Single terminates or is disposed, on
                    // either the play path or the file path.
                    final Single<Result<Boolean, ErrorWaveNet>> single = result.doFinally(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            companion.setClient(null);
                        }
                    });
                    // Only an explicit true runs the speech in the background: the action returns
                    // success at once and any error is just logged. Null or false blocks until
                    // speech or the file write finishes.
                    if (Intrinsics.areEqual(input.getContinueImmediately(), Boolean.valueOf(true))) {
                        RxUtils.subscribeLogged(single, getService());
                        executionResult = new SuccessResult();
                    } else {
                        executionResult = single.blockingGet();
                    }
                }
            }
        }
        return executionResult;
    }

    /**
     * Lets the doFinally callback reset the static client.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void setClient(WaveNetSynthesizer value) {
            SayWavenetExecutor.setClient(value);
        }
    }
}
