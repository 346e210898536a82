/*
 * Screen that edits a time condition made of an optional start, an optional end and an optional
 * repeat interval. Each of the two time rows shows either a TimePicker or a variable-name field,
 * and index 0 means "from" and index 1 means "to" in every parallel array. onCreate builds the
 * views, then loadCondition fills them from the saved state or from the launching intent's "sTsc"
 * bundle. Only after that is initialized set, so toggle listeners ignore the setChecked calls made
 * while loading. On back or home, validateInto copies the widgets into timeContext, and if it
 * passes, the result goes back under "sTsc" with RESULT_OK.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeSelect extends MyActivity
	implements CompoundButton.OnCheckedChangeListener {

	/**
	 * View arrays indexed 0 for the "from" row and 1 for the "to" row; initViews fills them from
	 * the id arrays below in the same order.
	 */
	private ImageButton[] swapButtons = new ImageButton[2];
	private TimePicker[] timePickers = new TimePicker[2];
	private EditText[] varEdits = new EditText[2];
	private ViewGroup[] varLayouts = new ViewGroup[2];
	private View[] varSelectButtons = new View[2];

	/**
	 * Resource ids paired by index with the view arrays above, so initViews can look up both rows
	 * in one loop.
	 */
	private static final int[] timePickerIds = new int[]{ R.id.time_from,
													R.id.time_to };
	private static final int[] varEditIds = new int[]{ R.id.var_from,
													R.id.var_to };
	private static final int[] hintIds = new int[]{ R.id.from_hint,
											R.id.to_hint };
	private static final int[] varSelectIds = new int[]{ R.id.var_select_from,
														R.id.var_select_to };
	private static final int[] varLayoutIds = new int[]{ R.id.var_layout_from,
														R.id.var_layout_to };
	private static final int[] swapIds = new int[]{ R.id.swap_from,
													R.id.swap_to };
	private TextView[] hintViews = new TextView[2];

	private ToggleButton fromCheckBox,
				 toCheckBox,
				 repeatCheckBox;
	private EditText repeatValueText;
	private Spinner repeatTypeSpinner;

	private ImageView iconView;

	/**
	 * Null until loadCondition runs; loadCondition replaces it with the loaded or default context,
	 * and validateInto writes the widget values back into it.
	 */
	private TimeContext timeContext = null;

	/**
	 * Names from the "dvn" extra, passed to VariableHelper to build the list offered in the
	 * variable picker.
	 */
	protected ArrayList<String> variableNames = null;

	private void clearPickerFocus(int i) {
		for (int j = 0; j < 2; j++)
		    timePickers[i].clearFocus();
	}

	/**
	 * Stays false through onCreate so onCheckedChanged ignores the toggle changes that
	 * loadCondition makes.
	 */
	private boolean initialized = false;
	/**
	 * Writes the picker only for an enabled row; a disabled row keeps whatever the picker already
	 * shows.
	 */
	private void updateTime(int ix, ToggleButton cb, boolean enabled, int hour, int minute) {
		if (enabled) {
			timePickers[ix].setCurrentHour(hour);
			timePickers[ix].setCurrentMinute(minute);
		}
	}

	/**
	 * Picks one layout for a row: when enabled, pick shows the TimePicker and otherwise shows the
	 * variable field; when disabled, only the hint ("midnight", set in initViews) shows. For
	 * example, enabled with pick false and an empty field inserts "%" and shows the variable
	 * layout. The swap button appears only for enabled rows and only when the hideVariableSwap
	 * setting is off.
	 */
	private void updateTimeRow(final int ix, boolean enabled,
							   boolean pick, boolean anim) {
		final TimeSelect that = this;
		int pickerVis = View.INVISIBLE;
		int vlVis = View.GONE;
		int swapVis = View.GONE;
		int hintVis = View.VISIBLE;

		// Animation runs only when the caller asks for it and the user setting allows it.
		if (anim)
			anim &= Settings.animationsEnabled(this);

		if (enabled) {
			if (pick)
				pickerVis = View.VISIBLE;
			else {
				if (varEdits[ix].length() == 0)
					StorageUtil.insertText(varEdits[ix], "%");

				vlVis = View.VISIBLE;
			}

			hintVis = View.GONE;

			if (!Settings.hideVariableSwap(StorageUtil.getPrefs(that)))
				swapVis = View.VISIBLE;
		}

		setVisibilityAnimated(timePickers[ix], pickerVis, anim);
		setVisibilityAnimated(varLayouts[ix], vlVis, anim);
		setVisibilityAnimated(swapButtons[ix], swapVis, anim);
		setVisibilityAnimated(hintViews[ix], hintVis, anim);
	}

	/**
	 * Does nothing when the view already has the wanted visibility. For a fade-in the view is made
	 * visible first so the animation can be seen. For a fade-out the visibility change waits for
	 * onAnimationEnd, after the 300 ms fade, so the view stays on screen while it fades.
	 */
	private void setVisibilityAnimated(final View view, final int vis, boolean anim) {
		if (view.getVisibility() != vis)
			if (anim) {
				if (vis == View.VISIBLE)
					view.setVisibility(vis);
				AnimationHelper.animate(this, view, vis == View.VISIBLE
						 ? R.anim.fadein : R.anim.fadeout,
						 0, 300, new AnimationHelper() {
								 @Override
                                 public void onAnimationEnd() {
										 if (vis != View.VISIBLE)
											 view.setVisibility(vis);

									 }
							 });
			} else
				view.setVisibility(vis);
	}

	private void focusIfVisible(EditText e) {
		if (e.getVisibility() == View.VISIBLE)
			e.requestFocus();
	}

	private void setRepeatVisible(boolean vis) {
		// INVISIBLE rather than GONE keeps the repeat row's space in the layout.
		repeatTypeSpinner.setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
		repeatValueText.setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns true only for a valid name that is a plain name or reference, is not local and is
	 * not built in. Each failure flashes an error that names desc (the toggle's label) and returns
	 * flashError's result.
	 */
	private boolean validateVariable(String desc, String var) {
		if (EditConstants.isValidVarName(var)) {
			if (EditConstants.isNameOrReference(var)) {
				if (EditConstants.isLocalName(var))
					// fail
					return StorageUtil.flashError(this, R.string.f_no_local_vars, desc);
				else
					if(EditConstants.isBuiltIn(var))
						return StorageUtil.flashError(this,
									  desc + ": " +
									  AppResources.getString(this, R.string.seedit_err_builtin_var));
					else
						return true;
			} else
				// fail
				return StorageUtil.flashError(this, R.string.f_bad_var_or_single_arr_ref, desc);
		} else
			// fail
			return StorageUtil.flashError(this,
						  desc + ": " +
						  AppResources.getString(this, R.string.f_condition_variable_name));
	}

	/**
	 * With no user variables it only shows a message. Otherwise a radio list opens, and its
	 * Handler, on message 1, inserts the chosen "text" into the edit field of the row that opened
	 * it.
	 */
	private void showVariableSelect(final int ix) {
		final ArrayList<String> vars = VariableHelper.getUserVariableNames(this, variableNames);

		if (vars.size() == 0)
			StorageUtil.showMessage(this, R.string.f_no_user_variables_defined);
		else {
			final EditText focusText = varEdits[ix];

			final RadioListDialog dialog =
				RadioListDialog.newInstance(
											this, new Handler() {
													@Override
                                                    public void handleMessage(Message message) {
														if (message.what == 1) {
															Bundle bundle = message.getData();
															final String text = bundle.getString("text");

															if (focusText != null)
																StorageUtil.insertText(focusText,
																							text);
															else
																TaskerLog.logError("TS", "no text focus on return from variable select");
														}
													}
												},
											R.string.dt_variable_select_user);

			dialog.setItems(vars);
			dialog.show(this);
		}
	}

	/**
	 * validateInto runs here only to copy the widgets into timeContext; its result is not checked,
	 * so errors may flash while state is being saved.
	 */
	private void saveState(Bundle bundle) {
		validateInto(timeContext);
		bundle.putBundle("sTsc", timeContext.toParams(0).getBundle());
	}

	/**
	 * Explicit component in the app's own package; the "sTsc" key is the one onCreate reads. A
	 * null context adds no extra, so the screen opens with a default TimeContext.
	 */
	public static Intent createIntent(TimeContext con) {
		Intent intent = new Intent();
		intent.setComponent(
							new ComponentName(PackageTools.getAppPackageName(), TimeSelect.class.getName()));
		if (con != null)
			intent.putExtra("sTsc", con.toParams(0).getBundle());
		return intent;

	}

	/**
	 * Must run before anything that touches the view arrays; onCreate calls it before wiring the
	 * swap buttons and before loadCondition.
	 */
	private void initViews() {
		setContentView(R.layout.timeselect);

		for (int i = 0; i < 2; i++) {
			TimePicker tp = (TimePicker) findViewById(timePickerIds[i]);

			timePickers[i] = tp;
			tp.setIs24HourView(android.text.format.DateFormat.is24HourFormat(this));
			varEdits[i] = (EditText) findViewById(varEditIds[i]);
			swapButtons[i] = (ImageButton) findViewById(swapIds[i]);
			varSelectButtons[i] = findViewById(varSelectIds[i]);
			varLayouts[i] = (ViewGroup) findViewById(varLayoutIds[i]);
			hintViews[i] = (TextView) findViewById(hintIds[i]);

			// Final copy of the loop index so each click listener opens the picker for its own
			// row.
			final int ix = i;

			varSelectButtons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showVariableSelect(ix);
					}
				});

			if (ThemeHelper.isMaterialTheme())
				Colours.styleTimePicker(tp);
			StorageUtil.setLabel(swapButtons[i], R.string.word_variable, true);
		}

		repeatValueText = (EditText) findViewById(R.id.repeat_value_text);

		repeatTypeSpinner = (Spinner) findViewById(R.id.repeat_type_spinner);
		repeatTypeSpinner.setAdapter(StorageUtil.getArrayAdapter(this,
												   R.array.timeselect_array_repeat_type));

		fromCheckBox = (ToggleButton) findViewById(R.id.checkbox_from);
		fromCheckBox.setOnCheckedChangeListener(this);
		repeatCheckBox = (ToggleButton) findViewById(R.id.checkbox_repeat);
		repeatCheckBox.setOnCheckedChangeListener(this);
		StorageUtil.setViewText(this, R.id.from_hint, R.string.word_midnight);
		StorageUtil.setViewText(this, R.id.to_hint, R.string.word_midnight);
		toCheckBox = (ToggleButton) findViewById(R.id.checkbox_to);
		toCheckBox.setOnCheckedChangeListener(this);
		// Not part of the layout; it holds the icon that loadIcon fills and that the sharing menu
		// item uses.
		iconView = new ImageView(this);
	}

	/**
	 * The "to" label depends on the "from" toggle: the "to" string when "from" is checked, the
	 * "until" string when it is not. On, off and current text are set the same, so the label does
	 * not change with the toggle state.
	 */
	private void updateLabels() {
		int toResId = R.string.timeselect_label_to_until;

		if (fromCheckBox.isChecked())
			toResId = R.string.timeselect_label_to_to;

		fromCheckBox.setText(AppResources.getString(this, R.string.timeselect_label_from_from));
		fromCheckBox.setTextOn(AppResources.getString(this, R.string.timeselect_label_from_from));
		fromCheckBox.setTextOff(AppResources.getString(this, R.string.timeselect_label_from_from));

		toCheckBox.setText(AppResources.getString(this, toResId));
		toCheckBox.setTextOn(AppResources.getString(this, toResId));
		toCheckBox.setTextOff(AppResources.getString(this, toResId));

		repeatCheckBox.setText(AppResources.getString(this, R.string.timeselect_label_repeat_every));
		repeatCheckBox.setTextOn(AppResources.getString(this, R.string.timeselect_label_repeat_every));
		repeatCheckBox.setTextOff(AppResources.getString(this, R.string.timeselect_label_repeat_every));
	}

	private void returnResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// saveState puts the validated context under "sTsc", the same key that createIntent and
		// onCreate use.
		saveState(bundle);

		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
	}

	private boolean isFeatureAvailable() {
		return IconUtil.isUnsupported(getPackageManager());
	};

	/**
	 * Copies a new TimeContext's default times into both pickers; the toggles and timeContext stay
	 * as they are until validation runs.
	 */
	private void resetTimes() {
		TimeContext con = new TimeContext();

		timePickers[0].setCurrentHour(con.getFromHour());
		timePickers[0].setCurrentMinute(con.getFromMinute());
		timePickers[1].setCurrentHour(con.getToHour());
		timePickers[1].setCurrentMinute(con.getToMinute());

		TipHelper.showTip(this, 0, R.string.tip_time_reset, 1);
		updateLabels(); // in case 'until'/'to' was involved
	}

	/**
	 * On a failed validation the screen stays open so the errors can be corrected.
	 */
	public boolean tryFinish() {
		if (validateInto(timeContext)) {
			returnResult();

			finish();
			return true;
		}

		return false;
	}

	/**
	 * Checks the three parts in turn and does not stop at the first error. A row that is off is
	 * cleared; a row whose variable layout is visible must hold a valid variable; otherwise the
	 * picker's hour and minute are stored. Repeat uses spinner position 0 for hours (type 1, range
	 * 1 to 12) and any other position for minutes (type 2, at least 2). For example, minutes with
	 * "5" stores setRepeat(2, 5), while "1" flashes the minute-range error. At least one of the
	 * three toggles must be on.
	 */
	public boolean validateInto(TimeContext con) {
		boolean someTimeSelected = false;
		boolean ok = true;

		if (fromCheckBox.isChecked()) {
			someTimeSelected = true;
			clearPickerFocus(0);
			// The row's mode is read from which layout is visible, not from timeContext.
			if (varLayouts[0].getVisibility() == View.VISIBLE) {
				String var = StorageUtil.getText((TextView) varEdits[0]);
				if (validateVariable(fromCheckBox.getText().toString(),
									 var))
					con.setFromVariable(var);
				else
					ok = false;
			} else {
				int aMin = timePickers[0].getCurrentHour().intValue();
				int aSec = timePickers[0].getCurrentMinute().intValue();
				con.setFromTime(aMin, aSec);
			}
		} else
			con.clearFrom();

		if (toCheckBox.isChecked()) {
			someTimeSelected = true;
			clearPickerFocus(1);
			if (varLayouts[1].getVisibility() == View.VISIBLE) {
				String var = StorageUtil.getText((TextView) varEdits[1]);
				if (validateVariable(toCheckBox.getText().toString(),
									 var))
					con.setToVariable(var);
				else
					ok = false;
			} else {
				int hours = timePickers[1].getCurrentHour().intValue();
				int minutes = timePickers[1].getCurrentMinute().intValue();
				con.setToTime(hours, minutes);
			}
		} else
			con.clearTo();

		if (repeatCheckBox.isChecked()) {
			someTimeSelected = true;

			// repeat type 1: hours, 2: minutes
			int repeatType;
			if (repeatTypeSpinner.getSelectedItemPosition() == 0)
				repeatType = 1;
			else
				repeatType = 2;

			if (repeatValueText.length() == 0) {
				ok = StorageUtil.flashError(this, R.string.timeselect_err_empty_repeat_value);
			} else {
				int repeatValue = new Integer(StorageUtil.getText(repeatValueText));

				if (repeatType == 1) {
					if (repeatValue < 1 || repeatValue > 12)
						ok = StorageUtil.flashError(this, R.string.timeselect_err_bad_hour_repeat_range);
					else
						con.setRepeat(repeatType, repeatValue);
				} else if (repeatValue < 2)
					ok = StorageUtil.flashError(this, R.string.timeselect_err_bad_minute_repeat_range);
				else
					con.setRepeat(repeatType, repeatValue);
			}
		} else
			con.setRepeat(0, 1);

		if (!someTimeSelected)
			ok = StorageUtil.flashError(this, R.string.timeselect_err_nothing_selected);

		return ok;
	}

	/**
	 * A null context loads a new TimeContext's defaults. The repeat field accepts 2 digits for
	 * hours and 3 for minutes, and that filter is set only when the loaded context has a repeat.
	 */
	public void loadCondition(TimeContext con) {
		TimeContext physCon = con;

		if (physCon == null) {
			// reset, standalone
			physCon = new TimeContext();
		}

		fromCheckBox.setChecked(physCon.hasFrom());
		toCheckBox.setChecked(physCon.hasTo());

		if (physCon.isFromVariable())
			StorageUtil.insertText(varEdits[0], physCon.getFromVariable());
		else
			updateTime(0, fromCheckBox, physCon.hasFrom(),
					   physCon.getFromHour(), physCon.getFromMinute());

		if (physCon.isToVariable())
			StorageUtil.insertText(varEdits[1], physCon.getToVariable());
		else
			updateTime(1, toCheckBox, physCon.hasTo(),
					   physCon.getToHour(), physCon.getToMinute());

		if (physCon.hasRepeat()) {
			repeatCheckBox.setChecked(true);
			repeatValueText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((physCon.getRepeatType() == 1) ? 2 : 3)});
			repeatValueText.setText(Integer.toString(physCon.getRepeatValue()));

			if (physCon.getRepeatType() == 1)
				repeatTypeSpinner.setSelection(0);
			else
				repeatTypeSpinner.setSelection(1);
		} else
			repeatCheckBox.setChecked(false);

		setRepeatVisible(physCon.hasRepeat());

		updateLabels();

		// Assigned after the widgets are filled, so later validateInto calls write into this same
		// object.
		timeContext = physCon;

		if (timeContext.hasName()) {
			ActionBar ab = getActionBar();
			ab.setSubtitle(timeContext.getName());
		}

		if (isFeatureAvailable())
			timeContext.loadIcon(this, iconView);

		// Sets each row's starting visibility without animation; the picker shows unless the row
		// holds a variable.
		updateTimeRow(0, timeContext.hasFrom(), !timeContext.isFromVariable(), false);
		updateTimeRow(1, timeContext.hasTo(), !timeContext.isToVariable(), false);
	}

	@Override
    public void onBackPressed() {
		tryFinish();
	};

	/**
	 * Turning "from" on seeds its picker from the "to" picker when that picker is showing, and
	 * otherwise from the current time; turning "to" on mirrors this. For example, if toMinutes
	 * returns 1110 for a "to" time of 18:30, the "from" picker gets 1110 / 60 = 18 and 1110 % 60 =
	 * 30.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!initialized)
			return;

		if (button.equals(fromCheckBox)) {
			if (isChecked) {
				int totalMinutes;
				if (toCheckBox.isChecked() && timePickers[1].getVisibility() == View.VISIBLE) {
					clearPickerFocus(1);

					totalMinutes = TimeFormat.toMinutes(timePickers[1].getCurrentHour().intValue(),
									   timePickers[1].getCurrentMinute().intValue());
				} else {
					Calendar threeFiftyNine = TimeFormat.now();

					totalMinutes = TimeFormat.toMinutes(threeFiftyNine.get(Calendar.HOUR_OF_DAY),
								   threeFiftyNine.get(Calendar.MINUTE));
				}
				timePickers[0].setCurrentHour(totalMinutes / 60);
				timePickers[0].setCurrentMinute(totalMinutes % 60);
			}
			updateTimeRow(0, isChecked, true, true);
		} else if (button.equals(toCheckBox)) {
			if (isChecked) {
				int totalMinutes;
				if (fromCheckBox.isChecked() && timePickers[0].getVisibility() == View.VISIBLE) {
					clearPickerFocus(0);

					totalMinutes = TimeFormat.toMinutes(timePickers[0].getCurrentHour().intValue(),
									   timePickers[0].getCurrentMinute().intValue());
				} else {
					Calendar threeFiftyNine = TimeFormat.now();

					totalMinutes = TimeFormat.toMinutes(threeFiftyNine.get(Calendar.HOUR_OF_DAY),
								   threeFiftyNine.get(Calendar.MINUTE));
				}
				timePickers[1].setCurrentHour(totalMinutes / 60);
				timePickers[1].setCurrentMinute(totalMinutes % 60);
			}

			updateTimeRow(1, isChecked, true, true);
		} else {
			setRepeatVisible(isChecked);

			if (isChecked) {
				repeatValueText.requestFocus();
			}
		};

		updateLabels();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = MenuItems.setupActionBar(this, true);
		ab.setTitle(AppResources.getString(this, R.string.at_time_edit));

		initViews();

		swapButtons[0].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing the current visibility of the variable layout as pick flips the row:
					// a visible variable field switches to the picker, and the other way round.
					updateTimeRow(0, true, varLayouts[0].getVisibility() == View.VISIBLE, true);

					focusIfVisible(varEdits[0]);
				};
			});

		swapButtons[1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateTimeRow(1, true, varLayouts[1].getVisibility() == View.VISIBLE, true);

					focusIfVisible(varEdits[1]);
				};
			});

		Bundle bundle = savedInstanceState;
		if (bundle == null)
			bundle = getIntent().getExtras();
		variableNames =
			(bundle == null ||
			 !bundle.containsKey("dvn")) ?
				   new ArrayList<String>() :
				   bundle.getStringArrayList("dvn");

		loadCondition((bundle == null ||
					   !bundle.containsKey("sTsc")) ?
					  null : new TimeContext(new PackedObject(bundle.getBundle("sTsc"))));

		updateLabels();

		initialized = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		iconView = null;
		hintViews = null;
		timePickers = null;
		varEdits = null;
		varSelectButtons = null;
		varLayouts = null;
		fromCheckBox = null;
		repeatCheckBox = null;
		toCheckBox = null;
		repeatTypeSpinner = null;
		repeatValueText = null;
		variableNames = null;
		timeContext = null;
	}

	/**
	 * These ids match the items added in onPrepareOptionsMenu: 1 cancels and finishes without
	 * setting a result, 10 resets the times, 11 and 12 open help. Item 8 falls to the default
	 * case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			tryFinish();
			break;

		case 1:
			finish();
			break;

		case 10:
			resetTimes();
			break;

		case 11:
			HTMLView.showDoc(this, "index.html");
			break;

		case 12:
			HTMLView.launchDocActivity(this, "timecontext.html", -1, HTMLView.DisplayStyle.Inform);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt each time it is prepared, so items are not added twice.
		menu.clear();

		if (isFeatureAvailable())
			MenuItems.addSharing(this,
									   8,
									   iconView, menu);

		MenuItems.addNow(this, 10, menu);

		MenuItems.addCancelButton(this, 1, menu);

		StorageUtil.addHelpItems(this, menu,
				   12, 11);

		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		saveState(savedInstanceState);
		// Variable names are saved along with the context so showVariableSelect still has them
		// after a restore.
		savedInstanceState.putStringArrayList("dvn",
											  variableNames);
	}

}
