package com.fenvolia.taskerm.action.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.fenvolia.taskerm.keyboard.InputMethodServiceTasker;

import java.util.ArrayList;
import java.util.List;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Action 328 makes the app's keyboard the default, types through the connection the system binds
 * to it, outputs the field's text as %kb_ variables and gives the user's keyboard back.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final EditText field = new EditText(app);
    /** The key events the field's connection was sent. */
    private final List<KeyEvent> keys = new ArrayList<>();
    /** Whether the field has closed its connection, which then refuses every key. */
    private boolean connectionClosed;

    private Bundle type(String commands) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        Settings.Secure.putString(resolver, "default_input_method", "com.example.keys/.Keyboard");
        ExecuteService service = Robolectric.setupService(ExecuteService.class);
        Action keyboard = new Action(328);
        keyboard.setString(1, commands);
        keyboard.setInt(2, 50);
        keyboard.setBool(3, false);
        Task task = ProfileStore.createTask();
        task.addAction(keyboard);
        Bundle vars = new Bundle();
        boolean[] ok = new boolean[1];
        Thread runner = new Thread(() -> ok[0] = service.runTask(task, vars));
        runner.start();

        // The host binds the keyboard once it is the default: the field's connection goes to it.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(new EditorInfo()), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                keys.add(event);
                // The system's connection to a keyboard answers true for a key it delivers.
                super.sendKeyEvent(event);
                return !connectionClosed;
            }
        };
        InputMethodServiceTasker ime = Robolectric.setupService(InputMethodServiceTasker.class);
        String ours = new ComponentName(app, InputMethodServiceTasker.class).flattenToString();
        while (runner.isAlive()) {
            if (ours.equals(Settings.Secure.getString(resolver, "default_input_method"))) {
                ReflectionHelpers.setField(ime, "mInputConnection", connection);
                ime.onBindInput();
            }
            runner.join(100);
        }
        assertEquals(vars.getString("%errmsg"), !connectionClosed, ok[0]);
        // a failed action leaves the app's keyboard for the next call to restore the user's
        if (!connectionClosed) assertEquals("com.example.keys/.Keyboard", Settings.Secure.getString(resolver, "default_input_method"));
        return vars;
    }

    @Test
    public void typesThroughTheAppsKeyboardAndRestoresTheUsersOne() throws Exception {
        Bundle vars = type("write(hello),cursor(0),write(>)");
        assertEquals(">hello", field.getText().toString());
        assertEquals(">hello", vars.getString("%kb_text"));
        assertEquals("hello", vars.getString("%kb_text_after_cursor"));
    }

    @Test
    public void skipsAnUnknownFunctionAndPressesKeysWithTheirModifiers() throws Exception {
        type("write(a),shout(b),Control+a,Shift+Alt+'66'");
        assertEquals("a", field.getText().toString());
        assertEquals(KeyEvent.KEYCODE_A, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.META_CTRL_ON, keys.get(0).getMetaState());
        KeyEvent last = keys.get(keys.size() - 1);
        assertEquals(KeyEvent.KEYCODE_ENTER, last.getKeyCode());
        assertEquals(KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON, last.getMetaState());
    }

    @Test
    public void aKeyThatAClosedConnectionRefusesFailsTheAction() throws Exception {
        connectionClosed = true;
        type("write(a),Control+a");
        assertEquals(KeyEvent.KEYCODE_A, keys.get(0).getKeyCode());
    }
}
