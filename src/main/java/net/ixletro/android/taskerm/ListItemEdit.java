/*
 * Edit screen for one list item, with rows for a label, an icon, an action and a selected flag.
 * The item comes packed from the launching intent or saved state and is drawn by refreshFields.
 * ImageSelect (request 4) and ActionEdit (request 5) return results that update it and redraw.
 * Back and the home button copy the text and checkbox into the item and return it packed as the
 * 'item' extra with RESULT_OK.
 */
package net.ixletro.android.taskerm;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class ListItemEdit extends HasArgsEdit {

	/**
	 * After the count, each row gives type, label, key and flag. The type drives refreshFields (1
	 * text, 3 checkbox, 4 image), and row order matters because the code treats index 0 as label,
	 * 2 as action and 3 as selected.
	 */
	protected final static ArgTable argDefinitions = new ArgTable(
			4,
			1, R.string.pl_label,			"w", 		0,
			4, R.string.pl_icon,			"", 		0,
			1, R.string.pl_action,			"act", 		0,
			3, R.string.pl_selected,		"",	0
	);

	/**
	 * Passed to ImageSelect; 511 when neither the intent nor saved state supplies it.
	 */
	private int imageSelectFlags;
	private EditItem item = null;
	private boolean showSelect = false;

	

	/**
	 * Copies only the editable widgets back into item. The checkbox is read only when the selected
	 * row is shown, so a hidden row leaves the item's selection unchanged.
	 */
	private void saveFields() {
		item.setLabel(StorageUtil.getText((TextView) editTexts[0]));

		if (showSelect) {
			if (checkBoxes[3].isChecked())
				item.select();
			else
				item.unselect();
		}
	}

	/**
	 * Opens ActionEdit with code -1 and noa 1, passing an existing action as its bundle string.
	 * Codes of 1000 or more must be known plugins; otherwise an error is flashed and no editor
	 * opens.
	 */
	private void pickAction(Action action) {
		Intent intent = new Intent(this, ActionEdit.class);
		intent.putExtra(ActionEdit.EXTRA_CODE, -1);
		intent.putExtra("noa", 1);
		if (action != null) {
			if (action.getCode() >= 1000 &&
					!PluginRegistry.isKnown(PluginRegistry.PluginInfo.Action, action.getCode())) {
				StorageUtil.flashError(this, R.string.err_missing_plugin);
				return;
			}
			
			intent.putExtra(ActionEdit.EXTRA_ACTION, action.getBundleString(0));
		}
		startActivityForResult(intent, 5);
	}

	private void focusField(int index) {
		editTexts[index].requestFocus();

		// Index 2 is the action row, so focusing it also opens the picker, prefilled with the
		// current action if there is one.
		if (index == 2) {
			Action editAction;
			if (item.hasAction())
				editAction = item.getAction();
			else
				editAction = null;
	
			pickAction(editAction);
		}
	}

	private boolean saveAndFinish() {

		saveFields();

		Intent intent = new Intent();
		// Uses the same 'item' key that onCreate reads.
		intent.putExtra("item", item.toPacked(0).getBundle());
		setResult(RESULT_OK, intent);

		finish();
		return true;
	}


	

	private void initFields() {
		initArgs(argDefinitions.size(), 1583);
	}

	
	
	public void refreshFields(int refreshCode) {

		// Redraws every row from item each time; refreshCode is not consulted, so every caller
		// gets a full refresh.
		for (int ftc=0; ftc<argDefinitions.size(); ftc++) {
			String fieldValue;
						
			String fieldLabel = AppResources.getString(this, argDefinitions.getId(ftc));
			int type = argDefinitions.getType(ftc);

			int visRow = View.VISIBLE;
			int visEdit = View.GONE;
			int visAction = View.GONE;
			int visImage = View.GONE;
			int visFocus = View.GONE;
			int visCheck = View.GONE;

			switch (type) {

			case 1: // text
				editTexts[ftc].setLines(1);
				UiHelper.setContentType(editTexts[ftc], 
						argDefinitions.getKey(ftc).equals("w") ? 
								InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS :
									InputType.TYPE_CLASS_TEXT);

				// In the text case, index 0 is the label and any other text row is treated as the
				// action row, whose summary shows only when an action is set.
				if (ftc == 0) {  // label
					fieldValue = item.getLabel();

					visEdit = View.VISIBLE;

					editTexts[ftc].setText(fieldValue);
				} else { // action
					Action action = item.getAction();

					if (action != null) {
						fieldValue = action.getSummary(getResources());

						visAction = View.VISIBLE;
						actionLabels[ftc].setText(fieldValue);
					}

					visFocus = View.VISIBLE;
				}
				break;

			case 3: // boolean
				// With showSelect false, the whole selected row is hidden.
				if (showSelect) {
					visCheck = View.VISIBLE;

					checkBoxes[ftc].setChecked(item.isSelected());
				} else
					visRow = View.GONE;
				break;
			case 4: // image 
				// When showImage returns false, the action label is made visible too; the image
				// layout is shown either way.
				if (!showImage(ftc, item.getIcon(), 1.0f))
					visAction = View.VISIBLE;

				visImage = View.VISIBLE;
				break;

			default:
				break;
			}

			rowViews[ftc].setVisibility(visRow);
			labelViews[ftc].setText(fieldLabel);
			labelViews[ftc].setVisibility(View.VISIBLE);
			editTexts[ftc].setVisibility(visEdit);
			actionLabels[ftc].setVisibility(visAction);
			imageLayouts[ftc].setVisibility(visImage);
			extraViews[ftc].setVisibility(View.GONE);
			focusViews[ftc].setVisibility(visFocus);
			checkBoxes[ftc].setVisibility(visCheck);
		}
	}

	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (resultCode == RESULT_OK) {
			int refreshCode = 0;

			if (requestCode == 4) { // image select
				// null data means cancel clicked
				ActionIcon icon = ImageSelect.getResultIcon(intent);

				// A null icon resets to an empty ActionIcon, clearing the item's icon.
				if (icon == null)
					icon = new ActionIcon();
	
				item.setIcon(icon);

				refreshCode = 1;
			} else if (requestCode == 5) { // action edit
				String oarBundle = intent.getStringExtra(ActionEdit.EXTRA_ACTION);
				// A missing action bundle is logged and nothing is redrawn.
				if (oarBundle == null) {
					TaskerLog.logError("LIE", "oar: null action bundle");
					return;
				} else {
					Action aa = new Action(new PackedObject(oarBundle));
					item.setAction(aa);
					refreshCode = 2;
				}
			} else
				return;

			refreshFields(refreshCode);
		}
	}

	@Override
	public void onBackPressed() {
		saveAndFinish();
	}

	@Override 
	public void onClick(View v) {

        // Assumes the base class's view arrays hold at least 15 slots. An image button click
        // starts the image picker, and a click on a description area focuses that field.
        for (int fieldPosition=0; fieldPosition<15; fieldPosition++) {

            if (v == imageButtons[fieldPosition]) { // image select
                startActivityForResult(ImageSelect.makeIntent(this, imageSelectFlags), 4);
            }

            else if (v == focusViews[fieldPosition]) { // clicked on description area
                focusField(fieldPosition);
            }

            else {
                MyCheckBox check = checkBoxes[fieldPosition];
            }
        }


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.arglist);

		initFields();
		
		// A fresh start reads the intent extras, while a restore reads the keys
		// onSaveInstanceState wrote. If neither supplies 'item', an empty EditItem is created
		// below.
		if (savedInstanceState == null) {
			if (getIntent().hasExtra("item"))
				item = new EditItem(new PackedObject(getIntent().getBundleExtra("item")));
			
			showSelect = getIntent().getBooleanExtra("showSelect", false);
			imageSelectFlags = getIntent().getIntExtra("imageSelectFlags", 511);
		} else {
			if (savedInstanceState.containsKey("item"))
				item = new EditItem(new PackedObject(savedInstanceState.getBundle("item")));
			
			showSelect = savedInstanceState.getBoolean("showSelect");
			imageSelectFlags = savedInstanceState.getInt("imageSelectFlags", 511);
		}

		if (item == null)
			item = new EditItem();

		refreshFields(-1); // load and display saved values

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu, R.string.ml_help_this_screen, -1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()) {

		case android.R.id.home:
			saveAndFinish();
			return true;

		// Finishing without setResult returns RESULT_CANCELED to the caller, discarding edits.
		case 6: // cancel
			finish();
			return true;

		default:
			return false;
		}
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) { }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// saveFields runs first so typed text and the checkbox state survive a restart.
		if (item != null) {
			saveFields();

			outState.putBundle("item", item.toPacked(0).getBundle());
			outState.putBoolean("showSelect", showSelect);
			outState.putInt("imageSelectFlags", imageSelectFlags);
		}
	}

	@Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

}
