/*
 * Shows a dialog for editing a task's priority, collision handling and stay-awake flag, and
 * reports the choice to a Handler. newInstance stores the starting values in the fragment
 * arguments under "p", "c" and "s", and onCreateDialog builds the view from them. The checkbox and
 * spinner listeners write changes back into those arguments, so a re-created dialog starts from
 * the latest choice. OK sends message 0 with a bundle using the same keys, and Cancel sends empty
 * message 1. Nothing is sent when there is no handler.
 */
package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class TaskPropertiesDialog extends BaseDialogFragment {

    /**
     * The three help arrays are parallel: index i pairs a help button with its title and text, so
     * they must keep the same length and order.
     */
    private int[] helpButtonIds = {
        R.id.priority_help,
        R.id.stay_awake_help,
        R.id.collision_help
    };

	private int[] helpTitleIds = {
		R.string.word_priority, 
		R.string.stay_awake_label, 
		R.string.collision_label
	};

	private int[] helpTextIds = {
		R.string.dc_widget_task_priority_help,
		R.string.dc_stay_awake_help,
		R.string.dc_collision_help
	};

	public TaskPropertiesDialog() {
	}

    @SuppressLint("ValidFragment")
    public TaskPropertiesDialog(Context context, Handler h) {
        super(h);
    }

	/**
	 * A priority of -1 hides the priority row, and collision is the position in the collision
	 * spinner.
	 */
	public static TaskPropertiesDialog newInstance(Context context, Handler h, int priority, int collision, boolean awake) {
		TaskPropertiesDialog frag = new TaskPropertiesDialog(context, h);
		Bundle args = new Bundle();
		args.putInt("p", priority);
		args.putInt("c", collision);
		args.putBoolean("s", awake);
		frag.setArguments(args);

		return frag;
	}

	/**
	 * Message 0 marks a confirmed result; the cancel path uses 1, so the receiver tells them apart
	 * by what.
	 */
	private void sendResult(int priority, int collision, boolean awake) {
	     if (handler != null) {
	    	    Message msg = handler.obtainMessage();
	    	    msg.what = 0;
    			Bundle b = new Bundle();
    			b.putBoolean("s", awake);
    			b.putInt("c", collision);
    			b.putInt("p", priority);
    			msg.setData(b);
    			handler.sendMessage(msg);
	     }
	}


    public void showInActivity(Activity activity) {
        showWithTag(activity, "taskproperties");
    }


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		restoreState(savedInstanceState);

        Bundle args = getArguments();

		final Activity activity = getActivity();

		View v0 = LayoutInflater.from(activity).inflate(R.layout.taskproperties, null);
		
		initView(v0);
		
		TextView label = (TextView)v0.findViewById(R.id.label_stay_awake);
		label.setText(AppResources.getString(activity, R.string.stay_awake_label));
		
		final CheckBox stayAwake = (CheckBox)v0.findViewById(R.id.stay_awake_checkbox);
		
		// Storing the checkbox state in the arguments lets a re-created dialog restore it through
		// the setChecked call below.
		stayAwake.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = getArguments();
					args.putBoolean("s", stayAwake.isChecked());
                    if (stayAwake.isChecked())
                        TipHelper.showTip(activity, 1, R.string.tip_stay_awake, 1);
                }
			});
		stayAwake.setChecked(args.getBoolean("s"));

		// help handler
		for (int i = 0; i < helpButtonIds.length; i++) {
            ((ImageButton)v0.findViewById(helpButtonIds[i])).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < helpButtonIds.length; i++)
                                if (v.getId() == helpButtonIds[i]) {
                                    UiHelper.showResMessage(activity, helpTitleIds[i], helpTextIds[i]);
                                    break;
                                }
                        }
                    }
            );
        }
		
		final int priority = args.getInt("p");
		final SeekBar
			slider = (SeekBar)v0.findViewById(R.id.priority_slider);

		// -1 means the task has no priority to edit, so the slider row is hidden and never read.
		if (priority == -1)	{
			v0.findViewById(R.id.arg2_layout).setVisibility(View.GONE);
		} else {		
			label = (TextView)v0.findViewById(R.id.label_priority);
			label.setText(AppResources.getString(activity, R.string.word_priority));
			
			final TextView priorityValue = (TextView)v0.findViewById(R.id.priority_value);
			priorityValue.setText(String.valueOf(priority));
			
			// The slider ranges from 0 to 50, and the text beside it follows every progress
			// change.
			slider.setMax(50);
			slider.setProgress(priority);
			
			slider.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
						priorityValue.setText(Integer.toString(progress));
					}
					@Override public void onStartTrackingTouch(SeekBar arg0) { }
					@Override public void onStopTrackingTouch(SeekBar arg0) { }
				}
			);			
		}
		
		label = (TextView)v0.findViewById(R.id.label_collision);
		label.setText(AppResources.getString(activity, R.string.collision_label));

		final Spinner collisionSpinner = (Spinner)v0.findViewById(R.id.collision_spinner);
		
		collisionSpinner.setAdapter(StorageUtil.getArrayAdapter(activity, R.array.macroedit_repeat_type_select));
		// The stored "c" value is used as an index into the macroedit_repeat_type_select entries,
		// and passing false selects it without animation.
		collisionSpinner.setSelection(args.getInt("c"), false);
		collisionSpinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int which, long arg3) {
					Bundle args = getArguments();
					// The new position goes into the arguments so it survives re-creation, just
					// like the checkbox state.
					args.putInt("c", which);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			}
		);
		
		AlertDialog.Builder db = new AlertDialog.Builder(activity); 
		db.setTitle(AppResources.getString(activity, R.string.dialog_title_task_properties));
		db.setView(v0);
		db.setPositiveButton(
			AppResources.getString(activity, R.string.button_label_ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					int finalPriority;
					// When the priority row is hidden, -1 is passed back unchanged instead of
					// reading the unused slider.
					if (priority == -1) {
						finalPriority = priority;
					} else {
						finalPriority = slider.getProgress();
					}
					sendResult(finalPriority, collisionSpinner.getSelectedItemPosition(), stayAwake.isChecked());
				}
			}
		);

		db.setNegativeButton(
				AppResources.getString(activity, R.string.button_label_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Message 1 tells the handler the dialog was cancelled and carries no
						// data.
						if (handler != null)
							handler.sendEmptyMessage(1);
					}
				}
			);

        db.setView(v0);

		return db.create();		
	    
	}

}
