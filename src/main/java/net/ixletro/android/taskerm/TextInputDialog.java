/*
 * Shows one text box inside an AlertDialog, either read-only or editable, and reports the user's
 * choice to a Handler as a Message. Static factories put the title, text, button labels and an int
 * of bit flags into the fragment's argument Bundle. onCreateDialog later reads that Bundle back to
 * build the text view, wraps it in a scroll view and adds only the buttons whose labels are
 * present. Results arrive as message codes: 0 for the positive button with the text, 2 for the
 * neutral button with the text, 1 for the negative button and 99 for cancel. Flags can suppress
 * the last two, and subclasses reuse the protected build steps.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

public class TextInputDialog extends BaseDialogFragment {
	public TextInputDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public TextInputDialog(Handler handler) {
		super(handler);
	}

	private int getFlags() {
		return readFlags(getArguments());
	}

	/**
	 * The title is always stored, possibly as null, but the text only when non-null, so
	 * createTextView then leaves the view empty instead of setting it.
	 */
	public static Bundle createArguments(String title, String text, int flags) {
		Bundle args = new Bundle();
		args.putString("title", title);
		if (text != null) args.putString("text", text);
		args.putInt("flags", flags);
		return args;
	}

	/**
	 * Text must be non-null because it is trimmed here. The receiver gets the raw text under
	 * "text" and the trimmed copy under "trim_text", with the result code in what.
	 */
	public static Message createMessage(Handler handler, int code, String text) {
		Message m = handler.obtainMessage();
		m.what = code;
		Bundle b = new Bundle();
		b.putString("text", text);
		b.putString("trim_text", text.trim());
		m.setData(b);
		return m;
	}


	/**
	 * Builds the view only from the Bundle's "text", "flags", "hint" and "selfrom" entries, so any
	 * code holding an argument Bundle can create the same view. Flag 0x1 picks an EditText over a
	 * plain TextView, and the later EditText casts rely on that choice.
	 */
	public static TextView createTextView(Activity ctx, Bundle b) {
		String text = b.getString("text");

		TaskerLog.logBundle("setupTextView args", b);

		int flags = b.getInt("flags");

		// 0x1: editable
		final boolean editable = (flags & 0x1) > 0;

		TextView tView = editable ? new EditText(ctx) : new TextView(ctx);

		if ((flags & 0x200) > 0)
			tView.setGravity(Gravity.LEFT);

		// Copies every edit back into the same Bundle. Since createInputView passes the fragment's
		// arguments, a dialog rebuilt later reads the edited text instead of the initial one.
		if (editable)
			tView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s) {
					b.putString("text", s.toString());
				}
			});

		if (text != null) {
			// 0x4: text is HTML
			if ((flags & 0x4) > 0) {
				tView.setText(android.text.Html.fromHtml(text));
			} else {
				tView.setText(text);
			}
		}

		if ((flags & 0x2) > 0)
			tView.setAutoLinkMask(Linkify.ALL);

		if (b.containsKey("hint"))
			tView.setHint(b.getString("hint"));

		// Number (0x1000) wins over phone (0x2000), and both win over the capitalisation flags,
		// where cap-words (0x100) wins over cap-characters (0x400). For example flags 0x1100 give
		// a plain number field and the cap-words bit is ignored; with none of these bits set the
		// field is text without suggestions.
		int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		if ((flags & 0x1000) > 0) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else if ((flags & 0x2000) > 0) {
			inputType = InputType.TYPE_CLASS_PHONE;
		} else {
			if ((flags & 0x100) > 0) {
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			} else if ((flags & 0x400) > 0) {
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			}
		}
		UiHelper.setContentType(tView, inputType);

		// 0x800: password entry
		if ((flags & 0x800) > 0) {
			tView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
			tView.setTransformationMethod(new PasswordTransformationMethod());
		}

		if (b.containsKey("selfrom"))
			((EditText) tView).setSelection(b.getInt("selfrom"), tView.length());

		// Read-only text may be long, so it wraps over up to 9999 lines; editable fields only get
		// setSingleLine(false) when flag 0x10 is set. The caret goes to the end unless "selfrom"
		// selects from that index to the end or flag 0x8 selects everything.
		if (!editable) {
			tView.setMaxLines(9999);
			tView.setSingleLine(false);
		} else {
			if ((flags & 0x10) > 0)
				tView.setSingleLine(false);

			// 0x8: select all text initially
			if (b.containsKey("selfrom")) {
				((EditText) tView).setSelection(b.getInt("selfrom"), tView.length());
			} else if ((flags & 0x8) > 0) {
				((EditText) tView).selectAll();
			} else {
				((EditText)tView).setSelection(tView.length());
			}
		}
		return tView;
	}

	/**
	 * An id of -1 means the string is absent. A null title leaves the dialog untitled and a null
	 * label leaves that button out, because applyTitle and the button builders skip nulls.
	 */
	public static TextInputDialog newInstanceFromResources(Context ctx, Handler handler, int titleId, String text, int okLabId, int cancelLabId, int neutLabId, int flags) {
		String title = titleId == -1 ? null : AppResources.getString(ctx, titleId);
		String okLab = okLabId == -1 ? null : AppResources.getString(ctx, okLabId);
		String cancelLab = cancelLabId == -1 ? null : AppResources.getString(ctx, cancelLabId);
		String neutLab = neutLabId == -1 ? null : AppResources.getString(ctx, neutLabId);

		return newInstance(handler, title, text, okLab, cancelLab, neutLab, flags);
	}


	/**
	 * A null handler is replaced by the base class's default handler. Labels are stored under
	 * "pos", "neg" and "neut", the keys the button builders read.
	 */
	public static TextInputDialog newInstance(Handler handler, String title, String text, String okLab, String cancelLab, String neutLab, int flags) {
		Handler actualHandler = handler != null ? handler : BaseDialogFragment.getDefaultHandler();
		TextInputDialog dialog = new TextInputDialog(actualHandler);
		Bundle b = createArguments(title, text, flags);
		if (okLab != null)
			b.putString("pos", okLab);
		if (cancelLab != null)
			b.putString("neg", cancelLab);
		if (neutLab != null)
			b.putString("neut", neutLab);

		dialog.setArguments(b);

		return dialog;
	}

	/**
	 * Each show overload gives OK and Cancel, no neutral button and flags 0, so the text appears
	 * read-only and OK reports code 0 with that text.
	 */
	public static void show(Activity ctx, Handler handler, int textId) {
		TextInputDialog.newInstanceFromResources(ctx, handler, -1, AppResources.getString(ctx, textId), R.string.button_label_ok, R.string.button_label_cancel, -1, 0).show(ctx);
	}

	public static void show(Activity ctx, Handler handler, int titleId, String text) {
		TextInputDialog.newInstanceFromResources(ctx, handler, titleId, text, R.string.button_label_ok, R.string.button_label_cancel, -1, 0).show(ctx);
	}

	public static void show(Activity ctx, Handler handler, String text) {
		TextInputDialog.newInstanceFromResources(ctx, handler, -1, text, R.string.button_label_ok, R.string.button_label_cancel, -1, 0).show(ctx);
	}

	/**
	 * Flag 0x20 requests the keyboard. The cast means this flag only makes sense together with
	 * 0x1, the editable flag.
	 */
	public static void showSoftKeyboard(Activity ctx, TextView tv, int flags) {
		if ((flags & 0x20) > 0)
			StorageUtil.requestKeyboard(ctx, (EditText) tv, true, -1, -1L);
	}


	/**
	 * Writes into the existing arguments, so it must follow newInstance, which sets them, and come
	 * before the view is built, where "hint" is read.
	 */
	public TextInputDialog withHint(Context ctx, int resId) {
		Bundle b = getArguments();
		TextInputDialog.putHint(ctx, b, resId);
		return this;
	}

	public static void putHint(Context ctx, Bundle b, int resId) {
		b.putString("hint", AppResources.getString(ctx, resId));
	}

	public void show(Activity ctx) {
		super.showWithTag(ctx, "textbox");
	}

	/**
	 * Sends nothing when no handler is set; subclasses can change the message by overriding
	 * buildResultMessage.
	 */
	private void sendResult(int code, String text) {
		if (handler != null)
			handler.sendMessage(buildResultMessage(code, text));
	}

	protected Message buildResultMessage(int code, String text) {
		return createMessage(handler, code, text);
	}


	/**
	 * The default negative action sends code 1 with no text.
	 */
	protected void addNegativeButton(AlertDialog.Builder dialog) {
		addNegativeButton(dialog, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					// 0x40: no message when the negative button is pressed
					if ((getFlags() & 0x40) == 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		});
	}


	/**
	 * The button exists only when a "neg" label was stored, so dialogs built without a cancel
	 * label have no negative button at all.
	 */
	protected void addNegativeButton(AlertDialog.Builder dialog, DialogInterface.OnClickListener l) {
		final String cancelLabel = getArguments().getString("neg");
		if (cancelLabel != null) {
			dialog.setNegativeButton(cancelLabel, l);
		}
	}

	/**
	 * The text is read at click time, so the value reported with code 0 includes any edits.
	 */
	protected void addPositiveButton(AlertDialog.Builder dialog, final TextView tv) {
		addPositiveButton(dialog, tv, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendResult(0, tv.getText().toString());
			}
		});
	}

	protected void addPositiveButton(AlertDialog.Builder dialog, final TextView tv, DialogInterface.OnClickListener l) {
		final String okLabel = getArguments().getString("pos");
		if (okLabel != null) {
			dialog.setPositiveButton(okLabel, l);
		}
	}

	protected void applyInputFlags(TextView tv) {
		showSoftKeyboard(getActivity(), tv, getFlags());
	}

	/**
	 * Wrapping keeps long read-only text scrollable inside the dialog.
	 */
	protected ScrollView wrapInScrollView(TextView tView) {
		ScrollView sv = new ScrollView(getActivity());
		sv.addView(tView, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT));

		applyPadding(sv, 20);

		return sv;
	}
	/**
	 * Builds from getArguments() rather than the saved state, so a recreated dialog shows the
	 * edited text that the TextWatcher wrote back.
	 */
	protected TextView createInputView(Bundle savedInstanceState) {
		Activity ctx = getActivity();
		return TextInputDialog.createTextView(ctx, getArguments());
	}

	protected void applyTitle(AlertDialog.Builder dialog) {
		final String title = getArguments().getString("title");
		if (title != null) {
			dialog.setTitle(title);
		}
	}

	/**
	 * Reports code 2 with the current text, which lets callers tell this button apart from the
	 * positive one and its code 0.
	 */
	private void addNeutralButton(AlertDialog.Builder dialog, final TextView tv) {
		final String neuLabel = getArguments().getString("neut");
		if (neuLabel != null) {
			dialog.setNeutralButton(neuLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendResult(2, tv.getText().toString());
				}
			});
		}
	}
	/**
	 * A cancel, such as the back key, reports 99, distinct from the negative button's 1.
	 */
	@Override
	public void onCancel(DialogInterface d) {
		if (handler != null) {
			// 0x80: no message when the dialog is cancelled
			if ((getFlags() & 0x80) == 0) {
				handler.sendEmptyMessage(99);
			}
		}
	}

	/**
	 * A missing "flags" entry reads as 0, which gives a read-only view with no optional behaviour.
	 */
	public static int readFlags(Bundle args) {
		return args.getInt("flags");
	}

	/**
	 * restoreState runs first so the base state is back before anything is built. applyInputFlags
	 * follows view creation because it needs the text view to request the keyboard for.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
		TextView tv = createInputView(savedInstanceState);

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		applyTitle(dialog);

		ScrollView sv = wrapInScrollView(tv);
		dialog.setView(sv);

		applyInputFlags(tv);

		addPositiveButton(dialog, tv);
		addNegativeButton(dialog);
		addNeutralButton(dialog, tv);

		return dialog.create();
	}
}
