/*
 * A lazily created singleton that loads a URL into an ImageView with Glide, always centre-cropped,
 * with an explicit disk cache choice. Both public loads go through canLoad, so nothing happens off
 * the main thread or with a null, finishing or destroyed Activity. buildRequestWithCache builds on
 * buildRequest, which sets the size, placeholder and error images.
 */
package com.cynelin.multiquery.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoaderHelper {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private static volatile ImageLoaderHelper instance;

    private ImageLoaderHelper() {
    }

    private DrawableTypeRequest<String> buildRequest(Context context, String url, int placeholderResId,
                                     int errorResId, int customOverrideWidth,
                                     int customOverrideHeight) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        // Both sides must be positive or Integer.MIN_VALUE, Glide's original size. Example: 0 and
        // 0, as loadImageWithCache passes, skip the override; 300 and 300 apply it.
        if ((customOverrideWidth > 0 || customOverrideWidth == Integer.MIN_VALUE)
                && (customOverrideHeight > 0 || customOverrideHeight == Integer.MIN_VALUE)) {
            request.override(customOverrideWidth, customOverrideHeight);
        }
        request.centerCrop();
        // An id of 0 or below leaves that image unset.
        if (placeholderResId > 0) {
            request.placeholder(placeholderResId); // 占位图
        }
        if (errorResId > 0) {
            request.error(errorResId);
        }
        return request;
    }

    private DrawableTypeRequest<String> buildRequestWithCache(Context context, String url, int placeholderResId,
                                              int errorResId, int customOverrideWidth,
                                              int customOverrideHeight, boolean sourceFile) {
        DrawableTypeRequest<String> request = buildRequest(context, url, placeholderResId, errorResId, customOverrideWidth, customOverrideHeight);
        // SOURCE caches the downloaded data unchanged; RESULT caches the resized and cropped
        // output.
        if (sourceFile) {
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE); // 缓存源文件
            request.asGif();
        } else {
            request.asBitmap();
            request.diskCacheStrategy(DiskCacheStrategy.RESULT); // 缓存修改过后的图片
        }

        return request;
    }

    public static ImageLoaderHelper getInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (null == instance) {
            synchronized (ImageLoaderHelper.class) {
                if (null == instance) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null context counts as destroyed and a non-Activity context never does. An Activity counts
     * when it is destroyed, which is checked only from API 17, or when it is finishing.
     */
    private boolean isContextDestroyed(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                        ((Activity) context).isDestroyed()) {
                    return true;
                } else {
                    return ((Activity) context).isFinishing();
                }
            } else {
                return false;
            }
        }
        return true;
    }

    // 仅在主线程且页面未销毁时加载
    private boolean canLoad(Context context) {
        return com.bumptech.glide.util.Util.isOnMainThread() && !isContextDestroyed(context);
    }

    public void loadImageWithOptions(Context context, ImageView imageView, String uri, int placeholderResId,
                                     int errorResId, int customOverrideWidth, int customOverrideHeight, boolean sourceFile) {
        if (canLoad(context)) {
            DrawableTypeRequest<String> request = buildRequestWithCache(context, uri, placeholderResId, errorResId, customOverrideWidth, customOverrideHeight, sourceFile);
            request.into(imageView);
        }
    }

    public void loadImageWithCache(Context context, ImageView imageView, String uri, boolean sourceFile) {
        if (canLoad(context)) {
            // Zero ids and sizes mean no placeholder, no error image and no override.
            loadImageWithOptions(context, imageView, uri, 0, 0, 0, 0, sourceFile);
        }
    }
}
