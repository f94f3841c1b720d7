/*
 * Shows either a web address or a piece of HTML in a WebView, chosen by the from extra. When from
 * is 1, the url extra is loaded as an address and the page title replaces the top bar title.
 * Otherwise the same extra is rendered as HTML text. Nothing is loaded if the url extra is
 * missing, and the WebView is destroyed together with the screen.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.lzy.okgo.OkGo;

/**
 * 网页。from = 1 时 url 是网页地址；from = 0 时 url 是一段 HTML 内容（首页轮播图的内容）
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private int from;
    private String url;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0, so a caller that leaves out from gets the HTML branch.
        from = extras.getInt("from", 0);
        url = extras.getString("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_webview_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        webView = findView(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on before anything is loaded in initData.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //页面里的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //网页的标题显示在顶部栏
                if (from == 1) {
                    tv_title.setText(title);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (url == null) {
            return;
        }
        if (from == 1) {
            // Addresses that start with http are passed through OkGo.serverUrl first, and any
            // other address is loaded unchanged.
            webView.loadUrl(url.startsWith("http") ? OkGo.serverUrl(url) : url);
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is destroyed before the parent's onDestroy runs, and the null check covers
            // a screen that ends before initViews assigned it.
            webView.destroy();
        }
        super.onDestroy();
    }
}
