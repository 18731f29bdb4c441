/*
 * Application class whose onCreate sets up process-wide services in a fixed order. It starts a
 * keep-alive component, initializes the GDT and Baidu ad SDKs, and sets a per-process WebView
 * data-directory suffix. Umeng analytics is initialized last.
 */
package com.cynelin.multiquery;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.MobadsPermissionSettings;
import com.cynelin.multiquery.service.KeepLiveService;
import com.cynelin.multiquery.utils.AppKeys;
import com.mobi.obf.DaemonStarter;
import com.mobi.obf.KeepAlive;
import com.qq.e.comm.managers.GDTADManager;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class MultiQueryApp extends MultiDexApplication {
    private void initGdt() {
        GDTADManager.getInstance().initWith(this, AppKeys.gdtAppId);
    }

    private void initBaiduAds() {
        // 百度广告SDK初始化
        AdView.setAppSid(this, AppKeys.baiduAppSid);
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    /**
     * 友盟初始化
     */
    private void initUmeng() {
        // Registers Umeng for the phone device type, passing null as the third argument.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * 初始化保活组件
     */
    private void initKeepLive() {
        // Any exception here is printed and swallowed, so a keep-alive failure does not stop the
        // remaining initialization.
        try {
            KeepAlive.serviceClass = KeepLiveService.class;
            KeepAlive.init(this, true);
            DaemonStarter.start(this, KeepLiveService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWebViewDataSuffix() {
        // 解决WebView多进程问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private String getCurrentProcessName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        // Finds this process by matching its pid against the running process list; returns null if
        // no entry matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initKeepLive();
        initGdt();
        initBaiduAds();
        setWebViewDataSuffix();
        initUmeng();
    }
}
