/*
 * Configures Glide's caches and decoding when Glide calls applyOptions while it builds its
 * instance. The memory cache and bitmap pool are set to 1.2 times the sizes Glide computes for the
 * device. Bitmaps prefer RGB_565 and resizing runs on three threads. The disk cache lives in a
 * fixed folder on external storage, capped at 100 MB, and registerComponents adds nothing.
 */
package com.cynelin.multiquery.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public class GlideImageLoaderModule implements com.bumptech.glide.module.GlideModule {

    /**
     * Worked out once when the class loads; the trailing slash is part of the path.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/glidecache/";

    /**
     * Creates any missing parent folders too; a failed mkdirs is not reported, and exceptions are
     * only printed.
     */
    public static void createDirectory(String filepath) {
        try {
            File folder = new File(filepath);
            if (!folder.exists()) {
                //该方法创建目录，可以创建多级目录
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置 ImageLoader 载入框架设置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //缓存改用自定义目录
        createDirectory(CACHE_DIR);
        // 定义缓存大小
        com.bumptech.glide.load.engine.cache.MemorySizeCalculator calculator = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(context);
        //获取默认内存缓存大小
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        //获取BitmapPool大小
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        //指定内存大小
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        // Example: a computed default of 20,000,000 bytes becomes (int) 24,000,000.0 = 24,000,000;
        // the cast drops any fraction.
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        Log.d("GlideImageLoaderModule", "MemoryCacheSize=" + customMemoryCacheSize);
        Log.d("GlideImageLoaderModule", "BitmapPoolSize=" + customBitmapPoolSize);

        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(customMemoryCacheSize));

        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(customBitmapPoolSize));

        // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888, so
        // transparency is lost when Glide honours it.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);

        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // The factory runs later than applyOptions, so the folder is checked again in case
                // it was removed in between.
                File cacheDir = new File(CACHE_DIR);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // 1024 * 1024 * 100 = 104,857,600 bytes.
                return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.get(cacheDir, 1024 * 1024 * 100);
            }
        });

        // Three threads take queued resize jobs by priority, first in, first out among equal
        // priorities.
        builder.setResizeService(new com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor(3));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
