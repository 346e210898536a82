package net.ixletro.android.taskerm;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The settings every web view of the app starts with. */
public class MyWebView {
    /** Pages keep loading in webView itself, with DOM storage for scripts. */
    public static void setup(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
    }
}
