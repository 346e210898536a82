package com.fenvolia.taskerm.action.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

/** The display, sound and system setting actions run from a task. */
@RunWith(RobolectricTestRunner.class)
public class DisplayActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ExecuteService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        service = Robolectric.setupService(ExecuteService.class);
    }

    private boolean run(Action action, Bundle vars) {
        Task task = ProfileStore.createTask();
        task.addAction(action);
        return service.runTask(task, vars);
    }

    private void run(Action action) {
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run(action, vars));
    }

    @Test
    public void forceRotationLocksTheOrientationAndOffGivesRotationBack() {
        Action rotate = new Action(318);
        rotate.setInt(0, Orientation.Landscape.ordinal());
        rotate.setBool(1, false);
        run(rotate);
        assertEquals("0", Settings.System.getString(resolver, "accelerometer_rotation"));
        assertEquals("1", Settings.System.getString(resolver, "user_rotation"));

        rotate.setInt(0, Orientation.Off.ordinal());
        run(rotate);
        assertEquals("1", Settings.System.getString(resolver, "accelerometer_rotation"));
    }

    @Test
    public void statusBarIconsWritesTheHiddenSlots() {
        Action icons = new Action(907);
        icons.setString(0, "alarm_clock,wifi");
        run(icons);
        assertEquals("alarm_clock,wifi", Settings.Secure.getString(resolver, "icon_blacklist"));
    }

    @Test
    public void theIconsEditorSavesThePickedSlotById() throws Exception {
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, new Intent(app, ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 907)).setup().get();
        LinearLayout fields = (LinearLayout) ((ScrollView) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        EditText slots = null;
        for (int v = 0; v < fields.getChildCount(); v++) {
            View child = fields.getChildAt(v);
            if (child instanceof EditText) slots = (EditText) child;
            else if (child instanceof Button && "...".contentEquals(((Button) child).getText())) child.performClick();
        }
        ListView list = null;
        for (int i = 0; i < 200 && list == null; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null) list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        list.performItemClick(null, 1, 1); // "Alarm clock"
        for (int i = 0; i < 200 && slots.getText().length() == 0; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alarm_clock", slots.getText().toString());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void displaySizeNeedsTheCompanionAppFromPie() {
        // Targeting Pie or later the density goes through the companion settings app, which is
        // not installed here: the action fails and says why.
        Action size = new Action(316);
        size.setInt(0, DisplaySize.Large.ordinal());
        Bundle vars = new Bundle();
        assertFalse(run(size, vars));
        assertNotNull(vars.getString("%errmsg"));
    }

    @Test
    public void ringerModeSetsTheMode() {
        Action ringer = new Action(313);
        ringer.setInt(0, AudioManager.RINGER_MODE_VIBRATE);
        run(ringer);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void smsAppWritesTheDefaultSmsApplication() {
        Action sms = new Action(252);
        sms.setApp(0, "com.example.sms", null, "Sms");
        run(sms);
        assertEquals("com.example.sms", Settings.Secure.getString(resolver, "sms_default_application"));
    }

    @Test
    public void torchTurnsTheFlashOnAndWithoutAFlashFails() {
        Action torch = new Action(511);
        torch.setSwitch(0, 1);
        Bundle vars = new Bundle();
        assertFalse(run(torch, vars));
        assertNotNull(vars.getString("%errmsg"));

        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        run(torch);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void pokeDisplayLeavesAScreenThatIsOnAsItIs() {
        Action poke = new Action(806);
        poke.setInt(0, 500);
        run(poke);
    }
}
