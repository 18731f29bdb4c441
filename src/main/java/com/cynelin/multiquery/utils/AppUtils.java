/*
 * Static helpers that read app and device facts and adjust the window: the version name from the
 * package manager, whether an on-screen navigation bar exists (a framework resource plus a system
 * property override), the status bar height from a framework dimension, a channel check against
 * manifest meta-data, and opening the store page. setImmersiveMode depends on hasNavigationBar and
 * does nothing when it reports false. Each lookup falls back to a default (empty string, false or
 * 0) instead of throwing.
 */
package com.cynelin.multiquery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cynelin.multiquery.R;

import java.lang.reflect.Method;

/**
 * 程序的工具类
 *
 */
public final class AppUtils {

    /**
     * 获得当前APP版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Looks up this app's own package; if NameNotFoundException is thrown anyway, the
            // empty string set above is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 设置沉浸式模式
     *
     * @param activity
     */
    public static void setImmersiveMode(Activity activity) {
        // When no on-screen navigation bar is reported, the current system UI flags are left
        // untouched.
        if (!hasNavigationBar(activity)) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            int uiOption = View.GONE;
            decorView.setSystemUiVisibility(uiOption);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up both bars are hidden; IMMERSIVE_STICKY lets an edge swipe show them
            // briefly, after which they hide again without these flags being cleared.
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
        }
    }

    /**
     * 打开应用市场
     *
     * @param context
     */
    public static void openAppMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets startActivity work when context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            String toast = context.getString(R.string.third_app_nosoft);
            Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断设备是否有底部导航栏
     *
     * @param context
     * @return
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework has no such boolean, so hasNavBar stays false
        // unless the property below overrides it.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (id > 0) {
            hasNavBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is not public API, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" forces false and "0" forces true; any other value, an empty value or a
            // reflection failure keeps the resource result.
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavBar;
    }

    /**
     * 获得状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The height is in pixels; it is 0 when the framework dimension is missing, so callers
        // must tolerate a zero height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否是应用宝渠道
     * @param context
     * @return
     */
    public static boolean isYingYongBaoChannel(Context context) {
        String channel = MetaDataUtils.getMetaData(context, "UMENG_CHANNEL");
        // True only for an exact, case-sensitive match of the channel meta-data value; an empty or
        // null value gives false.
        if (!TextUtils.isEmpty(channel)) {
            if (TextUtils.equals(channel, "yingyongbao")) {
                return true;
            }
        }
        return false;
    }
}
