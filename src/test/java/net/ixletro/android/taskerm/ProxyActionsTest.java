package net.ixletro.android.taskerm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Actions that run through a helper activity: Take Photo (CameraProxy) and Get Voice (VoiceProxy). */
@RunWith(RobolectricTestRunner.class)
public class ProxyActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> done = new ArrayList<>();

    private ExecuteService start(String name, Bundle vars, Action... actions) {
        Task task = ProfileStore.createTask();
        task.setName(name);
        for (Action a : actions) task.addAction(a);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (name.equals(intent.getData().getSchemeSpecificPart())) done.add(intent);
            }
        }, TaskerIntent.createTaskCompleteFilter(name), Context.RECEIVER_NOT_EXPORTED);
        ExecuteService.executeTask(app, task, 5, -1, -1, -1, null, vars, null, null);
        ExecuteService service = Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1).get();
        shadowOf(app).getNextStartedService();
        return service;
    }

    /** The helper activity the running task started. */
    private Intent startedActivity() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    private boolean taskSucceeded() throws InterruptedException {
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, done.size());
        return done.get(0).getBooleanExtra("success", false);
    }

    @Test
    public void takePhotoSavesThePictureAndTheTaskGoesOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        Action photo = new Action(101);
        photo.setInt(0, 0);
        photo.setString(1, "snap");
        photo.setInt(2, 0);
        photo.setBool(3, false);
        photo.setBool(4, false);
        photo.setString(5, "");
        for (int i = 6; i <= 9; i++) photo.setInt(i, 0);
        Action exists = new Action(342);
        exists.setInt(0, 5);
        exists.setString(1, Constants.PHOTO_DIR + "/snap.jpg");
        exists.setString(2, "%saved");
        Bundle vars = new Bundle();
        start("photo", vars, photo, exists);

        CameraProxy proxy = Robolectric.buildActivity(CameraProxy.class, startedActivity()).create().get();
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
        proxy.onPictureTaken(jpeg.toByteArray(), null);

        assertTrue(taskSucceeded());
        assertEquals("true", vars.getString("%saved"));
        File saved = new File(Environment.getExternalStorageDirectory(), Constants.PHOTO_DIR + "/snap.jpg");
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(saved.toPath()));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void getVoicePutsTheBestMatchIntoTheVariableAndACancelFailsTheTask() throws Exception {
        Action voice = new Action(903);
        voice.setString(0, "Say something");
        voice.setInt(1, 0);
        voice.setInt(3, 5);
        voice.setInt(4, 10);
        Bundle vars = new Bundle();
        ExecuteService service = start("voice", vars, voice);

        Activity proxy = Robolectric.buildActivity(VoiceProxy.class, startedActivity()).create().get();
        Intent recognize = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("Say something", recognize.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        ArrayList<String> matches = new ArrayList<>();
        matches.add("turn on the light");
        matches.add("turn on the night");
        shadowOf(proxy).receiveResult(recognize, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
        Intent back = shadowOf(app).getNextStartedService();
        assertEquals(ExecuteService.ACTION_VOICE_RESULT, back.getAction());
        service.onStartCommand(back, 0, 2);

        assertTrue(taskSucceeded());
        assertEquals("turn on the light", vars.getString("%voice"));

        // the recognizer cancelled: no result, and the task stops there
        done.clear();
        Bundle cancelled = new Bundle();
        service = start("unheard", cancelled, voice);
        proxy = Robolectric.buildActivity(VoiceProxy.class, startedActivity()).create().get();
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertFalse(taskSucceeded());
        assertEquals("VoiceProxy: cancelled", cancelled.getString("%errmsg"));
    }
}
