/*
 * Shows one banner ad in the activity's fl_banner_ad container and toggles the tv_line divider
 * around it. attach() must run first. It finds both views, then either hides the slot when the ad
 * preference forbids ads, or creates a fresh banner and loads it. The SDK callbacks then adjust
 * the layout: exposure adds 1dp of vertical padding and hides the divider, no-ad shows the
 * divider, and close removes and destroys the banner. destroyBanner releases the banner without
 * touching the divider.
 */
package com.cynelin.multiquery.ads;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.AppKeys;
import com.cynelin.multiquery.utils.DensityUtils;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * 功能：Banner广告助手。
 */
public class BannerAdHelper implements UnifiedBannerADListener {
    /**
     * Banner显示容器
     */
    private FrameLayout container;
    /**
     * 活动
     */
    private Activity activity;
    /**
     * 广告View
     */
    private UnifiedBannerView bannerView;
    /**
     * 分隔横线
     */
    private TextView divider;

    /**
     * 创建Banner广告
     *
     * @return UnifiedBannerView
     */
    private UnifiedBannerView createBanner() {
        //banner广告View不为空
        if (bannerView != null) {
            //移除banner容器内广告
            container.removeView(bannerView);
            //销毁广告
            bannerView.destroy();
        }
        //生成banner广告对象
        bannerView = new UnifiedBannerView(activity, AppKeys.bannerPosId, this);
        //添加广告到容器
        container.addView(bannerView, createLayoutParams());
        //返回广告对象
        return bannerView;
    }

    /**
     * 创建显示广告容器的布局信息
     *
     * @return FrameLayout.LayoutParams
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        // The banner spans the full screen width, and its height is that width divided by 6.4. For
        // example, a 1080-pixel screen gives 1080 / 6.4 = 168.75, rounded to 169 pixels.
        Point p = new Point();
        //获取屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        // banner宽高比为64 : 10，如果设置宽度为300，则高度设置为300 * 10 / 64 = 46.875
        return new FrameLayout.LayoutParams(p.x, Math.round(p.x / 6.4f));
    }

    /**
     * 隐藏BannerView
     */
    private void hideBanner() {
        //分隔线显示
        divider.setVisibility(View.VISIBLE);
        //移除所有广告View
        container.removeAllViews();
        // Unlike destroyBanner, this also shows the divider, so the layout keeps a separator when
        // no banner is present. Nulling bannerView makes createBanner skip its own destroy step.
        if (bannerView != null) {
            //销毁广告
            bannerView.destroy();
            //销毁置空
            bannerView = null;
        }
    }

    /**
     * banner销毁
     */
    public void destroyBanner() {
        //移除所有广告View
        container.removeAllViews();
        // Here container is used without a null check, so attach must have run before teardown
        // calls this.
        if (bannerView != null) {
            //销毁广告
            bannerView.destroy();
            //销毁置空
            bannerView = null;
        }
    }

    /**
     * 依附界面
     *
     * @param activity 活动
     */
    public void attach(Activity activity) {
        //当前活动赋值
        this.activity = activity;
        //查找显示banner广告容器
        container = activity.findViewById(R.id.fl_banner_ad);
        //查找分隔线控件
        divider = this.activity.findViewById(R.id.tv_line);
        //不允许显示广告
        if (!PreferenceUtils.shouldShowAd(this.activity)) {
            //隐藏
            hideBanner();
        } else {
            //加载广告
            createBanner().loadAD();
        }
    }

    /**
     * Banner被点击时
     */
    @Override
    public void onADClicked() {

    }

    /**
     * Banner的浮层退出时
     */
    @Override
    public void onADCloseOverlay() {

    }

    /**
     * banner广告关闭时
     */
    @Override
    public void onADClosed() {
        //隐藏广告
        hideBanner();
    }

    /**
     * banner显示在用户屏幕上时
     */
    @Override
    public void onADExposure() {
        //1dp转换为像素
        int size = DensityUtils.dp2px(activity, 1);
        //设置上下内边距
        container.setPadding(0, size, 0, size);
        //隐藏分隔线
        divider.setVisibility(View.GONE);
    }

    /**
     * 广告点击后离开应用时
     */
    @Override
    public void onADLeftApplication() {

    }

    /**
     * Banner的浮层显示时
     */
    @Override
    public void onADOpenOverlay() {

    }

    /**
     * banner广告接收广告数据
     */
    @Override
    public void onADReceive() {

    }

    /**
     * banner广告未获取数据
     *
     * @param adError 错误信息
     */
    @Override
    public void onNoAD(AdError adError) {
        //分隔线显示
        divider.setVisibility(View.VISIBLE);
    }
}
