/*
 * Shows one web page in a WebView under a title bar with a back button. onCreate reads the "url"
 * and "title" extras from the launching Intent, turns on JavaScript with no caching or zoom,
 * exposes a JsAndJava object to page scripts and loads the URL. The title bar uses the caller's
 * title if one was passed and otherwise the page's own title each time it arrives. The back key
 * walks the WebView history before leaving, and onDestroy releases the WebView.
 */
package com.syrenor.video.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenor.video.R;
import com.syrenor.video.base.BaseActivity;
import com.syrenor.video.utils.AndroidUtil;
import com.syrenor.video.utils.JsAndJava;

public class BaseWebActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BaseWebActivity";
    private WebView webView;
    private View virtualBar;
    private ImageView back;
    private String url;
    private TextView title;
    private String urlTitle;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_layout);

        // On KitKat and later the spacer at the top is made visible and its height is set to
        // AndroidUtil.getStatusHeight(); below that level it stays as the layout defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            virtualBar = findViewById(R.id.virtual_bar);
            virtualBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getStatusHeight());
            virtualBar.setLayoutParams(layoutParams);
        }
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        webView = findViewById(R.id.web);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load skips the cache, so a page such as the agreement is fetched again each time
        // the screen opens.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        // Page scripts reach the JsAndJava instance through the global name "stub", which needs
        // JavaScript enabled above.
        webView.addJavascriptInterface(new JsAndJava(this), "stub");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // A non-empty caller title wins every time, so the bar never switches to the page
                // title when one was passed.
                if (!TextUtils.isEmpty(urlTitle)) {
                    title.setText(urlTitle);
                } else {
                    title.setText(receivedTitle);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        url = getIntent().getStringExtra("url");
        urlTitle = getIntent().getStringExtra("title");

        webView.loadUrl(url);

        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while there is history; on the first page it falls through to
        // the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed after super.onDestroy and the field is cleared, so the activity
        // no longer holds it.
        webView.destroy();
        webView = null;

    }

}
