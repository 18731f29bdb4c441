// Stand-in for the GDT ad SDK (com.qq.e): splash ad; shows a placeholder, ticks down 5 s, then dismisses (skip dismisses at once).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View skipView;
    private final SplashADListener listener;
    private long left = 5000;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left -= 1000;
            if (left > 0) {
                listener.onADTick(left);
                handler.postDelayed(this, 1000);
            } else {
                dismiss();
            }
        }
    };

    /**
     * fetchDelay is ignored in this stub, while the SDK uses it as the longest wait for an ad to
     * be fetched.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.skipView = skipView;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(() -> {
            TextView ad = new TextView(container.getContext());
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            // The placeholder takes no clicks, so onADClicked never fires here, unlike the SDK's
            // splash ad.
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(left);
            skipView.setOnClickListener(v -> dismiss());
            handler.postDelayed(tick, 1000);
        });
    }

    private void dismiss() {
        handler.removeCallbacks(tick);
        skipView.setOnClickListener(null);
        listener.onADDismissed();
    }
}
