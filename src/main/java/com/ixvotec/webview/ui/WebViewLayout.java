/*
 * Stacks a full-size WebView and a centred ProgressBar in a FrameLayout. The activity hides the
 * bar once when the page finishes or when the page asks, and nothing shows it again.
 */
package com.ixvotec.webview.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The page's WebView with a loading spinner over it until the page is shown.
 */
public class WebViewLayout extends FrameLayout {
    private WebView webView;
    private ProgressBar loading;

    public WebViewLayout(Context context) {
        super(context);
        webView = new WebView(context);
        // Added first so that the later spinner child is drawn on top of it.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        // WRAP_CONTENT with CENTER keeps the spinner small in the middle of the page.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public WebView getWebView() {
        return webView;
    }

    public void hideLoading() {
        // GONE also removes the spinner from layout.
        loading.setVisibility(View.GONE);
    }
}
