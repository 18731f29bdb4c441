package com.cynelin.multiquery.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Below API 21 a window cannot colour its status bar, so StatusBarUtils lays a view of the status
 * bar's height over the top of the decor view and colours that.
 */
public class StatusBarTint {
    private final Activity activity;
    private View statusBarView;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    /**
     * The tint view is added on the first enable.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarView == null) {
            statusBarView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(activity), Gravity.TOP);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView, params);
        }
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(res);
        }
    }

    /**
     * No caller turns on a navigation bar tint, so there is no view to colour and this does
     * nothing.
     */
    public void setNavigationBarTintResource(int res) {
    }
}
