package com.quavito.quavito.activity;

import android.os.Bundle;

import com.quavito.quavito.BuildConfig;
import com.quavito.quavito.R;
import com.quavito.quavito.base.BaseActivity;
import com.quavito.quavito.utils.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The main screen: the shop's web page, or the ad's link that the splash hands on as "url".
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        X5WebView webView = findViewById(R.id.main_web);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : BuildConfig.MAIN_URL);
    }
}
