/*
 * Guards the UI behind a lock code kept in preferences, holding the locked state in a static flag
 * shared across the process. A password-style phone-keypad dialog compares the entry with the
 * stored code. A match clears the flag and reports 0 to the handler; a mismatch reports 1 and
 * starts a back-off that grows with the square of the consecutive failures. Static helpers map
 * lock conditions to a LockState and show a matching icon at an alpha chosen per state.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class UiLockDialog extends TextInputDialog {
	/**
	 * ALPHAS and ICONS are indexed by ordinal, so the order of these constants must match those
	 * arrays, and any new constant needs an entry in each.
	 */
	public enum LockState {
		NoLock,
		Locked,
		LockedImplicit,
		Unlocked,
		UnlockedImplicit
	}

	public UiLockDialog() {
		super();
	}


	@SuppressLint("ValidFragment")
	public UiLockDialog(Handler h) {
		super(h);
	}

	/**
	 * Implicit states are drawn at half opacity. The 0 and -1 entries for NoLock are never
	 * displayed, because applyLockIcon hides the view for that state.
	 */
	private static final float ALPHAS[] = new float[] {
			0.0f,
			1.0f,
			0.5f,
			1.0f,
			0.5f
	};

	public static float getAlpha(LockState lockState) {
		return ALPHAS[lockState.ordinal()];
	}

	private static final int ICONS[] = new int[] {
			-1,
			R.attr.iconLocked,
			R.attr.iconLocked,
			R.attr.iconUnlocked,
			R.attr.iconUnlocked
	};

	public static int getIconRes(Context ctx, LockState lockState) {
		return ICONS[lockState.ordinal()];
	}

	/**
	 * These are static, so the failure count and back-off persist across dialog instances for the
	 * life of the process.
	 */
	private static long lastFailureTime = 0;
	private static int failureCount = 0;

	/**
	 * Starts true, so the UI stays locked until a correct code is entered; lock() sets it again.
	 */
	private static volatile boolean locked = true;

	/**
	 * lockNow wins over lockImplicit, and with neither the result is NoLock. Suspension, or no
	 * requirement, only turns the Locked states into Unlocked ones. For example lockNow false,
	 * lockImplicit true, required true and suspended false give LockedImplicit, shown with the
	 * locked icon at alpha 0.5.
	 */
	public static LockState resolveLockState(boolean lockNow, boolean lockImplicit, boolean lockRequired, boolean lockSuspended) {
		LockState lockState;

		if (lockSuspended || !lockRequired) {
			if (lockNow) {
				lockState = LockState.Unlocked;
			} else if (lockImplicit) {
				lockState = LockState.UnlockedImplicit;
			} else {
				lockState = LockState.NoLock;
			}
		} else {
			if (lockNow) {
				lockState = LockState.Locked;
			} else if (lockImplicit) {
				lockState = LockState.LockedImplicit;
			} else {
				lockState = LockState.NoLock;
			}
		}

		return lockState;
	}

	public static UiLockDialog createLockDialog(Context ctx, Handler handler) {
		UiLockDialog dialog = new UiLockDialog(handler);
		Bundle b = new Bundle();

		b.putString("title", AppResources.getString(ctx, R.string.dt_code_prompt));
		// editable, keyboard, password, phone input
		int flags = 10273;
		b.putInt("flags", flags);
		b.putString("pos", AppResources.getString(ctx, R.string.button_label_ok));
		b.putString("neg", AppResources.getString(ctx, R.string.button_label_cancel));

		dialog.setArguments(b);

		return dialog;
	}

	public static void applyLockIcon(Context ctx, ImageView lockView, LockState lockState) {
		int visibility;
		if (lockState == LockState.NoLock) {
			visibility = View.GONE;
		} else {
			lockView.setImageResource(ThemeHelper.getThemedIconId(ctx, UiLockDialog.getIconRes(ctx, lockState)));
			float alpha = UiLockDialog.getAlpha(lockState);
			lockView.setAlpha(alpha);
			visibility = View.VISIBLE;
		}
		lockView.setVisibility(visibility);
	}

	public static void applyLockIcon(Context ctx, ImageView lockView, boolean lockNow, boolean lockImplicit, boolean lockRequired, boolean lockSuspended) {
		LockState lockState = UiLockDialog.resolveLockState(lockNow, lockImplicit, lockRequired, lockSuspended);

		applyLockIcon(ctx, lockView, lockState);
	}

	public static boolean isUnlocked() {
		return !isLocked();
	}

	/**
	 * All three must hold: the in-memory flag, a stored code and the lock switch in the profile
	 * store.
	 */
	public static boolean isLockActive(Context ctx) {
		return UiLockDialog.isLocked() && UiLockDialog.hasLockCode(ctx) && ProfileStore.getInstance(ctx).isLockEnabled();
	}


	public static boolean isLocked() { return locked; }

	public static boolean isLockForAppsEnabled(Context ctx) {
	    return isLocked() && StorageUtil.getPrefs(ctx).getBoolean("lae", false);
    }

 	public static boolean isLockRequired(Context ctx) {
		return UiLockDialog.isLocked() && UiLockDialog.hasLockCode(ctx);
	}

	public static void lock() { locked = true; }

	public static boolean hasLockCode(Context ctx) {
		return getLockCode(ctx).length() > 0;
	}

	private static String getLockCode(Context ctx) {
		return StorageUtil.getPrefs(ctx).getString("lcD", "");
	}


	@Override
	public void show(Activity ctx) {
		super.showWithTag(ctx, "uilock");
	}

	/**
	 * While the back-off is still running, the dialog shows only an error with the seconds left
	 * instead of the input field.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		final Activity ctx = getActivity();
		final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		// back off quadratically after failed attempts
		final long minTime = failureCount * failureCount * 1000L;
		final long span = System.currentTimeMillis() - lastFailureTime;
		if (failureCount > 0 && span < minTime) {
			// For example, after 3 failures minTime is 9000 ms. With 4000 ms elapsed, remSec is
			// 5000/1000 + 1 = 6, and the + 1 keeps the count from showing 0 while waiting.
			long remSec = ((minTime - span) / 1000) + 1;
			dialog.setTitle(AppResources.getString(ctx, R.string.word_error));
			dialog.setMessage(AppResources.getString(ctx, R.string.dc_lock_code_backoff, remSec));

			dialog.setPositiveButton(R.string.button_label_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The back-off notice reports 99, the same code a cancel sends.
					handler.sendEmptyMessage(99);
				}
			});
		} else {
			applyTitle(dialog);

			final TextView tv = createInputView(savedInstanceState);

			ScrollView sv = wrapInScrollView(tv);
			dialog.setView(sv);

			applyInputFlags(tv);

			final String okLabel = getArguments().getString("pos");
			dialog.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A match resets both back-off counters before reporting 0. A miss clears the
					// field, reports 1 and then records the failure, so the next dialog waits
					// failureCount squared seconds.
					final String code = StorageUtil.getText(tv);
					if (code.equals(getLockCode(getActivity()))) {
						locked = false;
						failureCount = 0;
						lastFailureTime = 0;
						handler.sendEmptyMessage(0);
					} else {
						StorageUtil.flashError(getActivity(), R.string.err_bad_ui_lock_code);
						tv.setText("");
						handler.sendEmptyMessage(1);

						lastFailureTime = System.currentTimeMillis();
						failureCount++;
					}
				}
			});

			// No neutral button is added here, unlike in the base dialog.
			addNegativeButton(dialog);
		}

		return dialog.create();
	}

}
