/*
 * A lazily created singleton that loads a URL into an ImageView with Glide and always centre-crops
 * it. Every public load first checks canLoad, so a call off the main thread, or with a null,
 * finishing or destroyed Activity, does nothing. buildRequest applies the size, placeholder and
 * error images, and buildRequestWithCache adds a disk cache choice on top of that request.
 */
package com.cynelin.multiquery.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile ImageLoader instance;

    private ImageLoader() {
    }

    private DrawableTypeRequest<String> buildRequest(Context context, String url, int placeholderResId,
                                     int errorResId, int customOverrideWidth,
                                     int customOverrideHeight) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        // The override applies only when both sides are positive or Integer.MIN_VALUE, which Glide
        // reads as original size. Example: 0 and 0, as loadImage passes, skip it and Glide sizes
        // to the view; 200 and 0 also skip it.
        if ((customOverrideWidth > 0 || customOverrideWidth == Integer.MIN_VALUE)
                && (customOverrideHeight > 0 || customOverrideHeight == Integer.MIN_VALUE)) {
            request.override(customOverrideWidth, customOverrideHeight);
        }
        request.centerCrop();
        // A resource id of 0 or below means no placeholder or error image.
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
        // true selects SOURCE, which caches the downloaded data as is; false selects RESULT, which
        // caches the image after resizing and cropping.
        if (sourceFile) {
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE); // 缓存源文件
            request.asGif();
        } else {
            request.asBitmap();
            request.diskCacheStrategy(DiskCacheStrategy.RESULT); // 缓存修改过后的图片
        }
        return request;
    }

    public static ImageLoader getInstance() {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (ImageLoader.class) {
                if (null == instance) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * A null context counts as destroyed, and a context that is not an Activity never does. An
     * Activity counts once it is destroyed, which is checked only from API 17, or while it is
     * finishing.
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

    /**
     * Passes no placeholder, error image, size or disk cache choice, so Glide's defaults apply.
     */
    public void loadImage(Context context, ImageView imageView, String uri) {
        if (canLoad(context)) {
            DrawableTypeRequest<String> request = buildRequest(context, uri, 0, 0, 0, 0);
            request.into(imageView);
        }
    }

    public void loadImageWithOptions(Context context, ImageView imageView, String uri, int placeholderResId,
                                     int errorResId, int customOverrideWidth, int customOverrideHeight, boolean sourceFile) {
        if (canLoad(context)) {
            DrawableTypeRequest<String> request = buildRequestWithCache(context, uri, placeholderResId, errorResId, customOverrideWidth, customOverrideHeight, sourceFile);
            request.into(imageView);
        }
    }

    /**
     * All image ids and sizes are 0, so only the cache choice takes effect.
     */
    public void loadImageWithCache(Context context, ImageView imageView, String uri, boolean sourceFile) {
        if (canLoad(context)) {
            loadImageWithOptions(context, imageView, uri, 0, 0, 0, 0, sourceFile);
        }
    }
}
