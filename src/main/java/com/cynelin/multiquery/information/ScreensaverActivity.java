/*
 * Full-screen screensaver with a clock refreshed every second, the date and weekday, a paged set
 * of ScreenSaverFragment pages under a tab strip, and an arrow that bounces as a swipe hint.
 * onCreate runs in a fixed order: ad SDK permission flags, then view lookup and pager setup (which
 * also creates the handler), then the swipe and click listeners, the arrow animation, and last the
 * clock, which needs the handler. The screen closes either when the quit bar is dragged right by
 * at least 50 dp or through the delete item of the settings popup. onDestroy stops the clock and
 * the animation.
 */
package com.cynelin.multiquery.information;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.MobadsPermissionSettings;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.information.fragment.ScreenSaverFragment;
import com.cynelin.multiquery.utils.AppUtils;
import com.cynelin.multiquery.utils.DateUtils;
import com.cynelin.multiquery.utils.DensityUtils;
import com.cynelin.multiquery.widget.CustomViewPager;
import com.cynelin.multiquery.widget.popup.CustomPopup;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Date;

public class ScreensaverActivity extends AppCompatActivity
	implements View.OnClickListener {
    /**
     * One pager page per entry, each entry used as that page's tab title; the array length sets
     * the page count.
     */
    private String[] tabNames = {"", "", "", "", "", "", "", "", "", "",
	    "", "", "", "", "", "", "", "", "", "", "", ""};
    private FragmentPagerItems pagerItems;
    private FragmentPagerItemAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TextView timeView;
    private ImageView arrowView;
    private View tagView;
    private TextView dateView;
    private TextView weekView;
    private FrameLayout tagContainer;
    private ImageView settingView;
    private CustomPopup popupWindow;
    private Handler handler;
    private LinearLayout quitLayout;
    private TextView quitView;
    private ObjectAnimator animator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_screen_saver);
	// 开启广告SDK的权限设置
	requestPermissions();
	initViews();
	setupTouchSlide();
	startArrowAnimation();
	startClock();

    }

    private void initViews() {
	// 进去沉浸式
	AppUtils.setImmersiveMode(this);
	// Created on the main thread in onCreate, so the clock runnable posted to it updates views on
	// the UI thread.
	handler = new Handler();
	tagContainer = findViewById(R.id.fl_tags);
	tagView = View.inflate(this, R.layout.information_tag, null);
	tagContainer.addView(tagView);

	tabLayout = tagView.findViewById(R.id.smart_tag_layout);
	viewPager = findViewById(R.id.viewpager);
	arrowView = findViewById(R.id.iv_right_arrow);

	timeView = findViewById(R.id.tv_time);
	// 设置时间
	timeView.setText(DateUtils.getCurrentTime());

	dateView = findViewById(R.id.tv_date);
	// 设置日期
	dateView.setText(DateUtils.getCurrentDate());

	weekView = findViewById(R.id.tv_week);
	// 设置星期
	weekView.setText(DateUtils.getWeekDay(new Date()));

	settingView = findViewById(R.id.iv_setting);

	quitLayout = findViewById(R.id.ll_quit);
	quitView = findViewById(R.id.tv_quit);

	setupTabs();
    }

    private void setupTouchSlide() {
	settingView.setOnClickListener(this);
	quitLayout.setOnTouchListener(new View.OnTouchListener() {
	    // Drag distance, 50 dp in pixels, that a release must reach to close the screen.
	    int slop = DensityUtils.dp2px(ScreensaverActivity.this, 50.0F);

	    float downX = 0;
	    float upX = 0;

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    // Drag distance is measured from where the finger went down.
		    downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    if (quitView == null) {
			return false;
		    }
		    float distance = event.getX() - downX;
		    // Leftward drags are clamped to 0, so the quit label only moves right.
		    if (distance < 0) {
			distance = 0;
		    }
		    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) quitView
			    .getLayoutParams();
		    // The label follows the finger through its left margin.
		    layoutParams.leftMargin = (int) distance;
		    quitView.setLayoutParams(layoutParams);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		    upX = event.getX();

		    // A release at least slop to the right of the down point closes the screen; a shorter
		    // drag, e.g. 30 dp, snaps the label back to margin 0.
		    if (upX - downX >= slop) {
			finish();
		    } else {
			if (quitView != null) {
			    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) quitView
				    .getLayoutParams();
			    layoutParams.leftMargin = 0;
			    quitView.setLayoutParams(layoutParams);
			}
		    }
		}

		// Always false, so the view's own touch handling still runs after this listener.
		return false;
	    }
	});
    }

    private void requestPermissions() {
	// If any one of the four ad SDK permission flags is not granted, all four are switched on
	// together.
	if (!MobadsPermissionSettings.hasPermissionGranted("permission_read_phone_state") || !MobadsPermissionSettings.hasPermissionGranted("permission_location") || !MobadsPermissionSettings.hasPermissionGranted("permission_storage") || !MobadsPermissionSettings.hasPermissionGranted("permission_app_list")) {
	    MobadsPermissionSettings.setPermissionReadDeviceID(true);
	    MobadsPermissionSettings.setPermissionLocation(true);
	    MobadsPermissionSettings.setPermissionStorage(true);
	    MobadsPermissionSettings.setPermissionAppList(true);
	}
    }


    private void setupTabs() {
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), buildPagerItems());
	viewPager.setSmoothScroll(true);
	viewPager.setCanScroll(true);
	// The adapter is set before the tab strip is bound, since the tab strip builds its tabs from
	// the pager's pages.
	viewPager.setAdapter(pagerAdapter);
	// Keeps two pages on each side of the current one alive.
	viewPager.setOffscreenPageLimit(2);
	tabLayout.setViewPager(viewPager);
	viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageScrolled(int position, float positionOffset,
		    int positionOffsetPixels) {

	    }

	    @Override
	    public void onPageSelected(int position) {

	    }

	    @Override
	    public void onPageScrollStateChanged(int state) {

	    }
	});

    }

    private FragmentPagerItems buildPagerItems() {
	pagerItems = new FragmentPagerItems(this);
	for (int i = 0; i < tabNames.length; i++) {
	    Bundle bundle = new Bundle();
	    // Each fragment receives its index under the key position.
	    bundle.putInt("position", i);
	    pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
		    .of(tabNames[i],
			    ScreenSaverFragment.class,
			    bundle));
	}
	return pagerItems;
    }

    private void startClock() {
	// The first tick waits one second; initViews has already written the current time.
	handler.postDelayed(clockTicker, 1000);
    }

    /**
     * Re-posts itself every 1000 ms until onDestroy removes it from the handler.
     */
    Runnable clockTicker = new Runnable() {
	public void run() {
	    if (timeView != null) {
		timeView.setText(DateUtils.getCurrentTime());
	    }
	    if (handler != null) {
		handler.postDelayed(this, 1000);
	    }
	}
    };

    private void startArrowAnimation() {
	// 属性动画
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

	    // Moves the arrow 30 px right, holds, then returns it, over 3 s with a bounce, repeating
	    // until onDestroy cancels it.
	    animator = ObjectAnimator
		    .ofFloat(arrowView, "translationX",
			    new float[]{0, 30, 30, 0});
	    animator.setDuration(3000);
	    animator.setInterpolator(new BounceInterpolator());
	    animator.setRepeatCount(ObjectAnimator.INFINITE);
	    animator.start();
	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.iv_setting:
		showPopupWindow(v);
		break;
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (handler != null) {
	    handler.removeCallbacks(clockTicker);
	}
	if (animator != null) {
	    animator.cancel();
	}
    }

    public void showPopupWindow(View view) {
	// Prevents opening a second popup over one that is showing; otherwise a new popup is built on
	// each tap.
	if (popupWindow != null) {
	    if (popupWindow.isShowing()) {
		return;
	    }
	}

	popupWindow = new CustomPopup.Builder(this).setView(R.layout.popup_left_or_right)
		.setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		.setAnimationStyle(R.style.AnimRight)
		.setViewInflateListener(new CustomPopup.ViewInflateListener() {
		    @Override
		    public void onViewInflated(View view, int layoutResId) {
			switch (layoutResId) {
			    case R.layout.popup_left_or_right:
				// The delete item closes the whole screensaver.
				TextView deleteView = (TextView) view
					.findViewById(R.id.tv_delete);
				deleteView.setOnClickListener(
					new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
						finish();
					    }
					});

				break;
			}
		    }
		}).create();

	// The offsets shift the popup left by its own width and up by the anchor's height, each
	// reduced by 10, so it does not open below the settings icon.
	popupWindow.showAsDropDown(view,
		-popupWindow.getWidth() + 10, -view.getHeight() + 10);

    }

}
