/*
 * A service built on AbsWorkService whose overrides return a Messenger binder from a, return fixed
 * true and false values from the other a and from d, and register a ScreenBroadcastReceiver in b
 * for screen off, screen on and user present broadcasts. c unregisters that receiver, and e does
 * nothing.
 */
package com.cynelin.multiquery.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.support.annotation.NonNull;

import com.cynelin.multiquery.receiver.ScreenBroadcastReceiver;
import com.mobi.obf.AbsWorkService;

public class KeepLiveService extends AbsWorkService {
    private ScreenBroadcastReceiver screenReceiver;

    /**
     * The receiver is created lazily and kept in the field so that unregisterScreenReceiver
     * removes the same instance that was registered.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        // The null check makes a call before any registration do nothing. Clearing the field makes
        // the next registration create a fresh receiver.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @NonNull
    @Override
    public IBinder a(Intent intent, Void v) {
        // new Handler() needs a Looper on the thread that runs this method.
        return new Messenger(new Handler()).getBinder();
    }

    @Override
    public Boolean a() {
        return true;
    }

    @Override
    public Boolean d() {
        return false;
    }

    @Override
    public void b() {
        registerScreenReceiver();
    }

    @Override
    public void c() {
        unregisterScreenReceiver();
    }

    @Override
    public void e() {

    }
}
