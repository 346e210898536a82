package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvolia.taskerm.backup.GenericActionBackupToGoogleDrive;
import com.fenvolia.taskerm.datashare.export.DataShareExport;
import com.fenvolia.taskerm.datashare.export.ShareExtras;
import com.fenvolia.taskerm.helper.LicenceHelper;
import com.fenvolia.taskerm.helper.ResultCallback;
import com.fenvolia.taskerm.settingsui.ActivitySettings;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.DebugReportsKt;
import com.fenvolia.taskerm.util.PermissionChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher screen: checks the licence, then shows the profiles and tasks under two tabs.
 */
public class Main extends Activity implements ResultCallback {
    static final int MENU_NEW_TASK = 1, MENU_RUN = 2, MENU_EDIT_ACTION = 3, MENU_PROPERTIES = 4,
            MENU_LOCK = 5, MENU_UNLOCK = 6, MENU_SETTINGS = 7, MENU_LICENCE = 8, MENU_SHARE = 9,
            MENU_BACKUP = 10, MENU_RESTORE = 11, MENU_DRIVE_BACKUPS = 12, MENU_SHARE_PROJECT = 13, MENU_RUN_LOG = 14;
    static final String BACKUP_FILE = "backup.xml";
    static final int REQUEST_EDIT_ACTION = 1, REQUEST_SHARE = 2;

    private LicenceHelper licenceHelper;
    private TabBar tabBar;
    private ProfileListAdapter profileAdapter;
    private ArrayAdapter<String> taskAdapter;
    private final ArrayList<Task> tasks = new ArrayList<>();
    private ListView profileList, taskList;
    private Task selectedTask;
    /** The task, profile or project whose share screen is open. */
    private ExportableItem sharing;

    /**
     * The modern look (tinted icons and headers) is on unless the user turned it off.
     */
    public static boolean isModernUi(Context context) {
        return StorageUtil.getPrefs(context).getBoolean("mUi", true);
    }

    public static Intent getBatteryOptimizationsIntent(Context context) {
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ProfileStore store = ProfileStore.getInstance(this);

        tabBar = TabBar.create(this, (RelativeLayout) findViewById(R.id.tab_bar), 0, 0, 0);
        tabBar.addTab(this, false);
        tabBar.setTabText(0, AppResources.getString(this, R.string.word_profiles));
        tabBar.addTab(this, false);
        tabBar.setTabText(1, AppResources.getString(this, R.string.word_tasks));
        tabBar.setListener(new TabBar.TabListener() {
            public boolean onTabPress(int index) { return false; }
            public void onTabSelecting(int index) { }
            public boolean onTabSwap(int from, int to) { showTab(to); return true; }
            public void onScrollStart(boolean start) { }
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) { }
            public void onDrag(int index, int dir, boolean drop) { }
            public void onTabLongClick(int index) { }
        });

        profileList = findViewById(R.id.profile_list);
        profileAdapter = new ProfileListAdapter(this, store, 0, Profile.Source.User);
        profileList.setAdapter(profileAdapter);
        profileAdapter.refresh("onCreate", Profile.Source.User, null);
        profileAdapter.setListeners((list, type, pos) -> onProfileClick((Profile) profileAdapter.getItem(pos), type),
                (v, pos, scType, longClick) -> editContext((Profile) profileAdapter.getItem(pos), scType), null,
                (list, pos, action, x, y, taskAllowed, reportActionUp) -> false);
        ImageView addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(v -> newTask());
        profileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        profileList.setMultiChoiceModeListener(new SelectionModeCallback(this, profileAdapter, addButton, null, null) {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                boolean changed = prepareActionMode(mode, menu, true);
                if (isExactlyOneChecked()) menu.add(Menu.NONE, MENU_SHARE, 0, AppResources.getString(Main.this, R.string.word_share));
                return changed;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() != MENU_SHARE || !isExactlyOneChecked()) return false;
                share((Profile) profileAdapter.getItem(profileAdapter.getSelectedPositions().get(0)));
                mode.finish();
                return true;
            }
        });

        taskList = findViewById(R.id.task_list);
        taskAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
        taskList.setAdapter(taskAdapter);
        taskList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        taskList.setOnItemClickListener((parent, view, pos, id) -> selectedTask = tasks.get(pos));
        refreshTasks();
        showTab(0);

        licenceHelper = new LicenceHelper(this);
        licenceHelper.checkLicence();
        licenceHelper.askAndRun(R.string.tip_battery_optimizations,
                () -> !((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName()),
                () -> startActivity(getBatteryOptimizationsIntent(this)), null, true);
        if (!StorageUtil.hasAcceptedDisclaimer(this))
            new AlertDialog.Builder(this).setTitle(R.string.f_accept_disclaimer).setMessage(R.string.dc_disclaimer)
                    .setPositiveButton(R.string.button_label_ok, (d, w) -> StorageUtil.getStatePrefs(this).edit().putBoolean("dscl", true).commit())
                    .setNegativeButton(R.string.button_label_cancel, null).show();
    }

    void showTab(int index) {
        tabBar.setSelectedTab(index);
        profileList.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        taskList.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    /** The stored tasks, named or by id. */
    void refreshTasks() {
        tasks.clear();
        tasks.addAll(ProfileStore.getInstance(this).getTasks(0));
        taskAdapter.clear();
        for (Task t : tasks) taskAdapter.add(t.isNamed() ? t.getName() : "#" + t.getId());
    }

    /** Asks for a name and stores an empty task under it. */
    void newTask() {
        NewTaskDialog.newInstance(this, new Handler(Looper.getMainLooper(), msg -> {
            String name = msg.getData().getString("trim_text");
            if (msg.what == 0 && name != null && name.length() > 0) {
                Task task = ProfileStore.createTask();
                task.setName(name);
                ProfileStore store = ProfileStore.getInstance(this);
                store.addTask(task);
                store.save(this);
                refreshTasks();
                showTab(1);
            }
            return true;
        }), false, false).show(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItems.addMenuItemWithIcon(this, MENU_NEW_TASK, menu, R.string.dialog_title_new_macro, R.attr.iconAdd);
        MenuItems.addPlay(this, MENU_RUN, menu);
        MenuItems.addEditElement(this, MENU_EDIT_ACTION, menu);
        MenuItems.addProperties(this, MENU_PROPERTIES, menu);
        if (UiLockDialog.isLocked()) MenuItems.addUnlock(this, MENU_UNLOCK, false, menu);
        else MenuItems.addLock(this, MENU_LOCK, false, menu);
        menu.add(Menu.NONE, MENU_SHARE, 0, AppResources.getString(this, R.string.word_share));
        menu.add(Menu.NONE, MENU_SHARE_PROJECT, 0, AppResources.getString(this, R.string.ml_share_project));
        menu.add(Menu.NONE, MENU_BACKUP, 0, AppResources.getString(this, R.string.an_data_backup));
        menu.add(Menu.NONE, MENU_RESTORE, 0, AppResources.getString(this, R.string.ml_restore_from_google_drive));
        menu.add(Menu.NONE, MENU_DRIVE_BACKUPS, 0, AppResources.getString(this, R.string.ml_google_drive_daily_backups));
        menu.add(Menu.NONE, MENU_RUN_LOG, 0, AppResources.getString(this, R.string.ml_run_log));
        menu.add(Menu.NONE, MENU_SETTINGS, 0, AppResources.getString(this, R.string.dialog_title_setting));
        menu.add(Menu.NONE, MENU_LICENCE, 0, AppResources.getString(this, R.string.ml_licence_key));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_NEW_TASK: newTask(); break;
            case MENU_RUN: if (selectedTask != null) ExecuteService.runTask(this, selectedTask); break;
            case MENU_EDIT_ACTION:
                if (selectedTask != null && selectedTask.getActionCount() > 0)
                    startActivityForResult(new Intent(this, ActionEdit.class)
                            .putExtra(ActionEdit.EXTRA_ACTION, selectedTask.getAction(0).getBundleString(0)), REQUEST_EDIT_ACTION);
                break;
            case MENU_PROPERTIES: if (selectedTask != null) showProperties(selectedTask); break;
            case MENU_LOCK: UiLockDialog.lock(); invalidateOptionsMenu(); break;
            case MENU_UNLOCK:
                UiLockDialog.createLockDialog(this, new Handler(Looper.getMainLooper(), msg -> {
                    invalidateOptionsMenu();
                    return true;
                })).show(this);
                break;
            case MENU_SHARE: if (selectedTask != null) share(selectedTask); break;
            case MENU_SHARE_PROJECT: share(shownProject()); break;
            case MENU_BACKUP: backup(); break;
            case MENU_RESTORE: restoreFromDrive(); break;
            case MENU_DRIVE_BACKUPS: DebugReportsKt.enableDriveBackupWithoutCallback(this); break;
            case MENU_RUN_LOG: startActivity(new Intent(this, RunLogView.class)); break;
            case MENU_SETTINGS: startActivity(new Intent(this, ActivitySettings.class)); break;
            case MENU_LICENCE: askLicenceKey(); break;
            default: return false;
        }
        return true;
    }

    /** The switch (type 0) enables or disables the profile and saves it; the name (2) opens its first context. */
    void onProfileClick(Profile profile, int type) {
        if (type == 0) {
            if (profile.isEnabled()) profile.disable();
            else profile.enable();
            ProfileStore.getInstance(this).save(this);
            MonitorService.requestUpdate(this);
        } else if (type == 2 && profile.getSubContextCount() > 0)
            editContext(profile, profile.getSubContext(0).getType());
    }

    /** Opens the editor of a profile's event (type 7) or state (4 to 6). */
    void editContext(Profile profile, int scType) {
        Class<?> editor = scType == 7 ? EventEdit.class : scType >= 4 && scType <= 6 ? StateEdit.class : null;
        if (editor != null)
            startActivity(new Intent(this, editor).putExtra(ContextEdit.EXTRA_PROFILE, profile.getId()).putExtra(ContextEdit.EXTRA_TYPE, scType));
    }

    void showProperties(final Task task) {
        TaskPropertiesDialog.newInstance(this, new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0) {
                task.setPriority(msg.getData().getInt("p"));
                task.setCollision(msg.getData().getInt("c"));
                task.setStayAwake(msg.getData().getBoolean("s"));
                ProfileStore.getInstance(this).save(this);
            }
            return true;
        }), task.getPriority(), task.getCollision(), task.isStayAwake()).showInActivity(this);
    }

    /** Opens the share screen for item; its result shares it (onActivityResult). */
    void share(ExportableItem item) {
        sharing = item;
        DataShareExport.INSTANCE.exportItem(this, item, ProfileStore.getInstance(this), REQUEST_SHARE, false);
    }

    /** The project the lists show: the unfiled one, holding all their profiles and tasks, named after the app until it has a name. */
    TaskerProject shownProject() {
        ProfileStore store = ProfileStore.getInstance(this);
        TaskerProject project = store.getProject(0);
        project.getTaskIds().addAll(store.getMacroIDSet());
        project.getProfileIds().addAll(store.getProfileIds());
        if (project.getName() == null) project.setName(AppResources.getString(this, R.string.app_name));
        return project;
    }

    /** Backs the data up to its file, then offers to back it up to Google Drive too. */
    void backup() {
        ProfileStore.getInstance(this).backup(getFilesDir(), BACKUP_FILE);
        GenericActionBackupToGoogleDrive.backupToGoogleDrive(this, BACKUP_FILE).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { if (result instanceof FailureResult) StorageUtil.showMessage(this, ((FailureResult) result).getMessage()); },
                        error -> StorageUtil.showMessage(this, String.valueOf(error.getMessage())));
    }

    /** Picks a backup on Google Drive and makes it the app's data. */
    void restoreFromDrive() {
        GenericActionBackupToGoogleDrive.restoreFromGoogleDrive(this).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (!result.isSuccess() || result.getPayload() == null) return;
            StorageUtil.writeToFile(result.getPayload(), new File(getFilesDir(), ProfileStore.DATA_FILE), false);
            ProfileStore.load(this);
            MonitorService.requestUpdate(this);
            recreate();
        }, error -> StorageUtil.showMessage(this, String.valueOf(error.getMessage())));
    }

    /** Asks for the licence key and has the licence server validate it. */
    void askLicenceKey() {
        TextInputDialog.newInstanceFromResources(this, new Handler(Looper.getMainLooper(), msg -> {
            String key = msg.getData().getString("trim_text");
            if (msg.what == 0 && key != null && key.length() > 0)
                new LicenceCheckTask(this, 0, true, null).execute(LicenceCheckTask.buildUrl(key, 0));
            return true;
        }), R.string.ml_licence_key, "", R.string.button_label_ok, R.string.button_label_cancel, -1, 289).show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_ACTION && resultCode == RESULT_OK && data != null && selectedTask != null) {
            selectedTask.getActions().set(0, new Action(new PackedObject(data.getStringExtra(ActionEdit.EXTRA_ACTION))));
            ProfileStore.getInstance(this).save(this);
        } else if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK && data != null && sharing != null) {
            // The description and launch task stay with the item, for the next share and for the importer.
            sharing.setShareExtras(ShareExtras.parseBundle(new PackedObject(data.getBundleExtra(DataShareExport.INSTANCE.getImportExtraKey()))));
            ProfileStore store = ProfileStore.getInstance(this);
            store.save(this);
            DataShareExport.INSTANCE.shareItem(this, store, sharing, sharing.getShareExtras());
        }
    }

    @Override
    public void onResult(PermissionChecker checker, FailureResult result) {
        StorageUtil.showMessage(this, result.getMessage());
    }

    @Override
    protected void onDestroy() {
        licenceHelper.dispose();
        profileAdapter.destroy();
        tabBar.release();
        super.onDestroy();
    }
}
