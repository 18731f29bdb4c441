package com.cynelin.multiquery.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynelin.multiquery.utils.AppKeys;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * 功能：插屏广告助手。
 */
public class InterstitialAdHelper implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * 插屏广告对象
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Activity
     */
    private Activity activity;
    /**
     * 广告是否加载完成
     */
    private boolean adReady;

    /**
     * 获取视频播放策略
     *
     * @param policy  原始策略
     * @param context 上下文
     * @return 策略值
     */
    public static int resolveVideoPolicy(int policy, Context context) {
        //默认策略
        int resultPolicy = 0;
        //总是自动播放
        if (policy == VideoOption.AutoPlayPolicy.ALWAYS) {
            //替换为自动播放
            resultPolicy = VideoOption.VideoPlayPolicy.AUTO;
        } else if (policy == VideoOption.AutoPlayPolicy.WIFI) {
            //连接管理对象
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取WiFi网络信息
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //WiFi已连接则自动播放
            resultPolicy = (info != null && info.isConnected()) ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
        } else if (policy == VideoOption.AutoPlayPolicy.NEVER) {
            //不能自动播放
            resultPolicy = VideoOption.VideoPlayPolicy.MANUAL;
        }
        //返回最终判定结果
        return resultPolicy;
    }

    /**
     * 初始化插屏广告
     */
    private void initAd() {
        //广告对象为空
        if (interstitialAd == null) {
            //创建广告对象
            interstitialAd = new UnifiedInterstitialAD(activity, AppKeys.interstitialPosId, this);
        }
        //加载广告
        loadAd();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        //对象为空
        if (interstitialAd == null) {
            //不执行加载逻辑
            return;
        }
        //设置视频选项
        applyVideoOption();
        //加载广告
        interstitialAd.loadAD();
    }

    /**
     * 设置视频选项
     */
    private void applyVideoOption() {
        //创建视频选项
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true) // 自动播放时静音
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // 只在WiFi网络下自动播放视频
                .setDetailPageMuted(false) // 详情页不静音
                .build();
        //设置视频选项
        interstitialAd.setVideoOption(option);
        // 根据自动播放策略设置视频播放策略
        interstitialAd.setVideoPlayPolicy(resolveVideoPolicy(option.getAutoPlayPolicy(), activity));
    }

    /**
     * 显示
     */
    public void show() {
        //广告不为空并且广告加载完毕
        if (interstitialAd != null && adReady) {
            //广告显示
            interstitialAd.show();
        } else {
            //当前界面不为空
            if (activity != null) {
                //退出Activity
                activity.finish();
            }
        }
    }

    /**
     * 依附当前活动
     *
     * @param activity 当前活动
     */
    public void attach(Activity activity) {
        //活动赋值
        this.activity = activity;
        //是否可以显示广告
        boolean showAd = PreferenceUtils.shouldShowAd(activity);
        //可以显示广告
        if (showAd) {
            //初始化广告
            initAd();
        }
    }

    /**
     * 释放广告资源
     */

    public void release() {
        //广告对象存在
        if (interstitialAd != null) {
            //销毁广告
            interstitialAd.destroy();
            //引用设为null
            interstitialAd = null;
        }
    }

    /**
     * 广告被点击时
     */
    @Override
    public void onADClicked() {

    }

    /**
     * 广告关闭时
     */
    @Override
    public void onADClosed() {
        //广告加载标识复位
        adReady = false;
        //当前活动不为空
        if (activity != null) {
            //关闭当前活动
            activity.finish();
        }
    }

    /**
     * 广告曝光时回调
     */
    @Override
    public void onADExposure() {

    }

    /**
     * 广告点击后离开应用时
     */
    @Override
    public void onADLeftApplication() {

    }

    /**
     * 广告打开时
     */
    @Override
    public void onADOpened() {

    }

    /**
     * 广告接收广告数据
     */
    @Override
    public void onADReceive() {
        //广告模板类型为视频广告
        if (interstitialAd.getAdPatternType() == 2) {
            //视频广告设置视频监听
            interstitialAd.setMediaListener(this);
        }
        //广告加载成功
        adReady = true;
    }

    /**
     * 广告数据未加载时
     *
     * @param adError 数据反馈
     */
    @Override
    public void onNoAD(AdError adError) {
        //广告加载失败
        adReady = false;
    }

    /**
     * 缓存视频回调
     */
    @Override
    public void onVideoCached() {

    }

    /**
     * 视频播放完毕
     */
    @Override
    public void onVideoComplete() {

    }

    /**
     * 视频错误
     *
     * @param adError 错误信息
     */
    @Override
    public void onVideoError(AdError adError) {

    }

    /**
     * 视频初始成功
     */
    @Override
    public void onVideoInit() {

    }

    /**
     * 视频开始加载
     */
    @Override
    public void onVideoLoading() {

    }

    /**
     * 视频页关闭
     */
    @Override
    public void onVideoPageClose() {

    }

    /**
     * 视频页打开
     */
    @Override
    public void onVideoPageOpen() {

    }

    /**
     * 视频暂停播放
     */
    @Override
    public void onVideoPause() {

    }

    /**
     * 视频准备完毕
     *
     * @param duration 视频时长
     */
    @Override
    public void onVideoReady(long duration) {

    }

    /**
     * 视频开始播放回调
     */
    @Override
    public void onVideoStart() {

    }
}
