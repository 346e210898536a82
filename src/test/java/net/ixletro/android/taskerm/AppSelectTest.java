package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppSelectTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void picksALauncherAppAndReturnsItPacked() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        Intent start = AppSelect.createResultIntent(true, false, false, false, false, false, null, null);
        AppSelect picker = Robolectric.buildActivity(AppSelect.class, start).setup().get();
        GridView grid = picker.findViewById(R.id.target_grid);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        int pos = 0;
        while (!"com.example.notes".equals(((AppInfo) grid.getAdapter().getItem(pos)).packageName)) pos++;
        shadowOf(grid).performItemClick(pos);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AppSelectResult picked = new AppSelectResult(new PackedObject(shadowOf(picker).getResultIntent().getBundleExtra("ssc")));
        assertEquals(1, picked.count());
        assertEquals("com.example.notes", picked.getPackageName());
        assertTrue(picked.hasApp("com.example.notes", "com.example.notes.Main"));
    }
}
