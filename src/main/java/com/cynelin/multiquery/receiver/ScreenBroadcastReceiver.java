package com.cynelin.multiquery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynelin.multiquery.information.ScreensaverActivity;

/**
 * Opens the lock-screen feed when the screen goes off. Screen on and unlock are ignored.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Started from a service's receiver, so it needs a task of its own.
            Intent screensaver = new Intent(context, ScreensaverActivity.class);
            screensaver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(screensaver);
        }
    }
}
