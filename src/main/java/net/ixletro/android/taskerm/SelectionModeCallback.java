/*
 * Drives a list's multi-choice action mode by mirroring check changes into a SelectionAdapter that
 * keeps its own selection set. Creating the mode puts the adapter into selection mode, and each
 * checked-state change toggles one position there. An empty selection finishes the mode, and
 * destroying it restores the adapter and the add button. prepareActionMode lets the add button be
 * tapped only while exactly one item is selected.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public abstract class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {
    // used to prevent evaluation of onItemCheckedStateChanged during certain operations
    private boolean listening = true;
    /**
     * Position of the first item toggled in the current mode, -1 before any; when the selection
     * shrinks to one item it moves to that item.
     */
    public int checkedPosition = -1;
    private boolean suppressed = false;
    private SelectionAdapter adapter;
    private Context c;
    private ImageView addView;
    private ImageView v;
    private ImageView w;

    public SelectionModeCallback(Context c, SelectionAdapter adapter,
                                 ImageView addView,
                                 ImageView v, ImageView w) {
        this.adapter = adapter;
        this.c = c;
        this.addView = addView;
        this.v = v;
        this.w = w;
    }

    public void selectAll(ListView lv) {
        // lock stops onItemCheckedStateChanged from toggling each row as setItemChecked fires; the
        // adapter then selects everything in one call.
        lock();

        for(int i=0; i < adapter.getCount(); i++)
            lv.setItemChecked(i, true);

        unlock();

        adapter.selectAll();
        adapter.notifyDataSetInvalidated();
    }

    protected void setSuppressed(boolean v) { suppressed = v; }
    protected boolean isSuppressed() { return suppressed; }

    public boolean prepareActionMode(ActionMode action, Menu menu, boolean updateButtons) {
        // Nothing changes until an item has been toggled. After that the menu is cleared, and with
        // updateButtons the add view is clickable only for a single selection, with its icon
        // switched on the LightDarkAB non-material theme.
        if (checkedPosition != -1) {
            menu.clear();

    		if (updateButtons) {
                addView.setClickable(isExactlyOneChecked());

                if (ThemeHelper.getTheme(c) == ThemeHelper.Theme.LightDarkAB
                        && !ThemeHelper.isMaterialTheme()) {
                    addView.setImageResource(isExactlyOneChecked() ? R.drawable.hd_content_new : R.drawable.hl_content_new);
                }
    		}
        }

        return true;
    }
 
    public void unlock() { listening = true; }
    public void lock() { listening = false; }

    public SelectionAdapter getAdapter() { return adapter; }
    public boolean isExactlyOneChecked() { return adapter.getSelectedCount() == 1; }

   	public boolean onCreateActionMode(ActionMode action, Menu menu) {
        checkedPosition = -1;
   		adapter.enterSelectionMode();
   		return true;
   	}

   	public void onDestroyActionMode(ActionMode action) {
   		adapter.exitSelectionMode();
   		adapter.notifyDataSetInvalidated();

        addView.setClickable(true);

        int backgroundIndex = ThemeHelper.getThemedIconId(c, R.attr.drawableImageSelectIndicator);
        if (!ThemeHelper.isMaterialTheme()) {
            addView.setBackgroundResource(backgroundIndex);
        }

        if (v != null)
            v.setBackgroundResource(backgroundIndex);
        if (w != null)
            w.setBackgroundResource(backgroundIndex);

        if (ThemeHelper.getTheme(c) == ThemeHelper.Theme.LightDarkAB
                && !ThemeHelper.isMaterialTheme()) {
            addView.setImageResource(ThemeHelper.getThemedIconId(c, R.attr.iconAdd));
        }
    }

    public void onItemCheckedStateChanged(ActionMode action, int position, long id, boolean ignore) {
        if (!listening)
            return;

        if (checkedPosition == -1)
            checkedPosition = position;

        // The adapter's stored state is flipped rather than set from the list's flag, so the
        // adapter stays the record of what is selected.
        adapter.setSelected(position, !adapter.isSelected(position));

        adapter.notifyDataSetInvalidated();

        List<Integer> records = adapter.getSelectedPositions();
        // Selecting 3 then 7 leaves checkedPosition at 3; unchecking 3 leaves one record, so it
        // becomes 7. Unchecking the last item finishes the action mode.
        if (records.size() == 0) {
            action.finish();
        } else {
            if (records.size() == 1 && checkedPosition != -1) {
                checkedPosition = records.get(0);
            }

            action.invalidate();
        }
    }
}
