package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Base of the app's plain activities: the chosen theme, and letting go of views when done. */
public class MyActivity extends Activity {

    /** Gives activity the theme picked in the settings, with its accent. */
    public static void setup(Activity activity) {
        ThemeHelper.applyTheme(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setup(this);
        super.onCreate(savedInstanceState);
    }

    /** Takes view out of its parent; with release also drops its background. */
    public static void detachFromParent(View view, boolean release) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        if (release) view.setBackground(null);
    }

    /** Drops the backgrounds and children of the activity's view rootId. */
    public static void releaseViews(Activity activity, int rootId) {
        View root = activity.findViewById(rootId);
        if (root != null) releaseView(root);
    }

    private static void releaseView(View view) {
        view.setBackground(null);
        if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) releaseView(group.getChildAt(i));
            group.removeAllViews();
        }
    }

    /** Stops webView and cuts it from its clients and parent so it can be collected. */
    public static void unbindAllReferences(WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(new android.webkit.WebViewClient());
        detachFromParent(webView, false);
        webView.destroy();
    }
}
