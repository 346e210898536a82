package com.fenvolia.taskerm.action.wavenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.util.AppPreferencesKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.PackedObject;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.stubserver.TextToSpeechServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SayWavenetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // One server for the class: the client reads its address once.
    private static TextToSpeechServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TextToSpeechServer("k1");
        System.setProperty("taskerm.texttospeech.url", server.getBaseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
        System.clearProperty("taskerm.texttospeech.url");
    }

    private static Task say(String text, String key, String file) {
        Action say = new Action(334);
        say.setString(0, text);
        say.setString(1, "en-US-Wavenet-A");
        say.setInt(2, 3);
        say.setInt(3, 20);
        say.setInt(4, 8);
        say.setBool(5, false);
        say.setString(6, file);
        say.setString(7, key);
        say.setBool(8, false);
        Task task = ProfileStore.createTask();
        task.addAction(say);
        return task;
    }

    /** Lets the main looper run until what is not null (work in the background shows dialogs on it). */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = what.get();
            if (found == null) Thread.sleep(50);
        }
        assertNotNull(found);
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void synthesizesIntoAFileAndRefusesAWrongKey() throws Exception {
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Bundle vars = new Bundle();
        boolean ok = service.runTask(say("Hello there", "k1", "say.mp3"), vars);
        assertTrue(vars.getString("%errmsg"), ok);
        assertTrue(new File(StorageUtil.getSDRoot(), "say.mp3").length() > 0);

        Bundle failed = new Bundle();
        assertFalse(service.runTask(say("Not cached", "wrong", "again.mp3"), failed));
        assertTrue(failed.getString("%errmsg"), failed.getString("%errmsg").contains("API key not valid"));
    }

    @Test
    public void withoutAKeyTheNotificationAsksForOneAndStoresIt() throws Exception {
        Bundle vars = new Bundle();
        assertFalse(Robolectric.setupService(ExecuteService.class).runTask(say("Hi", "", "x.mp3"), vars));
        assertEquals("No API Key. Check notifications", vars.getString("%errmsg"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = await(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup();
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("k2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("k2", await(() -> AppPreferencesKt.getGakKey(app)));
    }

    @Test
    public void theVoicePickerListsTheServersWaveNetVoicesAndWritesTheChosenOne() throws Exception {
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, new Intent(app, ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 334)).setup().get();
        edit.setArgText(7, "k1");
        // a device throws when a view changes off the UI thread
        AtomicBoolean changedOffUiThread = new AtomicBoolean();
        ViewGroup fields = (ViewGroup) ((ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof EditText) ((EditText) fields.getChildAt(i)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) { changedOffUiThread.compareAndSet(false, Looper.myLooper() != Looper.getMainLooper()); }
                public void afterTextChanged(Editable s) {}
            });
        }
        edit.helper.handleArgs(new ArgsHolder(1));
        ListView voices = await(() -> ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class));
        assertEquals(4, voices.getCount());
        voices.performItemClick(voices.getChildAt(0), 0, voices.getItemIdAtPosition(0));

        await(() -> edit.bindInput(new SayWavenetInput()).getVoice());
        assertFalse(changedOffUiThread.get());
        edit.save();
        Action saved = new Action(new PackedObject(shadowOf(edit).getResultIntent().getStringExtra(ActionEdit.EXTRA_ACTION)));
        assertEquals("en-US-Wavenet-A", saved.getStringArg(1).getValue());
    }
}
