package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

/**
 * A dialog whose results go to a Handler as messages. Arguments (title and the like) are in
 * getArguments().
 */
public class BaseDialogFragment extends DialogFragment {
    private static Handler defaultHandler;

    protected Handler handler;

    public BaseDialogFragment() {
    }

    public BaseDialogFragment(Handler handler) {
        this.handler = handler;
    }

    /** A main-thread handler that drops the results sent to it. */
    public static synchronized Handler getDefaultHandler() {
        if (defaultHandler == null) defaultHandler = new Handler(Looper.getMainLooper());
        return defaultHandler;
    }

    public void showWithTag(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    /** A dialog the system rebuilt has lost its handler: its results go to the default one. */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && handler == null) handler = getDefaultHandler();
    }

    protected void prepareBuilder(AlertDialog.Builder builder) {
        String title = getArguments() == null ? null : getArguments().getString("title");
        if (title != null) builder.setTitle(title);
    }

    /** Pads the dialog's content. */
    protected void initView(View content) {
        applyPadding(content, 20);
    }

    /** The dialog's list or grid, for subclasses that build one. */
    protected AbsListView listView;

    protected void setListView(AbsListView listView) {
        this.listView = listView;
    }

    protected void applyPadding(View view, int dp) {
        int px = StorageUtil.dpToPx(dp);
        view.setPadding(px, px, px, px);
    }
}
