/*
 * Shows a full-screen content ad view from the ad SDK inside a container, with a back button
 * placed below the status bar. Both the back button and the hardware back key first give the ad
 * view a chance to handle back, and the activity only closes when it does not. Pause, resume and
 * destroy are passed on to the ad view.
 */
package com.cynelin.multiquery.information;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.CpuAdView;
import com.cynelin.multiquery.BaseActivity;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.AppKeys;
import com.cynelin.multiquery.utils.AppUtils;
import com.cynelin.multiquery.widget.LoadingView;

public class CpuVideoActivity extends BaseActivity {


    private LoadingView loadingView;




    private TextView backButton;
    private RelativeLayout container;
    private CpuAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_cpu_video);
	// 全面屏适配
	setStatusBarUseTranslucent(false);
	// initViews must run first, since loadAd uses the container and loading view it looks up.
	initViews();
	loadAd();
    }

    private void initViews() {
	container = findViewById(R.id.rl_cpu_video_container);
	loadingView = findViewById(R.id.loading_view);
	backButton = findViewById(R.id.iv_back);
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton
		.getLayoutParams();
	// 全面屏适配返回按键的位置
	layoutParams.topMargin = AppUtils.getStatusBarHeight(this);
	backButton.setLayoutParams(layoutParams);
	backButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// false means the ad view did not take the back press, so the activity closes.
		if (adView.onKeyBackDown(KeyEvent.KEYCODE_BACK,
			null) == false) {
		    finish();
		}
	    }
	});
    }

    /**
     * Create an AdView object
     *
     */
    private void loadAd() {
	loadingView.setState(1);
	adView = new CpuAdView(this, AppKeys.cpuAppId,
		1085);
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	container.addView(adView, layoutParams);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (null != adView) {
	    adView.onDestroy();
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Returning true consumes the key when the ad view handled it; otherwise the key falls through
	// to the default handling.
	if (adView.onKeyBackDown(keyCode, event) == true) {
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
	super.onPause();
	if (null != adView) {
	    adView.onPause();
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	if (null == adView) {
	    return;
	}
	// An exception from the ad view's resume is printed instead of propagating out of onResume.
	try {
	    adView.onResume();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
