// Stand-in for the Baidu content SDK (com.baidu.mobads): content page view, a placeholder saying AD and the channel; a tap opens one item, back returns to the listText.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

public class CpuAdView extends TextView {
    private final String listText;
    private boolean itemOpen;

    /**
     * Shows local placeholder text and makes no request, unlike the Baidu SDK view, which loads
     * its content pages.
     */
    public CpuAdView(Context context, String appId, int channel) {
        super(context);
        listText = "AD " + channel;
        setText(listText);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            itemOpen = true;
            setText(listText + " item");
        });
    }

    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !itemOpen) {
            return false;
        }
        itemOpen = false;
        setText(listText);
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
