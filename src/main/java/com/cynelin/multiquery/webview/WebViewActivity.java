/*
 * Shows the page named by the launching Intent's "url" extra in a WebView, under a title bar
 * filled from the "title" extra, with a loading overlay on top. onCreate runs initWebView,
 * initListeners and initData in that order, because the later two use the views and the
 * LoadingDialog that the first creates. The overlay is shown before the load starts and is removed
 * by the page-finished or error callback or by a 15-second fallback, whichever comes first. The
 * back key and the back icon both go through goBack.
 */
package com.cynelin.multiquery.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.multiquery.BaseActivity;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.ads.InterstitialAdHelper;
import com.cynelin.multiquery.widget.LoadingDialog;

/**
 * webview
 *
 */

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private WebView webView;
    private String url;
    private String title;
    private ImageView backIcon;
    private TextView titleText;
    private InterstitialAdHelper interstitialAdHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initWebView();
        initListeners();
        initData();
    }

    private void initWebView() {
        interstitialAdHelper=new InterstitialAdHelper();
        interstitialAdHelper.attach(this);
        loadingDialog = new LoadingDialog(this);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        // webClient is assigned in a field initializer, which runs before onCreate, so a non-null
        // client is passed here.
        webView.setWebViewClient(webClient);
        WebSettings settings = webView.getSettings();
        // JavaScript is on, LOAD_NO_CACHE makes each load bypass the HTTP cache, and both zoom
        // gestures and zoom controls are off.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);


    }

    private void initListeners() {
        backIcon.setOnClickListener(this);
    }

    private void initData() {
        // Either extra may be absent, in which case getStringExtra returns null.
        title = getIntent().getStringExtra("title");
        titleText.setText(title);
        url = getIntent().getStringExtra("url");
        loadingDialog.show();
        // After 15 * 1000 = 15000 ms the overlay is dismissed even if the page never finishes; a
        // later dismiss does nothing because LoadingDialog.dismiss only removes a view it still
        // holds.
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 15 * 1000);
        webView.loadUrl(url);
    }

    /**
     * interstitialAdHelper is always non-null after onCreate, so back shows the interstitial
     * rather than finishing here.
     */
    private void goBack() {
        if(interstitialAdHelper==null){
            finish();
        }else{
            interstitialAdHelper.show();
        }
        return;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Can run several times for one load, for example after redirects; each dismiss after
            // the first has no effect.
            loadingDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            loadingDialog.dismiss();
        }
    };

    @Override
    public void onDestroy() {
        // Teardown reverses setup: the overlay window is removed, the WebView destroyed, and the
        // ad helper attached in initWebView released.
        super.onDestroy();
        loadingDialog.dismiss();
        webView.destroy();
        interstitialAdHelper.release();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
