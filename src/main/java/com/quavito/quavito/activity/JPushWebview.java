/*
 * Shows a web page passed in by intent inside an X5 web view. onCreate inflates the layout, then
 * initView turns on DOM storage and JavaScript, attaches a client that swaps to an error layout
 * when loading fails, normalises the "link" extra with handelUrl and loads it.
 */
package com.quavito.quavito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quavito.quavito.R;
import com.quavito.quavito.utils.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class JPushWebview extends AppCompatActivity {

    private X5WebView mWebView;
    private LinearLayout mErrorLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpush_layout);
        initView();
    }

    private void initView() {
        mWebView = findViewById(R.id.jp_view);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mErrorLayout = findViewById(R.id.error_layout);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the web view load every navigation itself rather than
                // handing it off.
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // On a load failure the page is hidden and the error layout takes its place.
                mWebView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        Intent intent=getIntent();
        String url=handelUrl(intent.getStringExtra("link"));
        Log.d("TAG", "initView: #############推送结果#############"+url);
        mWebView.loadUrl(url);
    }
    public static String handelUrl(String url){
        if(url==null)return null;
        url=url.trim();
        if(!"".equals(url)){
            if(!url.startsWith("http://")&&!url.startsWith("https://"))return "http://"+url.trim();
        }
        return url;
    }
}
