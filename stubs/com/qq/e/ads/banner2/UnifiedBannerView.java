// Stand-in for the GDT ad SDK (com.qq.e): banner view; loadAD turns it into a placeholder ad and reports receive and exposure.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class UnifiedBannerView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Always succeeds with posId ignored, where the SDK fetches an ad for posId and can call
     * onNoAD.
     */
    public void loadAD() {
        handler.post(() -> {
            setText("AD");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.LTGRAY);
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
