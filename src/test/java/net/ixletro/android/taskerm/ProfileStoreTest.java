package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void taskWithArgumentsIsSavedAndLoadedBack() {
        Task task = ProfileStore.createTask();
        task.setName("Say <hi> & \"bye\"");
        Action action = new Action(130);
        action.setString(0, "Other task");
        action.setInt(1, 5);
        action.setBool(2, true);
        action.setSwitch(3, 2);
        action.setApp(4, "com.example", "com.example.Main", "Example");
        ActionIcon icon = new ActionIcon();
        icon.setResourceName("cust_warning", true);
        action.setIcon(5, icon);
        action.getConditions().add(new Condition(ConditionOps.ConditionOp.Matches, "%day", "mon*/tue*"));
        task.addAction(action);
        task.addAction(new Action(559));

        ProfileStore store = ProfileStore.getInstance(context);
        int id = store.addTask(task);
        assertTrue(store.save(context));

        Task loaded = ProfileStore.load(context).getTask(id);
        assertEquals(task.serialize(0).toXmlString(2), loaded.serialize(0).toXmlString(2));
        Action back = loaded.getAction(0);
        assertEquals("Say <hi> & \"bye\"", loaded.getName());
        assertEquals("Other task", back.getStringArg(0).getValue());
        assertEquals(5, back.getIntArg(1).getValue());
        assertTrue(back.getBoolArg(2).getBoolean());
        assertEquals(2, back.getBoolArg(3).getValueAsInt());
        assertEquals("com.example", back.getAppArg(4).getPackageName());
        assertEquals("%day", back.getConditions().get(0).getLhs());
        assertEquals(559, loaded.getAction(1).getCode());
    }

    @Test
    public void damagedDataFileLoadsAsEmptyData() {
        StorageUtil.writeToFile("<TaskerData sr=\"\"><Task sr=\"task1\"><id>1</Task></id></TaskerData>", new File(context.getFilesDir(), ProfileStore.DATA_FILE), false);
        assertFalse(ProfileStore.load(context).hasTask(1));
    }
}
