/*
 * Sets the status bar colour and whether its icons are drawn dark, choosing a path by API level
 * and by which vendor-specific reflective hooks respond. setStatusBarLightMode is the entry point:
 * from API 19 it tries setMiuiStatusBarDarkMode, then setMeizuStatusBarDarkMode, and when either
 * succeeds, or on API 23 and up, it calls applyStatusBarColor. That method paints the bar through
 * the window on API 21+ or through a StatusBarTint overlay below that. Below API 19 nothing is
 * changed.
 */
package com.cynelin.multiquery.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cynelin.multiquery.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏
 */
public class StatusBarUtils {
    /**
     * On API 21+ the window has to draw its own bar backgrounds for setStatusBarColor to take
     * effect, so the translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
     * first; below 21 the status bar is made translucent and StatusBarTint draws a coloured view
     * behind it.
     */
    private static void applyStatusBarColor(Activity activity,StatusBarTint tintConfig,boolean lightMode) {
        final android.view.Window window = activity.getWindow();
        initialized = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Transparent is only a starting value here; the lightMode branch below overwrites it
            // with custom_white or the transparent colour resource.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }else{
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tintConfig.setNavigationBarTintResource(R.color.custom_white);
            tintConfig.setStatusBarTintEnabled(true);
        }
       // lightMode true paints the bar custom_white and false paints it with the transparent
       // resource; the API 21 check alone decides between tint and window.
       if(lightMode){
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                tintConfig.setStatusBarTintResource(R.color.custom_white);
            }else{
                //5.0以上系统使用window.setStatusBarColor方法
                window.setStatusBarColor(activity.getResources().getColor(R.color.custom_white));
            }
        }else{
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                tintConfig.setStatusBarTintResource(R.color.transparent);
            }else{
                //5.0以上系统设置透明色，使用window.setStatusBarColor方法
                window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            }
        }
    }


    /**
     * Set true by every applyStatusBarColor call and never reset in this class, so it records that
     * a colour was applied at least once.
     */
    public static boolean initialized;
    /**
     * 设置状态栏字体为黑色
     * @param activity
     * @param darkText
     *            是否黑色字体
     */
    public static void setStatusBarLightMode(Activity activity,Boolean darkText) {
        StatusBarTint tintManager = new StatusBarTint(activity);
        // Below API 19 the method returns without any change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Always passes true, whatever darkText is. Because of ||, the Meizu call only
            // runs if the MIUI call returns false.
            if (setMiuiStatusBarDarkMode(activity.getWindow(), true)
                    || setMeizuStatusBarDarkMode(activity.getWindow(), true)) {
                //手机厂商兼容处理
                applyStatusBarColor(activity, tintManager, darkText);
            } else {
                // The light-status-bar flag needs API 23. On API 19–22 a black tint is used, and
                // darkText is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(R.color.custom_black);
                }else{
                    // The icon flag is set before the bar is painted; applyStatusBarColor does not
                    // touch system UI visibility, so the flag survives the call.
                    setStatusBarDarkModeDefault(activity.getWindow(), darkText);
                    applyStatusBarColor(activity, tintManager, darkText);
                }
                //系统版本处理
            }
        }
    }

    /**
     * Reads a vendor flag constant and a setExtraFlags method by reflection, then sets or clears
     * that flag; the mask argument is the flag itself, so only that bit changes. result starts
     * true and turns false on a null window or on any exception, such as a missing class or
     * method.
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean setDark) {
        boolean result = true;
        if (window != null) {
            Class<? extends Window> cls = window.getClass();
            try {
                Class<?> lpCls = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field darkModeFlag = lpCls.getField(
                        "EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkFlag = darkModeFlag.getInt(lpCls);
                Method extraFlagsMethod = cls.getMethod("setExtraFlags",
                        int.class, int.class);
                if (setDark) {
                    extraFlagsMethod.invoke(window, darkFlag, darkFlag);
                } else {
                    extraFlagsMethod.invoke(window, 0, darkFlag);
                }
                try {

                    // On API 23+ the standard light-status-bar flag is also set or cleared, so it
                    // matches the vendor flag; an exception here also yields false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        if(setDark){
                            // LAYOUT_FULLSCREEN lets content extend under the status bar, while
                            // LIGHT_STATUS_BAR draws the bar's icons dark.
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }else{
                            // Passing 0 clears every system UI flag, including any set by
                            // AppUtils.setImmersiveMode, not only the light-status-bar bit.
                            window.getDecorView().setSystemUiVisibility(0);
                        }
                    }


                } catch (Exception e) {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reads a vendor bit constant and a private int field of WindowManager.LayoutParams by
     * reflection, sets or clears that bit, and writes the params back with setAttributes so the
     * window applies them. Returns true only if every step ran; when either field is absent,
     * getDeclaredField throws and false is returned.
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Only the vendor bit changes: with bit 0b0010 and value 0b0101, setting gives
                    // 0b0111 and clearing gives 0b0101.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The only caller reaches this on API 23+, where LIGHT_STATUS_BAR exists; darkmode true gives
     * dark icons, and false clears all system UI flags, as in setMiuiStatusBarDarkMode.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setStatusBarDarkModeDefault(Window window, boolean darkmode) {
        // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(darkmode){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else{
            window.getDecorView().setSystemUiVisibility(0);
        }
    }


}
