package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Picks the task for a widget or shortcut: the named tasks in a list, the picked one's icon
 * above it (a tap on the icon picks an image for it).
 */
public class MacroEditView extends LinearLayout {
    private static final int MENU_ID_RESELECT = 101;
    private static final int REQUEST_ICON = 301;

    /** How the screen that holds the view ends. */
    public interface MacroEditListener {
        void onAccept();
        void onCancel();
        void onDismiss();
    }

    private Activity activity;
    private MacroEditListener listener;
    private final ImageView iconView;
    private final ListView taskList;
    private Task selected;
    private boolean editingExisting;
    private int mode, flags, defaultIconRes, imageSelectFlags;

    public MacroEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        iconView.setOnClickListener(v -> pickIcon());
        addView(iconView, new LayoutParams(StorageUtil.dpToPx(48), StorageUtil.dpToPx(48)));
        taskList = new ListView(context);
        addView(taskList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // a timer widget's configure screen shows it (its time), below the list
        Button countdown = new Button(context);
        countdown.setId(R.id.button_left_one);
        countdown.setVisibility(GONE);
        addView(countdown);
    }

    /** Lists the named tasks under the title titleRes; flags are the caller's options. */
    public void init(Activity activity, MacroEditListener listener, int titleRes, int flags) {
        this.activity = activity;
        this.listener = listener;
        this.flags = flags;
        activity.setTitle(titleRes);
        String[] names = ProfileStore.getInstance(activity).getTaskNames();
        taskList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        taskList.setOnItemClickListener((parent, view, position, id) ->
                setTask(new Task(ProfileStore.getInstance(activity).getTaskByName(names[position]).serialize(0)), -1));
    }

    /** Shows task as the pick (a copy, so changes stay here); null keeps the list. */
    public void setTask(Task task, int index) {
        if (task == null) return;
        if (selected == null && index != -1) editingExisting = true;
        selected = task;
        if (selected.getIcon().isEmpty() && defaultIconRes != 0)
            selected.setIcon(new ActionIcon(getResources(), defaultIconRes));
        iconView.setImageDrawable(selected.getIcon().getDrawable(getContext()));
        taskList.setVisibility(GONE);
    }

    public boolean isValid(boolean showError) {
        if (selected == null && showError) StorageUtil.showMessage(getContext(), R.string.ml_reselect_task);
        return selected != null;
    }

    public Task getSelected() { return selected; }

    public int getSelectedNoActions() { return selected == null ? 0 : selected.getActionCount(); }

    /** Drops the picked icon so the user picks one again. */
    public void resetIconSelection() {
        if (selected != null) selected.setIcon(defaultIconRes == 0 ? new ActionIcon() : new ActionIcon(getResources(), defaultIconRes));
        iconView.setImageDrawable(selected == null ? null : selected.getIcon().getDrawable(getContext()));
    }

    public boolean isEditingExisting() { return editingExisting; }

    public void setMode(int mode) { this.mode = mode; }

    public void setDefaultIconResource(int resId) { defaultIconRes = resId; }

    public void setTaskIconImageSelectFlags(int flags) { imageSelectFlags = flags; }

    private void pickIcon() {
        if (activity != null && selected != null)
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ICON);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ICON || resultCode != Activity.RESULT_OK || data == null || selected == null) return;
        ActionIcon icon = new ActionIcon();
        if (icon.loadFromUri(getContext().getContentResolver(), data.getData())) {
            selected.setIcon(icon);
            iconView.setImageDrawable(icon.getDrawable(getContext()));
        }
    }

    public void addMenuItems(Menu menu) {
        if (selected != null && !editingExisting) MenuItems.addReselectTask(getContext(), MENU_ID_RESELECT, menu);
    }

    /** Reselect shows the list again; other items aren't the view's. */
    public boolean handleOptionsItem(MenuItem item, String helpDoc) {
        if (item.getItemId() != MENU_ID_RESELECT) return false;
        selected = null;
        iconView.setImageDrawable(null);
        taskList.setVisibility(VISIBLE);
        return true;
    }

    public void release() {
        activity = null;
        listener = null;
        selected = null;
        removeAllViews();
    }
}
