// Stand-in for the Baidu content SDK (com.baidu.mobads): content page view, a placeholder saying AD and the channel.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

public class CpuAdView extends TextView {
    public CpuAdView(Context context, String appId, int channel) {
        super(context);
        setText("AD " + channel);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
