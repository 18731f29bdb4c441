/*
 * Settings screen showing the app version and cache size, with entries to clear the cache, rate
 * the app, and open the privacy and manual pages. onCreate runs initViews, bindListeners,
 * showVersion and refreshCacheSize in that order, since the later steps use views found by
 * initViews. Both back paths go through exitPage, which shows an interstitial ad rather than
 * finishing directly when the helper exists.
 */
package com.cynelin.multiquery;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.multiquery.ads.InterstitialAdHelper;
import com.cynelin.multiquery.ads.NativeAdHelper;
import com.cynelin.multiquery.utils.AppUtils;
import com.cynelin.multiquery.utils.FileUtils;
import com.cynelin.multiquery.webview.WebViewActivity;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private InterstitialAdHelper interstitialAdHelper;
    private NativeAdHelper nativeAdHelper;

    private ImageView backButton;
    private TextView titleView;
    private TextView versionView;
    private RelativeLayout updateLayout;
    private RelativeLayout clearCacheLayout;
    private TextView cacheSizeView;
    private RelativeLayout likeLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout manualLayout;

    // 缓存
    private Boolean hasCache = true;

    private void initViews() {
        interstitialAdHelper = new InterstitialAdHelper();
        interstitialAdHelper.attach(this);

        nativeAdHelper = new NativeAdHelper();
        nativeAdHelper.attach(this);

        backButton = findViewById(R.id.iv_back);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.setting));

        versionView = findViewById(R.id.tv_current_version);

        updateLayout = findViewById(R.id.rl_self_update);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        cacheSizeView = findViewById(R.id.tv_cache_size);

        likeLayout = findViewById(R.id.rl_like);
        privacyLayout = findViewById(R.id.rl_privacy_protocol);
        manualLayout = findViewById(R.id.rl_user_manual);
    }

    private void bindListeners() {
        updateLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
    }

    /**
     * 显示版本
     */
    private void showVersion() {
        String versionName = AppUtils.getVersionName(this);
        versionView.setText(getString(R.string.current_version, versionName));
    }

    /**
     * 显示缓存
     */
    private void refreshCacheSize() {
        // Walks the cache folder once for the check and again for the text when it is non-empty; a
        // size of 0 shows the placeholder string instead.
        if (calculateCacheSize() > 0) {
            cacheSizeView.setText(Formatter.formatFileSize(this, calculateCacheSize()));
        } else {
            cacheSizeView.setText(getString(R.string.setting_cache_size));
        }
    }

    /**
     * 计算缓存大小
     */
    private long calculateCacheSize() {
        long cacheSize = 0;
        // A one-entry array of path strings; appending "" turns the cache File into its path.
        String[] cacheDirs = {getCacheDir() + ""};
        for (String cacheDir : cacheDirs) {
            File cacheFile = new File(cacheDir);
            if (cacheFile.exists()) {
                cacheSize += FileUtils.getFolderSize(cacheFile);
            }
        }
        return cacheSize;
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        String[] cacheDirs = {getCacheDir() + ""};
        // Nothing happens, not even a toast, when the cache is already empty or was cleared
        // earlier in this screen.
        if (hasCache && calculateCacheSize() > 0) {
            for (String cacheDir : cacheDirs) {
                File cacheFile = new File(cacheDir);
                // Only the directory's children are deleted; the cache directory itself stays.
                if (cacheFile.isDirectory()) {
                    File[] list = cacheFile.listFiles();
                    if (list == null || list.length == 0) {
                        continue;
                    }
                    for (File file : list) {
                        FileUtils.delete(file.getPath());
                    }
                }
            }

            Toast.makeText(SettingActivity.this, getString(R.string.setting_release_success), Toast.LENGTH_SHORT).show();
            // Resets the label to the empty-cache placeholder without measuring again.
            cacheSizeView.setText(getString(R.string.setting_cache_size));
            hasCache = false;
        }
    }

    /**
     * 结束页面
     */
    private void exitPage() {
        // With no helper, back finishes directly; otherwise leaving is left to the interstitial
        // helper's show.
        if (interstitialAdHelper == null) {
            finish();
            return;
        }
        interstitialAdHelper.show();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.iv_back:
                exitPage();
                break;

            case R.id.rl_clear_cache:
                clearCache();
                break;

            case R.id.rl_like:
                AppUtils.openAppMarket(this);
                break;

            case R.id.rl_privacy_protocol:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.privacy_protocol));
                intent.putExtra("url", getString(R.string.privacy_protocol_url));
                break;

            case R.id.rl_user_manual:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.user_manual));
                intent.putExtra("url", getString(R.string.user_manual_url));
                break;
        }

        if (intent != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        bindListeners();
        showVersion();
        refreshCacheSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers are released without null checks, relying on initViews having created them
        // in onCreate.
        interstitialAdHelper.release();
        nativeAdHelper.release();
    }
}
