/*
 * Loads one native express ad into the FrameLayout R.id.fl_native_ad of the activity given to
 * attach, and clears it again on close or release. attach loads only when
 * PreferenceUtils.shouldShowAd allows it. The ad SDK then calls onADLoaded. That method renders a
 * plain ad at once. For a video ad it preloads the video and leaves adding and rendering to
 * mediaListener's onVideoCached. All of these callbacks share activity, container and adView, so
 * attach must run before any of them and before release.
 */
package com.cynelin.multiquery.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.AppKeys;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdHelper implements NativeExpressAD.NativeExpressADListener {

    private Activity activity;
    private FrameLayout container;
    private NativeExpressAD nativeAd;
    private NativeExpressADView adView;
    /**
     * Set by onADLoaded. It is true when the current ad has pattern type 2, and then showing the
     * ad waits for onVideoCached.
     */
    private boolean hasVideo;

    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView view) {

        }

        @Override
        public void onVideoStart(NativeExpressADView view) {

        }

        @Override
        public void onVideoPause(NativeExpressADView view) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView view) {

        }

        @Override
        public void onVideoReady(NativeExpressADView view, long duration) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView view) {

        }

        /**
         * 视频缓存完成后再展示广告
         *
         * @param view contentAd视图
         */
        @Override
        public void onVideoCached(NativeExpressADView view) {
            // Acts only while the current ad is a video ad. Clearing first keeps exactly one ad
            // view in the container.
            if (hasVideo && adView != null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(adView);
                adView.render();
            }
        }

        @Override
        public void onVideoError(NativeExpressADView view, AdError error) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView view) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView view) {

        }
    };

    /**
     * Call this after setContentView so findViewById can find the ad container. When ads are
     * switched off no ad object is created, so none of the listener callbacks fire.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        container = activity.findViewById(R.id.fl_native_ad);
        boolean showAd = PreferenceUtils.shouldShowAd(activity);
        if (showAd) {
            loadAd();
        }
    }

    /**
     * Empties the container and destroys the current ad view if one was loaded. container is read
     * without a null check, so attach must have run first.
     */
    public void release() {
        container.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Maps an auto-play policy to a video play policy. ALWAYS gives AUTO and NEVER gives MANUAL.
     * WIFI gives AUTO only when the Wi-Fi network info exists and is connected, so on mobile data
     * alone it gives MANUAL. Any other value returns 0.
     */
    public static int resolvePlayPolicy(int policy, Context ctx) {
        if (policy == VideoOption.AutoPlayPolicy.ALWAYS) {
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (policy == VideoOption.AutoPlayPolicy.WIFI) {
            // 仅在WIFI连接时自动播放
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.isConnected() ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
        } else if (policy == VideoOption.AutoPlayPolicy.NEVER) {
            return VideoOption.VideoPlayPolicy.MANUAL;
        } else {
            return 0;
        }
    }

    /**
     * Sets up the video for loadAd: it always auto-plays, is muted while auto-playing, and has
     * sound when opened full screen.
     */
    public static VideoOption buildVideoOption() {
        // 1.视频自动播放设置
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);

        // 2.视频自动播放声音有无配置
        builder.setAutoPlayMuted(true);

        // 3.视频进入全屏页面播放时，起始的mute状态配置
        builder.setDetailPageMuted(false);
        return builder.build();
    }

    /**
     * Asks for exactly one ad, full width with automatic height, for the position id in AppKeys.
     * This object is the listener, so results arrive in onADLoaded or onNoAD.
     */
    private void loadAd() {
        try {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeAd = new NativeExpressAD(activity, adSize, AppKeys.nativeExpressPosId, this);
            VideoOption videoOption = buildVideoOption();
            if (videoOption != null) {
                nativeAd.setVideoOption(videoOption);
            }
            nativeAd.setVideoPlayPolicy(resolvePlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS, activity));
            nativeAd.loadAD(1);
        }catch (NumberFormatException e){
        }
    }


    /**
     * Replaces any earlier ad. The old view is destroyed. The container is made visible again,
     * because onADClosed may have hidden it, and then emptied. The first view is taken because
     * loadAd requests only one.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (adView != null) {
            adView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        adView = list.get(0);
        // Pattern type 2 is treated as video: the view is preloaded and shown later from
        // onVideoCached. Any other type is added and rendered right away below.
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(mediaListener);
            hasVideo = true;
            adView.preloadVideo();
        } else {
            hasVideo = false;
        }

        if (!hasVideo) {
            container.addView(adView);
            adView.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Removes the ad and hides the container when the user closes it. The next onADLoaded shows
     * the container again.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (container != null && container.getChildCount() > 0 ) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

}
