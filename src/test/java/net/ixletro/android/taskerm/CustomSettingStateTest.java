package net.ixletro.android.taskerm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A profile with the Custom Setting state (186) turns active when the watched setting takes its value. */
@RunWith(RobolectricTestRunner.class)
public class CustomSettingStateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static Profile profileWithState(int enterTaskId, String type, String name, String value) {
        PackedObject state = new PackedObject(ConditionContext.getTypeName(), 1);
        state.putInt("code", 186);
        state.putString("arg0", type);
        state.putString("arg1", name);
        state.putString("arg2", value);
        PackedObject profile = new PackedObject(Profile.getTypeName(), Profile.getVersion());
        profile.putInt("id", 1);
        profile.putInt("tid0", enterTaskId);
        profile.putObject("ctx0", state);
        return new Profile(profile);
    }

    private boolean executeServiceStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null)
                if (ExecuteService.class.getName().equals(started.getComponent().getClassName())) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void theProfileRunsItsEnterTaskWhenTheSecureSettingTakesTheValue() throws Exception {
        Settings.Secure.putString(resolver, "taskerm_state", "off");
        ProfileStore store = ProfileStore.getInstance(app);
        int taskId = store.addTask(ProfileStore.createTask());
        store.profiles.put(1, profileWithState(taskId, "1", "taskerm_state", "on"));
        Robolectric.setupService(MonitorService.class);
        assertTrue(!executeServiceStarted());

        // the settings provider tells the setting's observers, as the system does on a write
        Settings.Secure.putString(resolver, "taskerm_state", "on");
        resolver.notifyChange(Settings.Secure.getUriFor("taskerm_state"), null);
        assertTrue(executeServiceStarted());
    }
}
