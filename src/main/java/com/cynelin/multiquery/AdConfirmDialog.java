/*
 * Shows a modal confirm dialog with Agree and Cancel buttons and a native template ad above them,
 * then reports the user's choice through ExitDialogListener. The first show() runs onCreate, which
 * inflates the layout, binds the buttons and requests one ad, and the ad SDK answers through
 * onADLoaded or onNoAD. Non-video ads are added to the container and rendered at once. Video ads
 * are only preloaded there, then added and rendered in the media listener's onVideoCached. The
 * fields adView, isVideoAd and adLoaded are shared by these callbacks, and onADClosed empties and
 * hides the container. The back key and outside taps are blocked, so the user closes the dialog
 * through a button.
 */
package com.cynelin.multiquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cynelin.multiquery.utils.AppKeys;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 功能：确认弹窗，显示原生广告。
 */
public class AdConfirmDialog extends Dialog implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    /**
     * 活动
     */
    private Activity activity;
    /**
     * 广告容器
     */
    private FrameLayout adContainer;
    /**
     * 标记是否为视频形式
     */
    private boolean isVideoAd;
    /**
     * 标记广告资源是否加载完成
     */
    private boolean adLoaded = false;
    /**
     * 原生模板广告对象
     */
    private NativeExpressAD nativeAd;
    /**
     * 广告视图
     */
    private NativeExpressADView adView;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /**
     * 同意按钮
     */
    private Button agreeButton;
    /**
     * 回调接口
     */
    private ExitDialogListener callback;
    /**
     * 原生模板广告视频监听
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        /**
         * 视频初始化
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoInit(NativeExpressADView videoView) {

        }

        /**
         * 加载视频
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoLoading(NativeExpressADView videoView) {

        }

        /**
         * 视频准备完成
         *
         * @param videoView 广告视图
         * @param duration  视频时长
         */
        @Override
        public void onVideoReady(NativeExpressADView videoView, long duration) {

        }

        /**
         * 开启视频
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoStart(NativeExpressADView videoView) {

        }

        /**
         * 暂停视频
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoPause(NativeExpressADView videoView) {

        }

        /**
         * 视频完成时
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoComplete(NativeExpressADView videoView) {

        }

        /**
         * 视频加载失败
         *
         * @param videoView 广告视图
         * @param error     错误信息
         */
        @Override
        public void onVideoError(NativeExpressADView videoView, AdError error) {

        }

        /**
         * 点击视频页打开
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoPageOpen(NativeExpressADView videoView) {

        }

        /**
         * 点击视频页关闭
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoPageClose(NativeExpressADView videoView) {

        }

        /**
         * 视频缓存
         *
         * @param videoView 广告视图
         */
        @Override
        public void onVideoCached(NativeExpressADView videoView) {
            // This is reached for a video ad, which onADLoaded stored in adView and preloaded
            // without adding it. So this is where the video view first enters the container. Any
            // earlier child is removed first so the container holds just this ad. If the container
            // is null the ad is never rendered.
            if (isVideoAd && adView != null) { // 视频广告缓存完成后再添加并渲染广告
                if (adContainer != null && adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }

                if (adContainer != null) {
                    adContainer.addView(adView);
                    adView.render();
                }
            }
            // This is set whether or not a view was added above, so here it only records that
            // caching finished.
            adLoaded = true;
        }
    };

    /**
     * 获取视频播放策略
     *
     * @param policy  自动播放策略
     * @param context 上下文
     * @return 视频播放策略
     */
    public static int resolveVideoPolicy(int policy, Context context) {
        // Maps an auto-play policy to a play policy. ALWAYS gives AUTO and NEVER gives MANUAL.
        // WIFI gives AUTO only if Wi-Fi is connected at the moment of the call. Any other input
        // returns the default 0.
        int resultPolicy = 0;
        if (policy == VideoOption.AutoPlayPolicy.ALWAYS) {
            resultPolicy = VideoOption.VideoPlayPolicy.AUTO;
        } else if (policy == VideoOption.AutoPlayPolicy.WIFI) {
            // 在当前播放页检测当前的WIFI状态
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi state is read once, so the result does not follow later network changes. A
            // null NetworkInfo counts as not connected and yields MANUAL.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            resultPolicy = info != null && info.isConnected() ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
        } else if (policy == VideoOption.AutoPlayPolicy.NEVER) {
            resultPolicy = VideoOption.VideoPlayPolicy.MANUAL;
        }
        return resultPolicy;
    }

    /**
     * 构建视频播放选项
     *
     * @return 视频播放选项
     */
    public static VideoOption buildVideoOption() {
        // The options give muted auto-play in place and sound in the detail page. The ALWAYS
        // policy here is the same value loadAd passes to resolveVideoPolicy, so the play policy
        // set there is AUTO.
        VideoOption.Builder builder = new VideoOption.Builder();
        return builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false)
                .build();
    }

    /**
     * 构造函数
     *
     * @param context 活动
     */
    public AdConfirmDialog(@NonNull Activity context) {
        // The superclass applies the custom dialog style. The Activity is kept because loadAd
        // builds the ad object from it and reads connectivity through it.
        super(context, R.style.CustomDialog);
        this.activity = context;
    }

    /**
     * 关联布局文件控件
     */
    private void bindViews() {
        //广告容器
        adContainer = findViewById(R.id.fl_native_ad);
        //取消按钮
        cancelButton = findViewById(R.id.btn_cancel);
        //取消按钮点击监听
        cancelButton.setOnClickListener(this);
        //同意按钮
        agreeButton = findViewById(R.id.btn_agree);
        //同意按钮点击监听
        agreeButton.setOnClickListener(this);
    }

    /**
     * 加载待渲染的广告类型
     */
    private void loadAd() {
        // Requests exactly one ad, sized to full container width with automatic height. The result
        // arrives later through onADLoaded with a list of views, or through onNoAD, with this
        // dialog as the listener.
        try {
            //广告大小
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            //原生模板广告对象
            nativeAd = new NativeExpressAD(activity, adSize, AppKeys.nativeExpressPosId, this);
            //获取视频选项
            VideoOption videoOption = buildVideoOption();
            //视频不为空
            if (videoOption != null) {
                //设置视频选项
                nativeAd.setVideoOption(videoOption);
            }
            //设置视频播放策略
            nativeAd.setVideoPlayPolicy(resolveVideoPolicy(VideoOption.AutoPlayPolicy.ALWAYS, activity));
            //加载一条广告，success 回调成功后进行渲染，fail 表示失败
            nativeAd.loadAD(1);
        } catch (NumberFormatException ignore) {
        }
    }

    /**
     * 弹窗显示
     */
    public void display() {
        // show() runs onCreate only on the first call. So the layout is bound and the ad request
        // starts when the dialog is first displayed, not at construction. Later displays reuse the
        // same views and ad.
        show();
    }

    /**
     * 设置回调函数
     *
     * @param callback 回调函数
     */
    public void setCallback(ExitDialogListener callback) {
        //设置回调函数
        this.callback = callback;
    }

    /**
     * 广告被点击时
     *
     * @param adView 广告视图
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    /**
     * 广告的浮层关闭时
     *
     * @param adView 广告视图
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    /**
     * 广告关闭时
     *
     * @param adView 广告视图
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        //隐藏广告容器
        if (adContainer != null && adContainer.getChildCount() > 0) {
            //移除子View
            adContainer.removeAllViews();
            //隐藏广告容器
            adContainer.setVisibility(View.GONE);
        }
        //广告已不可用
        adLoaded = false;
    }

    /**
     * 广告显示在用户屏幕上时候的回调
     *
     * @param adView 广告视图
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    /**
     * 广告点击后离开应用时
     *
     * @param adView 广告视图
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    /**
     * 广告数据加载成功
     *
     * @param list 广告数据源
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        //没有获取广告数据源
        if (list == null || list.isEmpty()) {
            //不执行后续逻辑
            return;
        }
        //广告视图不为空
        if (adView != null) {
            //销毁广告
            adView.destroy();
        }
        //广告容器
        if (adContainer != null && adContainer.getVisibility() != View.VISIBLE) {
            //广告容器显示出来
            adContainer.setVisibility(View.VISIBLE);
        }

        //广告容器子View不为空
        if (adContainer != null && adContainer.getChildCount() > 0) {
            //移除所有广告子View
            adContainer.removeAllViews();
        }
        //获取广告数据源的第一个广告视图
        adView = list.get(0);
        //广告模板类型为视频广告
        if (adView.getBoundData().getAdPatternType() == 2) {
            //设置视频监听
            adView.setMediaListener(mediaListener);
            //是视频广告
            isVideoAd = true;
            //预加载视频
            adView.preloadVideo();
        } else {
            //不是视频广告
            isVideoAd = false;
        }
        //不为视频
        if (!isVideoAd) {
            //广告容器不为空
            if (adContainer != null) {
                //添加广告视图
                adContainer.addView(adView);
                //渲染广告
                adView.render();
            }
        }
        //广告加载完成
        adLoaded = true;
    }

    /**
     * 广告的浮层显示出来时
     *
     * @param adView 广告视图
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    /**
     * 点击事件
     *
     * @param v 点击视图
     */
    @Override
    public void onClick(View v) {
        //隐藏弹窗
        dismiss();
        // dismiss() runs before the switch, so the dialog is already closing when onAgree or
        // onCancel fires. Either branch skips its callback when none was set.
        switch (v.getId()) {
            //同意按钮
            case R.id.btn_agree:
                // Agreeing leaves the app, so the loaded ad is released; cancel keeps it for the next show.
                if (adView != null) {
                    adView.destroy();
                }
                //回调函数不为空
                if (callback != null) {
                    //执行同意
                    callback.onAgree();
                }
                break;
            //取消按钮
            case R.id.btn_cancel:
                //回调函数不为空
                if (callback != null) {
                    //执行取消
                    callback.onCancel();
                }
                //隐藏弹窗
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化信息
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //调用父类的onCreate
        super.onCreate(savedInstanceState);
        //加载确认弹窗布局文件
        setContentView(R.layout.dialog_quick_sure);
        //点击弹窗外部不能取消弹窗
        setCanceledOnTouchOutside(false);
        //加载控件属性
        bindViews();
        //加载广告
        loadAd();
    }

    /**
     * This swallows the back key, and onCreate disables outside taps. Together they leave the two
     * buttons as the user's only way out, so leaving always goes through onAgree or onCancel when
     * a callback is set. Other keys get the default Dialog handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取广告出错时
     *
     * @param adError 错误信息
     */
    @Override
    public void onNoAD(AdError adError) {
        //广告加载失败
        adLoaded = false;
    }

    /**
     * 渲染失败
     *
     * @param adView 广告视图
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    /**
     * 渲染成功
     *
     * @param adView 广告视图
     */
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    /**
     * 接口回调
     */
    public interface ExitDialogListener {
        /**
         * 同意
         */
        void onAgree();

        /**
         * 取消
         */
        void onCancel();
    }
}
