/*
 * A single-choice dialog of labels, each with an optional icon, detail line and text colour, that
 * reports the picked row to a Handler: what 1 for a tap, 2 for a long press and 99 on cancel, with
 * the arguments plus the label and its index. Callers build it with newInstance, chain setters,
 * then call show. Options sit in the arguments bundle, while the item arrays are fields that
 * onSaveInstanceState writes and onCreate reads back. filter rearranges labels and moves the
 * parallel arrays with them, keeping originalValues so the reported index refers to the order
 * before arranging. A field added on request, or at 30 or more labels, narrows the rows by
 * substring.
 */
package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class RadioListDialog extends BaseDialogFragment {
    /**
     * Created only when the arguments hold wantFilter; a choice then makes the keyboard call for
     * it before the dialog closes.
     */
    private EditText filterField = null;
    /**
     * Labels as they stood before the last filter call; null means labels are still in the order
     * they were given.
     */
    private String[] originalValues = null;

    public RadioListDialog() { }

    @SuppressLint("ValidFragment")
    public RadioListDialog(Handler handlerEach) { super(handlerEach); }

    public static RadioListDialog newInstance(Context c,
                                              Handler h,
                                              int titleId) {
        return newInstance(h, AppResources.getString(c, titleId));
    }

    /**
     * The arguments bundle made here is what setFilterEnabled, setSelected, setIcon and
     * setWantLongClicks write into; an instance from the no-argument constructor has none.
     */
    public static RadioListDialog newInstance(Handler h, String title) {
        RadioListDialog ui = new RadioListDialog(h);
        Bundle args = new Bundle();
        args.putString("title", title);
        ui.setArguments(args);
        return ui;
    }

    /**
     * Parallel arrays indexed like labels; a null details or textColors array means no detail line
     * or no colour change for any row.
     */
    private String[] labels   = null;
    private String[] details  = null;
    private int[]    textColors  = null;

    private ActionIcon[] icons;

    /**
     * Nothing is sent without a handler, and the dialog then stays open.
     */
    private void notifyChoice(Dialog dialog, int what, AdapterView<?> l, int position) {
        if (handler != null) {
            Message msgOut = handler.obtainMessage();
            msgOut.what = what;

            // getItemId turns the adapter position into an index into labels, undoing the filter
            // field's narrowing; originalValues then maps that label back. Example: labels
            // {"a","b"} arranged to {"b","a"} with the field holding "a" shows one row, labels[1]
            // = "a", so the index sent is 0.
            int index = (int) l.getAdapter().getItemId(position);

            Bundle b = new Bundle();
            // Every argument, title and options included, goes out with the choice.
            b.putAll(getArguments());

            b.putString("text", labels[index]);
            b.putInt("index",
                     originalValues == null ? index : StorageUtil.indexOf(labels[index],
                             originalValues));
            msgOut.setData(b);

            handler.sendMessage(msgOut);

            if (filterField != null)
                StorageUtil.requestKeyboard(getActivity(), filterField, false, 2, -1);

            dialog.dismiss();
        }
    }

    private void onItemClick(Dialog dialog,
                             AdapterView l,
                             View v,
                             int position,
                             long id) {
        notifyChoice(dialog, 1, l, position);
    }

    /**
     * Returning true consumes the long press, so no tap is reported for it as well.
     */
    private boolean onItemLongClick(Dialog dialog,
                                    AdapterView l,
                                    View v,
                                    int position,
                                    long id) {
        notifyChoice(dialog, 2, l, position);
        return true;
    }

    /**
     * Runs filter with null find and replace; what happens to labels then rests on
     * StorageUtil.arrange, but originalValues is still snapshotted.
     */
    public RadioListDialog clearFilter() {
        return filter(null, null);
    }

    /**
     * Needs labels set first. Each call snapshots the current labels, so after two calls the index
     * refers to the order before the second; setItems clears the snapshot.
     */
    public RadioListDialog filter(String find, String replace) {
        this.originalValues = new String[labels.length];
        for (int i = 0; i < labels.length; i++)
            originalValues[i] = labels[i];

        StorageUtil.arrange(labels, find, replace);

        // Fresh arrays are built so each entry can be pulled from its old slot by label.
        if (icons != null || textColors != null || details != null) {
            // keep the old arrays so their entries can follow the rearranged labels
            ActionIcon[] oldIcons = null;
            int[]        oldColors = null;
            String[]     oldDetails = null;

            if (icons != null) {
                oldIcons = icons;
                icons = new ActionIcon[oldIcons.length];
            }
            if (textColors != null) {
                oldColors = textColors;
                textColors = new int[oldColors.length];
            }
            if (details != null) {
                oldDetails = details;
                details = new String[oldDetails.length];
            }

            // Example: labels {"x","y"} with icons {ix,iy} arranged to {"y","x"}: "y" was at 1, so
            // the new icons[0] becomes iy.
            for (int i = 0; i < labels.length; i++) {
                int index = StorageUtil.indexOf(labels[i], originalValues);

                if (oldIcons != null)
                    icons[i] = oldIcons[index];
                if (oldColors != null)
                    textColors[i] = oldColors[index];
                if (oldDetails != null)
                    details[i] = oldDetails[index];
            }
        }

        return this;
    }

    /**
     * The ids are theme attributes, resolved to icons here; iconRIds needs at least as many
     * entries as labels, and icons is sized by iconRIds.
     */
    public RadioListDialog setItemsWithIcons(Context context,
                                             List<String> labels,
                                             List<Integer> iconRIds) {
        String[] labelArray = new String[labels.size()];
        ActionIcon[]icons = new ActionIcon[iconRIds.size()];
        for (int i = 0; i < labels.size(); i++) {
            labelArray[i] = labels.get(i);
            int icon = ThemeHelper.getThemedIconId(context, iconRIds.get(i));
            icons[i] = new ActionIcon(context.getResources(), icon);
        }
        setItems(labelArray, icons);
        return this;
    }

    public RadioListDialog setItemsWithIcons(Resources resources,
                                             List<String> labels,
                                             List<Integer> iconRIds) {
        String[] labelArray = new String[labels.size()];
        // Plain resource ids; a null list gives no icons, which lets setItems(List) pass null
        // resources.
        ActionIcon[]icons = iconRIds == null ? null : new ActionIcon[iconRIds.size()];
        for (int i = 0; i < labels.size(); i++) {
            labelArray[i] = labels.get(i);
            if (icons != null)
                icons[i] = new ActionIcon(resources, iconRIds.get(i));
        }
        setItems(labelArray, icons);
        return this;
    }

    public RadioListDialog setItems(List<String> labels) {
        setItemsWithIcons((Resources) null, labels, null /* iconRIds */);
        return this;
    }

    public RadioListDialog setItemsWithIcons(List<String> labels, List<ActionIcon> icons) {
        String[] labelArray = new String[labels.size()];
        if (icons == null)
            this.icons = null;
        else
            this.icons = new ActionIcon[icons.size()];
        for (int i = 0; i < labels.size(); i++) {
            labelArray[i] = labels.get(i);
            if (this.icons != null) {
                this.icons[i] = icons.get(i);
                // Empty icons become null, which getView draws as an invisible placeholder so
                // labels stay aligned.
                if (this.icons[i].isEmpty())
                    this.icons[i] = null;
            }
        }
        setItems(labelArray, this.icons);
        return this;
    }

    public RadioListDialog setItemsFromSet(Set<String> s) {
        String[] labels = new String[s.size()];
        int j=0;
        for (String key : s) {
            // Null keys are logged and skipped, and j counts only the kept ones.
            if (key == null) {
                TaskerLog.logDebug("RDF","null list element");
            } else {
                labels[j] = key;
                j++;
            }
        }
        // Trimming comes before sorting because Arrays.sort throws on null String entries.
        if (j < labels.length)
            labels = Arrays.copyOf(labels, j);
        Arrays.sort(labels);
        setItems(labels);
        return this;
    }

    public RadioListDialog setFilterEnabled(boolean enabled) {
        // onCreateDialog checks only whether the key is present, so disabling removes it instead
        // of storing false.
        if (enabled)
            getArguments().putBoolean("wantFilter", true);
        else
            getArguments().remove("wantFilter");
        return this;
    }

    public RadioListDialog setWantLongClicks(int idTip) {
         // An idTip of -1 turns on long presses without showing a tip.
         getArguments().putInt("wantLongClicks", idTip);
        return this;
    }

    public RadioListDialog setTextColors(int[] textColors) {
        this.textColors = textColors;
        return this;
    }

    public RadioListDialog setItems(String[] labels) {
        setItems(labels, (ActionIcon[]) null);
        return this;
    }

    public RadioListDialog setItems(String[] labels, ActionIcon[] icons) {
        // Clears any filter snapshot. labels is copied because filter rearranges this.labels,
        // leaving the caller's array as it was; icons is kept as given.
        originalValues = null;
        this.labels = new String[labels.length];
        for (int i = 0; i < labels.length; i++)
            this.labels[i] = labels[i];
        this.icons = icons;

        // At 30 or more labels the filter field is switched on, which writes into the arguments.
        if (this.labels.length >= 30)
            setFilterEnabled(true);

        return this;
    }

    public void show(Activity activity) {
        showWithTag(activity, "radio");
    }

    /** A cancel sends code 99, as TextInputDialog's does: callers close or go on without a choice. */
    @Override
    public void onCancel(android.content.DialogInterface d) {
        if (handler != null) handler.sendEmptyMessage(99);
    }

    public RadioListDialog setSelected(int position) {
        // The position is matched in getView against the index into labels, not the filtered row,
        // and the list also scrolls to it.
        getArguments().putInt("selected", position);
        return this;
    }

    public RadioListDialog setDetails(List<String> details) {
        // Copied into a new array; filter later replaces this array rather than editing it.
        this.details = new String[details.size()];
        int i = 0;
        for (String detail : details)
            this.details[i++] = detail;
        return this;
    }

    public RadioListDialog setDetails(String[] details) {
        this.details = details;
        return this;
    }

    public RadioListDialog setIcon(int resId) {
        getArguments().putInt("icon", resId);
        return this;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // State exists only when the fragment is being recreated; the keys match those written in
        // onSaveInstanceState.
        if (state != null) {
            ActionIcon[] actionIcons;

            if (state.containsKey("itr")) {
                String[] iconRDFs = state.getStringArray("itr");
                actionIcons = new ActionIcon[iconRDFs.length];
                for (int i = 0; i < iconRDFs.length; i++)
                    actionIcons[i] = iconRDFs[i] == null ? null : new ActionIcon(new PackedObject(iconRDFs[i]));
            } else {
                actionIcons = null;
            }
            // setItems resets originalValues, so the snapshot must be restored after this call,
            // not before.
            setItems(state.getStringArray("icn"), actionIcons);

            this.originalValues = state.containsKey("ico") ?
                                  state.getStringArray("ico") : null;

            if (state.containsKey("de"))
                this.details = state.getStringArray("de");
            else this.details = null;

            if (state.containsKey("col"))
                this.textColors = state.getIntArray("col");
            else
                this.textColors = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        restoreState(savedInstanceState);

        Bundle args = getArguments();

        String title = args.getString("title");
        Context context = getActivity();
        // getInt gives 0 when noCols is absent, so the list path is the default.
        int numCols = args.getInt("noCols");

        // container
        LinearLayout ll1 = new LinearLayout(context); {

            ll1.setOrientation(LinearLayout.VERTICAL);

            boolean grid = numCols > 1;

            // Zero height with weight 1 lets the list take the space the filter field leaves over.
            LinearLayout.LayoutParams lpEx = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lpEx.weight = 1;

            RadioAdapter adapter = new RadioAdapter();

            final ListView listView;
            final GridView gridView;

            if (grid) {
                gridView = new GridView(context);
                gridView.setNumColumns(numCols);
                gridView.setLayoutParams(lpEx);

                listView = null;
                ll1.addView(gridView);
            } else {
                gridView = null;
                listView = new ListView(context);
                listView.setAdapter(adapter);
                listView.setPadding(10, 10, 10, 10);
                listView.setDividerHeight(1);
                listView.setLayoutParams(lpEx);

                if (args.containsKey("selected"))
                    listView.setSelection(args.getInt("selected"));
                ll1.addView(listView);
            }

            // The filter field goes under the list and rebuilds the adapter's rows on every text
            // change.
            if (args.containsKey("wantFilter")) {
                filterField = new EditText(context);
                filterField.setHint(AppResources.getString(context, R.string.hint_filter));
                filterField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                      LinearLayout.LayoutParams.WRAP_CONTENT));
                filterField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable e) {
                        adapter.setFilter(e.toString());
                    }
                });
                ll1.addView(filterField);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context); {
                builder.setTitle(title);

                setListView(grid ? gridView : listView);

                builder.setView(ll1);

                if (args.containsKey("icon"))
                    builder.setIcon(args.getInt("icon"));
            }

            // Final so the click listeners below can dismiss the dialog they belong to.
            final Dialog dialog = builder.create();

            if (args.containsKey("wantLongClicks")) {
                listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                        return RadioListDialog.this.onItemLongClick(dialog, l, v, position, id);
                    }
                });
                int idTip = args.getInt("wantLongClicks");
                if (idTip != -1)
                    TipHelper.showTip(getActivity(), idTip);
            }

           listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    RadioListDialog.this.onItemClick(dialog, l, v, position, id);
                }
            });

            return dialog;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Nothing here saves the filter text or the adapter's narrowed rows.
        super.onSaveInstanceState(out);

        if (this.icons != null) {
            String[] iconRDFs = new String[icons.length];

            // Icons are stored as packed XML strings, with null entries kept so the positions
            // still line up with labels.
            for (int i = 0; i < icons.length; i++)
                iconRDFs[i] = this.icons[i] == null ? null : icons[i].pack(0).toXmlString(0);

            out.putStringArray("itr",
                        iconRDFs);
        }

        out.putStringArray("icn", labels);
        if (this.originalValues != null)
            out.putStringArray("ico", this.originalValues);

        if (this.details != null)
            out.putStringArray("de", details);

        if (this.textColors != null)
            out.putIntArray("col", textColors);
    }

    /**
     * Rows can be narrowed: a row position maps through filteredIndices to an index into labels,
     * and that index selects the label, icon, detail and colour.
     */
    public class RadioAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView icon;
            TextView label;
            TextView detail;
        }

        private LayoutInflater inflater;
        // maps filtered item to original item
        private ArrayList<Integer> filteredIndices = null;

        public RadioAdapter() {
            inflater = LayoutInflater.from(RadioListDialog.this.getActivity());
        }

        private void applyFilter(String filter) {
           // Case-insensitive substring match in the default locale. Example: "Ab" against
           // {"cab","Xy"} keeps only index 0; an empty filter keeps every index but still leaves
           // the list non-null.
           filter = filter.toLowerCase();
            filteredIndices = new ArrayList<Integer>();
            for (int i = 0; i < RadioListDialog.this.labels.length; i++)
                 if (RadioListDialog.this.labels[i].toLowerCase().contains(filter))
                     filteredIndices.add(i);
        }

        public void setFilter(String f) {
            applyFilter(f);
            notifyDataSetChanged();
        }

        public final int getCount() {
            return filteredIndices == null ?
                   RadioListDialog.this.labels.length :
                   filteredIndices.size();
        }

        public final Object getItem(int position) {
            return filteredIndices == null ?
                   RadioListDialog.this.labels[position]:
                   RadioListDialog.this.labels[filteredIndices.get(position)];
        }

        /**
         * Returns the index into labels, which notifyChoice relies on.
         */
        public final long getItemId(int position) {
            return filteredIndices == null ?
                   position:
                   filteredIndices.get(position);
        }

        public View getView(int viewPosition, View convertView, ViewGroup parent) {
            final Context parentContext = parent.getContext();
            int position = filteredIndices == null ?
                           viewPosition:
                           filteredIndices.get(viewPosition);

            final ViewHolder holder;
            View view;
            // holder.detail is set only when details existed at inflation, so recycled views keep
            // the layout they were built with.
            if (convertView == null) {
                holder = new ViewHolder();
                if (details == null)
                    view = this.inflater.inflate(R.layout.radio_dialog_item, null);
                else {
                    view = this.inflater.inflate(R.layout.radio_dialog_item_details, null);
                    holder.detail = (TextView) view.findViewById(android.R.id.text2);
                }
                holder.label = (TextView) view.findViewById(android.R.id.text1);
                holder.icon  = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                // just use the holder again
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            {
                // When a selection is given, only that row shows the previous icon and every other
                // row is invisible there, so item icons aren't drawn at all.
                int currentSelection = -1;
                if (RadioListDialog.this.getArguments().containsKey("selected"))
                    currentSelection = RadioListDialog.this.getArguments().getInt("selected");

                // highlight selection if specified in initial arguments
                if (currentSelection == position) {
                    holder.icon.setImageResource(ThemeHelper.getThemedIconId(parentContext, R.attr.iconPrevious));
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    if (currentSelection == -1) {
                        // With no selection: no icons array hides the icon column, a null entry
                        // keeps its space, and a drawable that is missing or throws hides the
                        // icon.
                        if (null == RadioListDialog.this.icons)
                            holder.icon.setVisibility(View.GONE);
                        else {
                            if (RadioListDialog.this.icons[position] == null)
                                holder.icon.setVisibility(View.INVISIBLE);
                            else
                            {
                                try {
                                    Drawable d = RadioListDialog.this.icons[position].getDrawable(parentContext);
                                    if (d != null) {
                                        Colours.tintDrawable(parentContext, RadioListDialog.this.icons[position], d, Colours.getIconTint(parentContext));
                                        holder.icon.setImageDrawable(d);
                                        StorageUtil.setVisible(holder.icon, true);
                                    } else
                                        StorageUtil.setVisible(holder.icon, false);
                                } catch (Exception ex) {
                                    StorageUtil.setVisible(holder.icon, false);
                                }
                            }
                        }
                    }
                    else
                        holder.icon.setVisibility(View.INVISIBLE);
                }

                holder.label.setText(RadioListDialog.this.labels[position]);
                // The colour is set only when textColors exists, so recycled rows keep whatever
                // colour the view already had otherwise.
                if (RadioListDialog.this.textColors != null)
                    holder.label.setTextColor(RadioListDialog.this.textColors[position]);

                if (holder.detail != null) {
                    if (RadioListDialog.this.details != null)
                    {
                        String detail = RadioListDialog.this.details[position];
                        // Empty details hide the line, so rows without one collapse to just the
                        // label.
                        if (TextUtils.isEmpty(detail))
                            holder.detail.setVisibility(View.GONE);
                        else {
                            holder.detail.setText(detail);
                            if (RadioListDialog.this.textColors != null)
                                holder.detail.setTextColor(RadioListDialog.this.textColors[position]);
                            holder.detail.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                        holder.detail.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }
}
