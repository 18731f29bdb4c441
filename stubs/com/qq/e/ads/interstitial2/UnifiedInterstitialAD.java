// Stand-in for the GDT ad SDK (com.qq.e): interstitial ad; loadAD reports a received placeholder (not a video), show opens and closes it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public int getAdPatternType() {
        return 1;
    }

    public void loadAD() {
        handler.post(listener::onADReceive);
    }

    /**
     * Opens, exposes and closes in one step, where the SDK's interstitial stays shown until the
     * user closes it.
     */
    public void show() {
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
