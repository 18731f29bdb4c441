/*
 * Shows a 120 dp square loading overlay with an animated image as its own application window,
 * added and removed directly through WindowManager. show and dismiss both lock on the
 * WindowManager instance and share the showing flag, so repeated show calls add the view once.
 * dismiss drops the inflated view, so the next show inflates a fresh one. The context must be an
 * Activity, since show casts it to check isFinishing.
 */
package com.cynelin.multiquery.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.DensityUtils;
import com.cynelin.multiquery.utils.ImageLoader;

public class LoadingDialog {

    private Context context;
    private boolean showing;
    private WindowManager windowManager;
    private View loadingView;
    private ImageView loadingImage;
    String gifUrl = "file:///android_asset/loading.gif";

    public LoadingDialog(Context context) {
        this.context = context;
        showing = false;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        try {
            if (windowManager == null) {
                return;
            }
            synchronized (windowManager) {
                // A second show while showing is true stops here, so the same view is never added
                // to the WindowManager twice.
                if (showing) {
                    return;
                }
                showing = true;
                if (context == null || windowManager == null) {
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                if (loadingView == null) {
                    loadingView = inflater.inflate(R.layout.layout_loading_web, null);
                    loadingImage = loadingView.findViewById(R.id.iv_loading);
                    loadingView.findViewById(R.id.loading_layout).setBackgroundResource(R.drawable.newdetail_loading_shape);
                }
                // Starts the animated asset each time the overlay is shown, using the image
                // loader's cache.
                ImageLoader.getInstance().loadImageWithCache(context, loadingImage, gifUrl, true);
                // 120 dp is converted to pixels for both width and height; TRANSLUCENT gives the
                // window a pixel format with transparency.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(DensityUtils.dp2px(context, 120.0F), DensityUtils.dp2px(context, 120.0F), WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
                // No window is added for a finishing Activity; the view is then skipped while
                // showing stays true.
                if (!((Activity) context).isFinishing()) {
                    windowManager.addView(loadingView, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (windowManager == null) {
                return;
            }
            synchronized (windowManager) {
                if (loadingView != null && windowManager != null) {
                    try {
                        // If removal throws, the method returns before clearing loadingView and
                        // showing, so both keep their values.
                        windowManager.removeView(loadingView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Clearing the reference makes the next show inflate a new view.
                    loadingView = null;
                }
                showing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
