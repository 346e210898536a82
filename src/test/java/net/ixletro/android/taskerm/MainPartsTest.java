package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Behind the licence check (Main closes without a licence): the screen's parts, each started
 * on its own in an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPartsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private ActivityController<Main> main;

    /** A started Main closes, so its licence check shows nothing in a later test. */
    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void listsShowStoredProfilesAndTasks() {
        String xml = "<TaskerData sr=\"\" ve=\"1\">"
                + "<Task sr=\"task1\" ve=\"1\"><id>1</id><name>Greet</name></Task>"
                + "<Profile sr=\"prof2\" ve=\"1\"><id>2</id><name>Home</name><tid0>1</tid0>"
                + "<Event sr=\"ctx0\" ve=\"1\"><code>2075</code></Event></Profile></TaskerData>";
        assertTrue(StorageUtil.writeToFile(xml, new File(activity.getFilesDir(), ProfileStore.DATA_FILE), false));
        ProfileStore store = ProfileStore.load(activity);

        ProfileListAdapter adapter = new ProfileListAdapter(activity, store, 0, Profile.Source.User);
        adapter.refresh("test", Profile.Source.User, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        android.view.View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Home", ((TextView) row.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Greet", ((TextView) row.findViewById(R.id.task_text_one_line_one)).getText().toString());
        assertEquals("Greet", store.getTask(1).getName());
    }

    @Test
    public void newTaskDialogAnswersWithTheName() {
        final String[] name = new String[1];
        NewTaskDialog.newInstance(activity, new Handler(Looper.getMainLooper(), msg -> {
            name[0] = msg.getData().getString("trim_text");
            return true;
        }), false, false).show(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(" Backup ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Backup", name[0]);
    }

    @Test
    public void lockCodeLocksAndUnlocks() throws InterruptedException {
        StorageUtil.getPrefs(activity).edit().putString("lcD", "1234").commit();
        UiLockDialog.lock();
        assertTrue(UiLockDialog.isLockRequired(activity));

        enterCode("9999");
        assertTrue(UiLockDialog.isLocked());
        // A wrong code makes the next try wait a second (failures squared, by the wall clock).
        Thread.sleep(1100);
        enterCode("1234");
        assertFalse(UiLockDialog.isLocked());
    }

    private void enterCode(String code) {
        UiLockDialog.createLockDialog(activity, new Handler(Looper.getMainLooper())).show(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        TextView input = findEditText(dialog.getWindow().getDecorView());
        input.setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTaskRunShowsItsLinesInTheRunLogScreen() {
        Task task = ProfileStore.createTask();
        task.setName("Pause");
        task.addAction(new Action(30));
        Action perform = new Action(ExecuteService.CODE_PERFORM_TASK);
        perform.setString(0, "missing");
        task.addAction(perform);
        // the task runner, as Main's Run item starts it; then the screen its Run log item opens
        Robolectric.setupService(ExecuteService.class).runTask(task, new android.os.Bundle());
        Main main = startMainWithProfile();
        assertTrue(Shadows.shadowOf(main).clickMenuItem(Main.MENU_RUN_LOG));
        RunLogView screen = Robolectric.buildActivity(RunLogView.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        FileView view = screen.findViewById(R.id.file_view);

        assertEquals(4, view.getAdapter().getCount());
        assertEquals("Pause", view.getLine(0));
        assertEquals(Task.Status.Running.toString(), statusShown(view, 0));
        assertEquals(new Action(30).getName(), view.getLine(1));
        assertEquals(RunLog.EntryType.Action, view.getEntryType(2));
        assertEquals("Err", statusShown(view, 2));
        assertEquals(Task.Status.ExitErr.toString(), statusShown(view, 3));

        ((EditText) screen.findViewById(R.id.filter)).setText("err");
        assertEquals(null, statusShown(view, 1));
        assertEquals("Err", statusShown(view, 2));
        ((CheckBox) screen.findViewById(R.id.want_actions)).setChecked(false);
        assertEquals(null, statusShown(view, 2));
        assertEquals(Task.Status.ExitErr.toString(), statusShown(view, 3));
    }

    /** The status a row of the run log shows, or null when its entry is hidden. */
    private static String statusShown(FileView view, int pos) {
        TextView status = view.getAdapter().getView(pos, null, view).findViewById(R.id.status);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : null;
    }

    /** Main over one stored profile (event 2075), started as the launcher starts it; the licence check closes it later. */
    private Main startMainWithProfile() {
        String xml = "<TaskerData sr=\"\" ve=\"1\"><Profile sr=\"prof2\" ve=\"1\"><id>2</id><name>Home</name>"
                + "<Event sr=\"ctx0\" ve=\"1\"><code>2075</code></Event></Profile></TaskerData>";
        assertTrue(StorageUtil.writeToFile(xml, new File(activity.getFilesDir(), ProfileStore.DATA_FILE), false));
        ProfileStore.load(activity);
        return startMain();
    }

    /** Main over the stored data, started as the launcher starts it. */
    private Main startMain() {
        main = Robolectric.buildActivity(Main.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static android.view.View profileRow(Main main) {
        return ((ListView) main.findViewById(R.id.profile_list)).getChildAt(0);
    }

    @Test
    public void tappingAProfilesNameOpensItsEvent() {
        Main main = startMainWithProfile();
        TextView name = profileRow(main).findViewById(R.id.profile_name);
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent editor = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EventEdit.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra(ContextEdit.EXTRA_PROFILE, -1));
    }

    @Test
    public void shareProjectOpensTheShareScreenForTheProjectTheListsShow() throws InterruptedException {
        Main main = startMainWithProfile();
        assertTrue(Shadows.shadowOf(main).clickMenuItem(Main.MENU_SHARE_PROJECT));
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if ((share = Shadows.shadowOf(main).getNextStartedActivity()) == null) Thread.sleep(50);
        }
        assertEquals(com.fenvolia.taskerm.datashare.export.ShareDataConfig.class.getName(), share.getComponent().getClassName());
        assertTrue(ProfileStore.getInstance(main).getProject(0).getProfileIds().contains(2));
    }

    @Test
    public void flippingAProfilesSwitchDisablesItAndSavesIt() {
        Main main = startMainWithProfile();
        profileRow(main).findViewById(R.id.button_enabled).performClick();
        assertFalse(ProfileStore.getInstance(main).getProfile(2).isEnabled());
        assertFalse(ProfileStore.load(main).getProfile(2).isEnabled());
    }

    @Test
    public void aTaskStartedAgainWhileItRunsFollowsTheCollisionChosenInItsProperties() throws InterruptedException {
        // the task lines of two starts for each choice: abort new, abort existing, run both
        String[] expected = {"Running ExitOK", "Running Running ExitErr ExitOK", "Running Running ExitOK ExitOK"};
        Task task = ProfileStore.createTask();
        task.setName("Slow");
        // ahead of tasks that earlier tests left waiting
        task.setPriority(9);
        for (int i = 0; i < 2; i++) {
            Action wait = new Action(30);
            wait.setInt(0, 300);
            task.addAction(wait);
        }
        new File(activity.getFilesDir(), ProfileStore.DATA_FILE).delete();
        ProfileStore.load(activity).addTask(task);
        Main main = startMain();
        ListView tasks = main.findViewById(R.id.task_list);
        tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
        org.robolectric.android.controller.ServiceController<ExecuteService> service = Robolectric.buildService(ExecuteService.class).create();
        for (int choice = 0; choice < 3; choice++) {
            assertTrue(Shadows.shadowOf(main).clickMenuItem(Main.MENU_PROPERTIES));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = null;
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (shown.isShowing() && shown.findViewById(R.id.collision_spinner) != null) dialog = (AlertDialog) shown;
            Spinner choices = dialog.findViewById(R.id.collision_spinner);
            assertEquals(3, choices.getCount());
            choices.setSelection(choice);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            RunLog.getFile(main).delete();
            assertTrue(Shadows.shadowOf(main).clickMenuItem(Main.MENU_RUN));
            service.startCommand(0, 2 * choice + 1);
            for (int i = 0; i < 100 && !ExecuteService.getRunningTaskNames().contains("Slow"); i++) Thread.sleep(10);
            assertTrue(Shadows.shadowOf(main).clickMenuItem(Main.MENU_RUN));
            service.startCommand(0, 2 * choice + 2);
            String lines = "";
            for (int i = 0; i < 300 && lines.split(" ").length < expected[choice].split(" ").length; i++) {
                Thread.sleep(10);
                lines = taskLines(main);
            }
            Thread.sleep(400);
            assertEquals(expected[choice], taskLines(main));
        }
    }

    /** The statuses of the run log's lines for the task Slow, in order. */
    private static String taskLines(Context context) {
        StringBuilder statuses = new StringBuilder();
        for (String line : StorageUtil.readFile(RunLog.getFile(context)).split("\n"))
            if (line.endsWith(" Slow") && line.split(" ")[2].equals("T")) statuses.append(statuses.length() > 0 ? " " : "").append(line.split(" ")[3]);
        return statuses.toString();
    }

    @Test
    public void actionBarIconsAreDistinctPlaceholders() {
        Main main = startMainWithProfile();
        Set<Integer> icons = new HashSet<>();
        for (int attr : new int[] { R.attr.iconAdd, R.attr.iconPlayAB, R.attr.iconSortTwoAB, R.attr.iconPrefsAB, R.attr.iconLockedAB, R.attr.iconUnlockedAB })
            icons.add(ThemeHelper.getThemedIconId(main, attr));
        assertEquals(6, icons.size());
        assertFalse(icons.contains(R.drawable.cust_warning));
    }

    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
