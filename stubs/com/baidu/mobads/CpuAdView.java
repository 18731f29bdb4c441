// Stand-in for the Baidu content SDK (com.baidu.mobads): content page view, a placeholder saying AD and the channel; a tap opens one item, back returns to the list.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

public class CpuAdView extends TextView {
    private final String list;
    private boolean itemOpen;

    public CpuAdView(Context context, String appId, int channel) {
        super(context);
        list = "AD " + channel;
        setText(list);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            itemOpen = true;
            setText(list + " item");
        });
    }

    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !itemOpen) {
            return false;
        }
        itemOpen = false;
        setText(list);
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
