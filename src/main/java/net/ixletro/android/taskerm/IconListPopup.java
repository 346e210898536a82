/*
 * Shows a modal dropdown list anchored to a view, where each row has a title and an optional icon,
 * text colour and check marker. Callers chain addItem calls, which keep four parallel lists
 * aligned by index, then call show; the inner adapter reads those lists to build rows. A tap, or a
 * long press if enabled, records the row's id and dismisses the popup, so a DismissListener can
 * then read getSelectedId, wasLongPressed and getSelectedTitle.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IconListPopup extends ListPopupWindow {
	private Context c;
    /**
     * textColours, titles, icons and ids are parallel: every addItem inserts into all four at the
     * same index, so adapter position n means entry n in each.
     */
    private List<Integer> textColours = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
	private List<Drawable> icons = new ArrayList<>();
	private List<Integer> ids = new ArrayList<>();
	/**
	 * Stays -1 until a row is chosen, which is what hasNoSelection tests; dismissing without a
	 * choice leaves it at -1.
	 */
	private int selectedId = -1;
	private boolean longPressed = false;
	private boolean longPressEnabled = false;

	/**
	 * Holds a row id rather than a position, and is mapped to a position through ids whenever
	 * needed, so later sorted inserts do not shift it.
	 */
	private int checkedId = -1;
	private boolean checkMarksShown = false;
	private boolean scrollToChecked = false;

	private TextUtils.TruncateAt ellipsize = null;
	private boolean iconsHidden = false;
	private boolean scrollBarHidden = false;

	public enum Placement { Top, Bottom, Sort }

    /**
     * Used for the prompt line: italic, left padding from ThemeHelper index 2, and on non-material
     * themes the bright foreground colour that matches a light or dark theme.
     */
    public static void styleText(TextView tv, String txt) {
		tv.setText(txt);
		tv.setPadding(ThemeHelper.getAttrValueIndex(2), 0, 0, 0);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

		if (!ThemeHelper.isMaterialTheme()) {
			tv.setTextColor(ReflectUtil.ResourcesReflect.getColor(tv.getContext().getResources(),
					ThemeHelper.isPlainLightTheme(tv.getContext())
							? R.color.bright_foreground_light
							: R.color.bright_foreground_dark, null, false));
		}
	}

	public static void applyBackground(Context c, Drawable d) {
	}
	public IconListPopup(Context c, View anchor) {
		super(c, null,
				ThemeHelper.isMaterialTheme()
						? android.R.attr.listPopupWindowStyle
						: android.R.attr.actionDropDownStyle);

		this.c = c;

		applyBackground(c, getBackground());

		setAnchorView(anchor);

		setAdapter(new PopupAdapter());

		setModal(true);
		setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

		setWidth(ThemeHelper.getAttrValueIndex(240));

		// Taps go through selectItem with longPress false; the long-press listener is added in
		// show, since the list view only exists once the popup has been shown.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position, false);
			}
		});
	}

	public IconListPopup hideIcons() {
		iconsHidden = true;
		return this;
	}

	/**
	 * This overload adds no row: it sets the prompt shown above the list from a string resource.
	 */
	public IconListPopup addItem(int idIndex) {
		return setPrompt(AppResources.getString(c, idIndex));
	}

	public IconListPopup addItem(int idIndex, int textIndex) {
		return addItem(idIndex, AppResources.getString(c, textIndex), (ActionIcon)null);
	}

	public IconListPopup addItem(int idIndex, int textIndex, int iconMainIndex) {
		return addItem(idIndex, textIndex, iconMainIndex, Placement.Sort);
	}

	public IconListPopup addItem(int idIndex, int textIndex, int iconMainIndex, Placement placement) {
		return addItem(idIndex, AppResources.getString(c, textIndex), iconMainIndex, placement);
	}

	public IconListPopup addItem(int idIndex, int textIndex, Placement placement) {
		return addItem(idIndex, AppResources.getString(c, textIndex), -1, placement);
	}

	public IconListPopup addItem(int idIndex, String text, int iconMainIndex) {
		return addItem(idIndex, text, iconMainIndex, Placement.Sort);
	}

	/**
	 * An iconMainIndex of -1 means no icon; the last int is passed on as the row's text colour,
	 * where 0 keeps the theme colour.
	 */
	public IconListPopup addItem(int idIndex, String text,
								 int iconMainIndex, int iconOverlayIndex, Placement placement) {
		return addItem(idIndex, text, iconMainIndex == -1 ? null :
				ThemeHelper.getThemedIcon(c, iconMainIndex, true), iconOverlayIndex, placement);
	}

	public IconListPopup addItem(int idIndex, String text, int iconIndex, Placement placement) {
		return addItem(idIndex, text, iconIndex, 0, placement);
	}

	public IconListPopup addItem(int idIndex, String text, Drawable icon) {
		return addItem(idIndex, text, icon, 0, Placement.Bottom);
	}

	/**
	 * Every other addItem ends here. Top inserts at 0, Bottom appends, and Sort walks past each
	 * title that compares equal or lower ignoring case, so ties go after existing rows: with apple
	 * and Cherry present, banana stops at Cherry and lands at index 1.
	 */
	public IconListPopup addItem(int idIndex, String text,
								 Drawable icon, int iconOverlayColour, Placement placement) {
		int index = 0;

		if (placement == Placement.Sort) {
			while (index < titles.size() && text.compareToIgnoreCase(titles.get(index)) >= 0)
				index++;
		} else if (placement == Placement.Bottom) {
			index = ids.size();
		}

		titles.add(index, text);
		ids.add(index, idIndex);
		icons.add(index, icon);
		textColours.add(index, iconOverlayColour);

		return this;
	}

	public IconListPopup addItem(int idIndex, String text, ActionIcon icon) {
		return addItem(idIndex, text, icon, Placement.Sort);
	}

	public IconListPopup addItem(int idIndex, String text,
								 ActionIcon icon, int iconOverlayColour, Placement placement) {
		// An ActionIcon is rendered once here to a 32x32 drawable; a null or empty icon gives a
		// row without one.
		Drawable drawable = icon != null && !icon.isEmpty() ? icon.getDrawable(c, 32, 32) : null;
		return addItem(idIndex, text, drawable, iconOverlayColour, placement);
	}

	public IconListPopup addItem(int idIndex, String text, ActionIcon icon, Placement placement) {
		return addItem(idIndex, text, icon, 0, placement);
	}

	/**
	 * checkedID is matched against row ids; the marker also needs checkMarksShown, and scroll
	 * takes effect only on the first show.
	 */
	public IconListPopup setCheckedOptions(int checkedID, boolean checkMarksShown, boolean scroll) {
		this.checkedId = checkedID;
		this.scrollToChecked = scroll;
		this.checkMarksShown = checkMarksShown;

		return this;
	}

	public IconListPopup setEllipsize(TextUtils.TruncateAt t) {
		this.ellipsize = t;
		return this;
	}

	public IconListPopup setPrompt(String s) {
		TextView tv = new TextView(c);
		styleText(tv, s);

		setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
		setPromptView(tv);

		return this;
	}

	public interface DismissListener {
		void onDismiss(IconListPopup lp);
	}

	/**
	 * The listener runs on every dismiss, including a tap outside, so it should check
	 * hasNoSelection before reading the selected id or title.
	 */
	public IconListPopup setDismissCallback(final DismissListener dismissListener) {
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				dismissListener.onDismiss(IconListPopup.this);
			}
		});

		return this;
	}

	/**
	 * The id and the press kind are stored before dismiss because the dismiss callback reads them;
	 * pos must be a valid row index.
	 */
	public void selectItem(int pos, boolean longPress) {
		selectedId = ids.get(pos);
		longPressed = longPress;
		dismiss();
	}

	public IconListPopup hideScrollBar() {
		this.scrollBarHidden = true;
		return this;
	}

	public IconListPopup enableLongPress() {
		this.longPressEnabled = true;
		return this;
	}

	public int getItemCount() {
		return titles.size();
	}

	public boolean wasLongPressed() {
		return longPressed;
	}

	public String getSelectedTitle() {
		// The title is looked up by id, so it stays correct even if rows were inserted after the
		// choice.
		int index = StorageUtil.indexOf(selectedId, ids);
		return titles.get(index);
	}

	public int getSelectedId() {
		return selectedId;
	}

	public boolean hasNoSelection() {
		return selectedId == -1;
	}

	public boolean hasCheckedItem() {
		return getCheckedPosition() != -1;
	}

	public int getCheckedPosition() {
		return StorageUtil.indexOf(checkedId, ids);
	}

	public void show() {
		// Captured before super.show: only the first show adds listeners and the divider and
		// scrolls, while a repeat show while visible only re-measures.
		boolean alreadyShowing = isShowing();

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		super.show();

		final ListView lv = getListView();

		if (scrollBarHidden && lv != null) {
			lv.setVerticalScrollBarEnabled(false);
		}

		if (!alreadyShowing && lv != null) {
			if (longPressEnabled) {
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						selectItem(position, true);
						return true;
					}
				});
			}

			if (ThemeHelper.getTheme(c) == ThemeHelper.Theme.LightDarkAB) {
				final Drawable lineDrawable = ReflectUtil.ResourcesReflect.getDrawable(c.getResources(),
						R.drawable.cust_list_divider_holo_dark, null);

				lv.setDivider(lineDrawable);
			}

			// The list is scrolled one row above the checked row so a row of context shows above
			// it: checked position 5 selects 4, while 0 stays 0.
			if (scrollToChecked && checkedId != -1) {
				int checkedPosition = getCheckedPosition();

				if (checkedPosition >= 0 && checkedPosition < lv.getCount()) {
					lv.setSelection(checkedPosition > 0 ? checkedPosition - 1 : checkedPosition);
				}
			}
		}
	}

	class PopupAdapter extends BaseAdapter {
		public int getCount() {
			return titles.size();
		}

		public Object getItem(int position) {
			return titles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Rows are recycled: a view is inflated, its children cached in a ViewHolder tag and
			// the marker tinted only when convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(c).inflate(R.layout.popup_list_item, null);
				holder = new ViewHolder();
				holder.text = convertView.findViewById(R.id.text1);
				holder.icon = convertView.findViewById(R.id.icon);
				holder.marker = convertView.findViewById(R.id.marker);
                Colours.applyTint(c, holder.marker, Colours.getTint(c));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The text appearance is re-applied on every bind before the row colour, so a non-zero
			// colour from addItem overrides it.
			int textAppearanceIndex = ThemeHelper.isMaterialTheme() ?
					android.R.style.TextAppearance_Material_Widget_PopupMenu_Large :
					(ThemeHelper.isPlainLightTheme(c) ?
							android.R.style.TextAppearance_Holo_Widget_PopupMenu_Large :
							R.style.TextAppearance_PopupWindowDarkAB);

			ReflectUtil.TextAppearanceReflect.setTextAppearance(holder.text, c, textAppearanceIndex);

			holder.text.setText(titles.get(position));

			if (ellipsize != null)
				holder.text.setEllipsize(ellipsize);

			int ti = textColours.get(position);
			if (ti != 0)
				holder.text.setTextColor(ti);

			Drawable d = icons.get(position);
			if (d != null && !iconsHidden) {
				// After hideIcons a row with a drawable takes the branch below and shows no icon.
				Colours.applyTint(c, holder.icon, Colours.getTint(c));
				holder.icon.setImageDrawable(d);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}

			// The marker needs marks enabled, the checked id present among the rows and this row
			// carrying it; GONE takes it out of the layout.
			boolean markerVisible =
					checkMarksShown && hasCheckedItem() && checkedId == ids.get(position);
			holder.marker.setVisibility(markerVisible ? View.VISIBLE : View.GONE);

			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
			ImageView marker;
		}
	}
}
