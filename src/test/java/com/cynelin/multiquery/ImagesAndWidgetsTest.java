/*
 * Robolectric tests of LoadingView's numbered states, Glide's setup through
 * GlideImageLoaderModule, Glide's GifBitmapWrapperDecoder choosing between GIF and bitmap output,
 * and the status bar that BaseActivity screens apply. host builds a plain Activity that gives a
 * LoadingView a real context and, when content is set, a window. The Glide tests read the app's
 * manifest and assets, so they depend on the module being declared there and on loading.gif being
 * packaged.
 */
package com.cynelin.multiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperDecoder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.cynelin.multiquery.utils.GlideImageLoaderModule;
import com.cynelin.multiquery.widget.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesAndWidgetsTest {
    /** A 1x1 GIF with a single frame. */
    private static final byte[] ONE_FRAME_GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** LoadingView states 1-6; retry reaches the listener. */
    @Test
    public void loadingViewStates() {
        // The children are looked up on the view itself, so they exist right after construction,
        // without attaching the view to a window.
        LoadingView view = new LoadingView(host(), null);
        View loading = view.findViewById(R.id.lv_loading_layout);
        View state = view.findViewById(R.id.lv_state_ayout);
        TextView tip = view.findViewById(R.id.lv_tip);
        View retry = view.findViewById(R.id.lv_btn);
        view.setState(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, state.getVisibility());
        // Each row holds the state, the expected tip text and the expected retry visibility:
        // states 2 and 3 offer retry, while 5 and 6 only show a message.
        int[][] states = {{2, R.string.common_loading_error, View.VISIBLE}, {3, R.string.common_loading_empty, View.VISIBLE},
                {5, R.string.not_collection, View.GONE}, {6, R.string.not_hitory, View.GONE}};
        for (int[] s : states) {
            view.setState(s[0]);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(View.GONE, loading.getVisibility());
            assertEquals(View.VISIBLE, state.getVisibility());
            assertEquals(app.getString(s[1]), tip.getText().toString());
            assertEquals(s[2], retry.getVisibility());
        }
        // A one-element array lets the lambda count clicks, because a captured local must be
        // effectively final.
        int[] retries = {0};
        view.setOnRetryListener(() -> retries[0]++);
        view.setState(2);
        retry.performClick();
        assertEquals(1, retries[0]);
        // State 4 hides the whole LoadingView instead of switching between its inner layouts.
        view.setState(4);
        assertEquals(View.GONE, view.getVisibility());
    }

    /** Glide reads GlideImageLoaderModule from the manifest and applies it when the loading GIF loads. */
    @Test
    public void glideModuleRegisteredAndApplied() {
        // ManifestParser collects the GlideModule entries declared in the manifest meta-data, and
        // exactly one must be found.
        List<GlideModule> modules = new ManifestParser(app).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideImageLoaderModule);
        Activity host = host();
        LoadingView view = new LoadingView(host, null);
        host.setContentView(view);
        ImageView gif = view.findViewById(R.id.loading_img);
        // Glide is built, and the module applied, when the view first loads its GIF. Waiting for a
        // GifDrawable ensures that has happened before the pool is inspected.
        TestSupport.idleUntil(() -> gif.getDrawable() instanceof GifDrawable);
        // The pool must be 1.2 times the computed default. For example, a default of 4,000,000
        // bytes gives a maximum of 4,800,000.
        assertEquals((int) (1.2 * new MemorySizeCalculator(app).getBitmapPoolSize()), Glide.get(app).getBitmapPool().getMaxSize());
        assertTrue(new File(GlideImageLoaderModule.CACHE_DIR).isDirectory());
    }

    /** A GIF of more than one frame decodes as GIF; a PNG or a one-frame GIF as bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifBitmapWrapperDecoder() throws Exception {
        // BitmapPoolAdapter keeps no bitmaps, so each decode allocates a fresh one and no reused
        // pixels affect the checks.
        BitmapPool pool = new BitmapPoolAdapter();
        GifBitmapWrapperDecoder decoder = new GifBitmapWrapperDecoder(
                new ImageVideoBitmapDecoder(new StreamBitmapDecoder(pool), new FileDescriptorBitmapDecoder(pool, DecodeFormat.DEFAULT)),
                new GifResourceDecoder(app, pool), pool);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        try (InputStream in = app.getAssets().open("loading.gif")) {
            in.transferTo(gif);
        }
        GifBitmapWrapper animated = decode(decoder, gif.toByteArray());
        // The packaged asset has two frames, so it stays a GIF and the bitmap side is null.
        assertEquals(2, animated.getGifResource().get().getFrameCount());
        assertNull(animated.getBitmapResource());
        Bitmap square = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 red PNG made in memory gives a still image whose pixel (1,1) must come back red
        // after decoding.
        square.compress(Bitmap.CompressFormat.PNG, 100, png);
        GifBitmapWrapper still = decode(decoder, png.toByteArray());
        assertNull(still.getGifResource());
        assertEquals(Color.RED, still.getBitmapResource().get().getPixel(1, 1));
        // A GIF with a single frame is returned as a plain bitmap, not as a GIF resource.
        GifBitmapWrapper oneFrame = decode(decoder, ONE_FRAME_GIF);
        assertNull(oneFrame.getGifResource());
        assertEquals(1, oneFrame.getBitmapResource().get().getWidth());
    }

    private static GifBitmapWrapper decode(GifBitmapWrapperDecoder decoder, byte[] bytes) throws Exception {
        // Only the stream side of ImageVideoWrapper is set. 100 x 100 is the target size passed to
        // the decoder.
        return decoder.decode(new ImageVideoWrapper(new ByteArrayInputStream(bytes), null), 100, 100).get();
    }

    /** BaseActivity screens get a white status bar with dark icons; translucent mode as CpuVideoActivity asks. */
    @Test
    public void statusBarThroughBaseActivity() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Window w = a.getWindow();
        assertEquals(a.getResources().getColor(R.color.custom_white), w.getStatusBarColor());
        // The status bar colour takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so
        // both are checked.
        assertTrue((w.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, w.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Even with false, the bar turns transparent. The decor flags become exactly
        // LAYOUT_FULLSCREEN, which also drops the light-bar flag.
        a.setStatusBarUseTranslucent(false);
        assertEquals(Color.TRANSPARENT, w.getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, w.getDecorView().getSystemUiVisibility());
    }
}
