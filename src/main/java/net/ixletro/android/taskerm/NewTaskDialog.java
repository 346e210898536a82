/*
 * A text-input dialog for naming a new macro, optionally with a one-time checkbox, that reports
 * its result to a Handler. newInstance packs the title, button labels, flags and the disposable
 * option into the fragment arguments, and onCreateDialog reads them back to build the view.
 * Pressing OK checks the name, then sends a message carrying button 0, the typed text and the
 * checkbox state.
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
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewTaskDialog extends TextInputDialog
{
    /**
     * The no-argument constructor is the one the fragment framework uses when it re-creates the
     * dialog from saved state.
     */
    public NewTaskDialog()
    {
        super();
    }

    @SuppressLint("ValidFragment")
    public NewTaskDialog(Handler handler)
    {
        super(handler);
    }

    public static NewTaskDialog newInstance(Context context,
                                             Handler handler,
                                             boolean useHint,
                                             boolean disposable)
    {
        NewTaskDialog textInputDialog = new NewTaskDialog(handler);

        Bundle args = new Bundle();
        args.putString("title", AppResources.getString(context, R.string.dialog_title_new_macro));
        args.putString("pos", AppResources.getString(context, R.string.button_label_ok));
        args.putString("neg", AppResources.getString(context, R.string.button_label_cancel));
        args.putInt("flags", 289);
        // onCreateDialog reads this back with a false default to decide whether to add the
        // one-time checkbox.
        args.putBoolean("disposable", disposable);
        textInputDialog.setArguments(args);

        // The hint matters beyond display, since validateName accepts an empty field whenever a
        // hint is set.
        if (useHint)
            textInputDialog.withHint(context, R.string.new_task_name_hint);

        return textInputDialog;
    }

    /**
     * Nothing is sent when no handler was supplied; otherwise the base result message gets an
     * extra "disposable" boolean in its data bundle.
     */
    private void sendResult(int button, String text, boolean disposable)
    {
        if (handler != null)
        {
            Message message = buildResultMessage(button, text);
            message.getData().putBoolean("disposable", disposable);
            handler.sendMessage(message);
        }
    }

    /**
     * Accepts the input when either its hint or its text is non-empty, so a hinted field passes
     * while left blank; on failure a message is shown on the hosting activity.
     */
    private boolean validateName(TextView input)
    {
        boolean valid = false;

        if (!TextUtils.isEmpty(input.getHint()) || !TextUtils.isEmpty(StorageUtil.getText(input)))
            valid = true;

        if (!valid)
            StorageUtil.showMessage(getActivity(), R.string.f_need_task_name);

        return valid;
    }

    @Override
    public void show(Activity activity)
    {
        showWithTag(activity, "newtask");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Restores base state first; createInputView then receives the same saved bundle.
        super.restoreState(savedInstanceState);
        Activity activity = getActivity();

        final EditText input = (EditText)createInputView(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		prepareBuilder(builder);

        boolean disposable = getArguments().getBoolean("disposable", false);

        // Declared final so the click listener can read it; it stays null when the dialog is not
        // disposable.
        final CheckBox finalBox;
        if (disposable)
            finalBox = new CheckBox(activity);
        else
            finalBox = null;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        initView(layout);

        if (disposable)
        {
            TextView tvOneTime = new TextView(activity);
            tvOneTime.setText(AppResources.getString(activity, R.string.new_task_label_onetime));
            LinearLayout disposableLayout = new LinearLayout(activity);
            disposableLayout.setOrientation(LinearLayout.VERTICAL);
            disposableLayout.addView(tvOneTime);
            disposableLayout.addView(finalBox);
            layout.addView(disposableLayout);
        }

        builder.setView(layout);

        applyInputFlags(input);

        addPositiveButton(builder, input, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                validateName(input);
                // With no checkbox the disposable flag sent is false.
                sendResult(0, input.getText().toString(), (finalBox != null && finalBox.isChecked()));
            }
        });

        addNegativeButton(builder);

        return builder.create();
    }
}
