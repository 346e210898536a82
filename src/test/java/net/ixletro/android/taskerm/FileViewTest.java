package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheRunLogOldestFirstWithEachEntrysType() {
        File log = new File(app.getFilesDir(), "runlog.txt");
        assertTrue(StorageUtil.writeToFile("run log\n"
                + "20261216 10:00:00 T Running 1.12 Lights\n"
                + "20261216 10:00:01 A OK 1.12 Stay On\n"
                + "20261216 10:00:02 E Stop -\n", log, false));

        FileView view = new FileView(app);
        view.setFile(log);

        assertEquals(3, view.getAdapter().getCount());
        assertEquals("Lights", view.getLine(0));
        assertEquals(RunLog.EntryType.Task, view.getEntryType(0));
        assertEquals("12", view.getEntryId(0));
        assertEquals("Stay On", view.getLine(1));
        assertEquals(RunLog.EntryType.ExeStatus, view.getEntryType(2));
    }
}
