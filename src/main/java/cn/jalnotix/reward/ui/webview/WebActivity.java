/*
 * Shows one web page described by a WebRequest. start copies the request's title and url into the
 * intent. onCreate sets the given title, enables JavaScript and keeps link navigation inside the
 * WebView; it falls back to the page's title when none was given. Back steps through the WebView
 * history before closing the page, and onDestroy destroys the WebView.
 */
package cn.jalnotix.reward.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.melsania.jsbridge.WebRequest;

/**
 * A web page (coin rules, links in chat). The request's title is shown in the bar; without one,
 * the page's own title is.
 */
public class WebActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;
    private String title;

    public static void start(Context context, WebRequest request) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, request.title);
        intent.putExtra(EXTRA_URL, request.url);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Kept in a field because onReceivedTitle checks it later to decide whether the page's
        // title may be shown.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this WebView and returning true marks the navigation as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The field is nulled after destroy, so onBackPressed's null check skips the destroyed
            // view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
