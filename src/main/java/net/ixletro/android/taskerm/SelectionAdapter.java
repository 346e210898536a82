package net.ixletro.android.taskerm;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows can be selected (SelectionModeCallback drives it); a selected row
 * shows its indicator.
 */
public abstract class SelectionAdapter extends BaseAdapter {
    protected Context context;
    protected final String tag;
    private final ArrayList<Integer> selected = new ArrayList<>();
    private boolean selectionMode;

    public SelectionAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void enterSelectionMode() { selectionMode = true; }

    public void exitSelectionMode() {
        selectionMode = false;
        selected.clear();
    }

    public boolean isSelected(int pos) { return selected.contains(pos); }

    public void setSelected(int pos, boolean value) {
        if (value && !isSelected(pos)) selected.add(pos);
        else if (!value) selected.remove(Integer.valueOf(pos));
    }

    public void selectAll() {
        selected.clear();
        for (int i = 0; i < getCount(); i++) selected.add(i);
    }

    public int getSelectedCount() { return selected.size(); }

    /** Positions in the order they were selected. */
    public List<Integer> getSelectedPositions() { return new ArrayList<>(selected); }

    protected void setSelectionIndicator(int pos, LinearLayout indicator) {
        if (indicator != null)
            indicator.setBackgroundColor(selectionMode && isSelected(pos) ? Colours.getAccentColour(context) : 0);
    }

    protected void applyItemTextStyle(TextView view) {
        view.setTextColor(ThemeHelper.getPrimaryTextColour(context));
    }

    public void destroy() {
        selected.clear();
        context = null;
    }
}
