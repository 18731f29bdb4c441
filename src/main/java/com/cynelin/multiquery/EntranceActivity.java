/*
 * Startup screen that gates the app behind an optional privacy dialog, a permission request, an
 * ad-config load and a splash ad before handing over to MainActivity. onCreate shows the dialog
 * only on the YingYongBao channel when the user has not yet agreed; otherwise it requests
 * permissions at once. Either permission outcome leads to initAfterPrivacy. That loads the ad
 * config asynchronously and, once it has loaded, either shows a splash ad or goes straight to
 * MainActivity. An 8-second timer and the ad callbacks race to leave the screen, and
 * goToMainActivity guards against leaving twice.
 */
package com.cynelin.multiquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.MobadsPermissionSettings;
import com.cynelin.multiquery.adconfig.AdConfigLoader;
import com.cynelin.multiquery.utils.AppKeys;
import com.cynelin.multiquery.utils.AppUtils;
import com.cynelin.multiquery.utils.PermissionUtils;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

public class EntranceActivity extends Activity implements ProtocolDialog.PrivacyDialogListener, SplashADListener {

    /**
     * Passed to the permission helper as the request code for the permission request.
     */
    private final int requestCode = 1;

    private FrameLayout splashContainer;
    private FrameLayout backgroundLayout;
    private TextView skipView;

    /**
     * Set only by onADPresent; once true, the 8-second timer no longer navigates, leaving exit to
     * the ad's dismiss callback.
     */
    private boolean splashPresent;

    private PermissionUtils permissionHelper;
    private ProtocolDialog privacyDialog;

    private void initViews() {
        splashContainer = findViewById(R.id.fl_splash_ad);
        backgroundLayout = findViewById(R.id.fl_bg);
        skipView = findViewById(R.id.tv_skip);
    }

    private void initAfterPrivacy() {
        AdConfigLoader.load(this, new AdConfigLoader.InitHelperListener() {
            @Override
            public void onLoaded() {
                initAdSdk();
                loadSplashOrMain();
            }
        });
        // Started right away, not in onLoaded, so a slow or stalled config load still reaches
        // MainActivity after 8 seconds unless a splash ad is showing.
        startSkipTimer();
    }

    private void initAdSdk() {
        // 百度广告SDK初始化
        AdView.setAppSid(this, AppKeys.baiduAppSid);
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    private void startSkipTimer() {
        // Posted on the skip view, so it runs on the UI thread.
        skipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!splashPresent) {
                    goToMainActivity();
                }
            }
        }, 8 * 1000);
    }

    private void loadSplashOrMain() {
        // If ads are turned off, the splash step is skipped.
        if (!PreferenceUtils.shouldShowAd(this)) {
            goToMainActivity();
        } else {
            showSplashAd();
        }
    }

    /**
     * 加载Ad
     */
    private void showSplashAd() {
        // This activity is the SplashADListener, so onADPresent, onADTick, onADDismissed and
        // onNoAD all land here.
        SplashAD splashAD = new SplashAD(this, skipView, AppKeys.splashPosId, this, 0);
        splashAD.fetchAndShowIn(splashContainer);
    }

    private void requestPermissions() {
        permissionHelper.requestPermissions(this, requestCode, PermissionUtils.getRequiredPermissions(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // Granted and denied both continue startup; missing permissions do not block the
                // app.
                initAfterPrivacy();
            }

            @Override
            public void onDenied() {
                initAfterPrivacy();
            }
        });
    }

    private void goToMainActivity() {
        // Several paths can call this (timer, ad dismissed, no ad), so a second call after
        // finish() is ignored.
        if (isFinishing()) {
            return;
        }
        // Cloning the launch intent keeps its action, data and extras for MainActivity, with only
        // the target class changed.
        Intent intent = (Intent) getIntent().clone();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void setTranslucentBars() {
        // The translucent flags only exist from KITKAT on, so older versions keep their default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 用户点击了取消
     */
    @Override
    public void onCancel() {
        // Declining the privacy dialog closes the app entry without going further.
        finish();
    }

    /**
     * 用户点击了同意
     */
    @Override
    public void onAgree() {
        requestPermissions();
    }

    /**
     * 广告被点击
     */
    @Override
    public void onADClicked() {
    }

    /**
     * 广告消失
     */
    @Override
    public void onADDismissed() {
        goToMainActivity();
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {

    }


    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    /**
     * 广告展示
     */
    @Override
    public void onADPresent() {
        // Hides the placeholder background once the ad is actually on screen.
        backgroundLayout.setVisibility(View.GONE);
        splashPresent = true;
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds the remaining milliseconds to whole seconds, for example 4600 ms gives 4.6 and
        // rounds to 5.
        skipView.setText(String.format(getString(R.string.skip), Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView so the window flags are in place before
        // the layout is attached.
        setTranslucentBars();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);
        privacyDialog = new ProtocolDialog(this);
        permissionHelper = new PermissionUtils();
        initViews();
        boolean agreed = PreferenceUtils.getBoolean(this, "isAgree");
        // Outside the YingYongBao channel, the dialog is never shown.
        if (!AppUtils.isYingYongBaoChannel(this) || agreed) {
            requestPermissions();
        } else {
            privacyDialog.setCallback(this);
            privacyDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events, so they do not leave the splash
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        goToMainActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so the helper can fire its granted or denied callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
