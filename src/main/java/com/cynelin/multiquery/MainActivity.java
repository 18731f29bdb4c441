/*
 * Home screen: a grid of entries that each open a query feature, plus banner and animated ad
 * elements and exit handling. initViews finds the views and starts the ad helpers, and it must run
 * before bindListeners, which relies on those fields. A single onClick maps view ids to target
 * screens. How back exits depends on PreferenceUtils.shouldShowAd. With ads on, a confirm dialog
 * must be accepted. With ads off, two presses within 1.5 seconds are needed.
 */
package com.cynelin.multiquery;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.cynelin.multiquery.ads.BannerAdHelper;
import com.cynelin.multiquery.ads.BannerPager;
import com.cynelin.multiquery.cardno.CardNoActivity;
import com.cynelin.multiquery.information.CpuVideoActivity;
import com.cynelin.multiquery.ip.IPActivity;
import com.cynelin.multiquery.mobile.MobileActivity;
import com.cynelin.multiquery.nativead.AnimatorEndListener;
import com.cynelin.multiquery.qq.QqActivity;
import com.cynelin.multiquery.rate.RateActivity;
import com.cynelin.multiquery.typeface.TypeFaceActivity;
import com.cynelin.multiquery.utils.IntentUtils;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.cynelin.multiquery.webview.WebViewActivity;
import com.cynelin.multiquery.wifi.WifiActivity;
import com.cynelin.multiquery.zipcode.ZipCodeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private BannerPager bannerPager;
    private BannerAdHelper bannerAdHelper;
    private LottieAnimationView lottieView;
    private AdConfirmDialog exitDialog;

    private ImageView settingIcon;
    private LinearLayout freeWifiLayout;
    private LinearLayout mobileLayout;
    private LinearLayout idCardLayout;
    private LinearLayout zipCodeLayout;
    private LinearLayout qqLayout;
    private LinearLayout ipLayout;
    private LinearLayout rateLayout;
    private LinearLayout constellationLayout;
    private LinearLayout dreamLayout;
    private LinearLayout typefaceLayout;
    private LinearLayout filmLayout;
    /**
     * Static, so the first-press state is shared across MainActivity instances until the timer
     * clears it.
     */
    private static boolean exitPending;

    private void initViews() {
        // Created here so bindListeners can attach its callback and onBackPressed can show it.
        exitDialog = new AdConfirmDialog(this);

        bannerPager = new BannerPager();
        bannerPager.attach(this);

        settingIcon = findViewById(R.id.iv_setting);
        freeWifiLayout = findViewById(R.id.ll_free_wifi);
        mobileLayout = findViewById(R.id.ll_mobile);
        idCardLayout = findViewById(R.id.ll_id_card);
        zipCodeLayout = findViewById(R.id.ll_zip_code);
        qqLayout = findViewById(R.id.ll_qq);
        ipLayout = findViewById(R.id.ll_ip);
        rateLayout = findViewById(R.id.ll_rate);
        constellationLayout = findViewById(R.id.ll_constellation);
        dreamLayout = findViewById(R.id.ll_dream);
        typefaceLayout = findViewById(R.id.ll_typeface);
        filmLayout = findViewById(R.id.ll_film);

        bannerAdHelper = new BannerAdHelper();
        bannerAdHelper.attach(this);
        lottieView = findViewById(R.id.lottie_view);

        // The Lottie entry shows only when ads are enabled; when they are off it is hidden and
        // never started.
        if (PreferenceUtils.shouldShowAd(this)) {
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setAnimation("data.json");
            lottieView.setImageAssetsFolder("images/");
            lottieView.playAnimation();
        } else {
            lottieView.setVisibility(View.GONE);
        }
   }

    private void bindListeners() {

        settingIcon.setOnClickListener(this);
        freeWifiLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        zipCodeLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        ipLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        typefaceLayout.setOnClickListener(this);
        dreamLayout.setOnClickListener(this);
        filmLayout.setOnClickListener(this);

        lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CpuVideoActivity.class);
                startActivity(intent);
            }
        });

        // Each time a run ends, the animation is queued to play again, so it loops with a pause
        // between runs.
        lottieView.addAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                replayAnimation();
            }
        });

        exitDialog.setCallback(new AdConfirmDialog.ExitDialogListener() {
            /**
             * 用户点击了取消
             */
            @Override
            public void onCancel() {
            }

            /**
             * 用户点击了同意
             */
            @Override
            public void onAgree() {
                // Confirming the exit dialog is the only way back leaves the screen while ads are
                // on.
                finish();
            }
        });
    }

    private void replayAnimation() {
        // Guards against a call before initViews has found the view.
        if (lottieView == null) {
            return;
        }
        lottieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieView.playAnimation();
            }
        }, 3 * 1000);
    }

    /**
     * 退出APP
     */
    private void handleExitPress() {
        // First press shows the hint toast and opens a 1500 ms window; a second press within it
        // finishes. For example, presses 1.0 s apart exit, while presses 2.0 s apart just show the
        // toast again.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread; it only resets the flag, then cancels the
                    // timer so its thread ends.
                    exitPending = false;
                    timer.cancel();
                }
            }, 1500);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!PreferenceUtils.shouldShowAd(this)) {
            handleExitPress();
            return;
        }
        // Skips showing the dialog if the activity is already finishing.
        if (exitDialog != null && !isFinishing()) {
            exitDialog.display();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_setting:
                intent = new Intent(this, SettingActivity.class);
                break;

            case R.id.ll_free_wifi:
                intent = new Intent(this, WifiActivity.class);
                break;

            case R.id.ll_mobile:
                intent = new Intent(this, MobileActivity.class);
                break;

            case R.id.ll_id_card:
                intent = new Intent(this, CardNoActivity.class);
                break;

            case R.id.ll_qq:
                intent = new Intent(this, QqActivity.class);
                break;

            case R.id.ll_ip:
                intent = new Intent(this, IPActivity.class);
                break;

            case R.id.ll_rate:
                intent = new Intent(this, RateActivity.class);
                break;

            // Web-backed entries reuse WebViewActivity, passing the title and URL string resources
            // as extras.
            case R.id.ll_constellation:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.constellation));
                intent.putExtra("url", getString(R.string.constellation_url));
                break;

            case R.id.ll_dream:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.dream));
                intent.putExtra("url", getString(R.string.dream_url));
                break;

            case R.id.ll_zip_code:
                intent = new Intent(this, ZipCodeActivity.class);
                break;

            case R.id.ll_typeface:
                intent = new Intent(this, TypeFaceActivity.class);
                break;

            case R.id.ll_film:
                // The film entry leaves the app through a browser intent built from a URL string.
                intent = IntentUtils.createBrowserIntent(this, getString(R.string.film_url));
                break;
        }

        // Ids with no case leave intent null, so nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked so the banner is destroyed only if initViews created the helper.
        if (bannerAdHelper != null) {
            bannerAdHelper.destroyBanner();
        }
    }
}
