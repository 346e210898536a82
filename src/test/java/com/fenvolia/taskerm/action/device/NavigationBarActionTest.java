package com.fenvolia.taskerm.action.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.fenvolia.taskerm.navigationbar.ActivityReceiveKey;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionIcon;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Action 329 writes sysui_nav_bar from its three slots (a task key becomes a key with the task's
 * icon); a layout that isn't valid clears the setting. A key press runs the key's task, or with
 * several tasks the one its count of quick presses names.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ExecuteService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        service = Robolectric.setupService(ExecuteService.class);
    }

    private boolean run(String left, String center, String right, Bundle vars) {
        Action bar = new Action(329);
        bar.setString(0, left);
        bar.setString(1, center);
        bar.setString(2, right);
        Task task = ProfileStore.createTask();
        task.addAction(bar);
        return service.runTask(task, vars);
    }

    @Test
    public void taskKeysBecomeKeysWithTheTasksIcon() throws Exception {
        Task lights = ProfileStore.createTask();
        lights.setName("Lights");
        lights.setIcon(new ActionIcon("cust_warning"));
        ProfileStore.getInstance(app).addTask(lights);
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run("back[1.0]", "task(Lights)[1.0]", "recent[1.0]", vars));
        assertEquals("pin[0.0000001],back[1.0];key(64:content://net.ixletro.android.taskerm.iconprovider//task/Lights)[1.0];recent[1.0]",
                Settings.Secure.getString(app.getContentResolver(), "sysui_nav_bar"));
        // the bar loads the key's icon from the app's provider: the task's icon as a 24dp PNG
        try (InputStream icon = app.getContentResolver().openInputStream(
                Uri.parse("content://net.ixletro.android.taskerm.iconprovider//task/Lights"))) {
            Bitmap bitmap = BitmapFactory.decodeStream(icon);
            assertEquals(Math.round(24 * app.getResources().getDisplayMetrics().density), bitmap.getWidth());
        }
    }

    /** A stored task that writes value into a Global setting. */
    private void storeTask(String name, String value) {
        Action set = new Action(820);
        set.setInt(0, 0);
        set.getIntArg(0).setValue(value);
        Task task = ProfileStore.createTask();
        task.setName(name);
        task.addAction(set);
        ProfileStore.getInstance(app).addTask(task);
    }

    /** The system starts the app of a key's category; the task it queues runs in the service. */
    private String press(String category, int times) throws InterruptedException {
        Intent key = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category);
        ActivityController<ActivityReceiveKey> activity = Robolectric.buildActivity(ActivityReceiveKey.class, key).create();
        for (int i = 1; i < times; i++) activity.newIntent(key);
        Settings.Global.putString(app.getContentResolver(), "stay_on_while_plugged_in", "0");
        for (int i = 0; i < 60 && "0".equals(Settings.Global.getString(app.getContentResolver(), "stay_on_while_plugged_in")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            service.onStartCommand(null, 0, i);
            Thread.sleep(50);
        }
        return Settings.Global.getString(app.getContentResolver(), "stay_on_while_plugged_in");
    }

    @Test
    public void aKeyPressRunsItsTaskAndTwoQuickPressesTheSecondTask() throws InterruptedException {
        storeTask("key one", "1");
        storeTask("one tap", "2");
        storeTask("two taps", "3");
        Bundle vars = new Bundle();
        assertTrue(vars.getString("%errmsg"), run("back[1.0]", "task(key one)[1.0]", "task(one tap=:=two taps)[1.0]", vars));
        assertEquals("1", press(Intent.CATEGORY_APP_BROWSER, 1));
        assertEquals("3", press(Intent.CATEGORY_APP_EMAIL, 2));
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    @Test
    public void theEditorAddsAPickedTaskKeyToASlot() {
        storeTask("Lights", "1");
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class,
                new Intent(app, ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 329)).setup().get();
        List<EditText> slots = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        collect(edit.findViewById(android.R.id.content), EditText.class, slots);
        collect(edit.findViewById(android.R.id.content), Button.class, buttons);
        slots.get(1).setText("back[1.0]");
        buttons.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ListView> lists = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, lists);
        ListView keys = lists.get(0);
        // the bar's named keys come first, then the tasks
        assertEquals("back", keys.getAdapter().getItem(0).toString());
        int lights = 0;
        while (!"Task: Lights".equals(keys.getAdapter().getItem(lights).toString())) lights++;
        keys.performItemClick(null, lights, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("back[1.0],task(Lights)[1.0]", slots.get(1).getText().toString());
    }

    @Test
    public void anInvalidLayoutResetsTheBar() {
        Settings.Secure.putString(app.getContentResolver(), "sysui_nav_bar", "before");
        run("back[1.0", "home", "recent", new Bundle());
        assertNull(Settings.Secure.getString(app.getContentResolver(), "sysui_nav_bar"));
    }
}
