/*
 * Shows a web page in a WebView under a toolbar, taking the address and title from the launching
 * intent.
 */
package cn.dalvera.app.avtivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;

public class WebActivity extends ActionBarActivity {

    private WebView webView;

    public static void start(Context context, String url) {
        // Passes a null title, so the page opens with an empty one.
        start(context, url, null, null);
    }

    public static void start(Context context, String url, String imageUrl, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-activity context without a new-task flag throws, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setupToolBar(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and closes the screen only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
