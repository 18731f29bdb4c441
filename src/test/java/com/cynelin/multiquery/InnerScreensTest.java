/*
 * Robolectric tests of WebViewActivity and SettingActivity. page builds a WebViewActivity from an
 * intent carrying title and url extras. overlay detects the loading overlay by searching every
 * view held by the shadow window manager for R.id.loading_layout. The settings tests fill the
 * cache directory, register or leave out a market app in the shadow package manager, and check the
 * text, toast or intent that each row produces. The ad tests follow the isShowAd preference
 * through the native ad slot and the back press.
 */
package com.cynelin.multiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynelin.multiquery.utils.PreferenceUtils;
import com.cynelin.multiquery.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InnerScreensTest {
    private static final String URL = "https://www.example.com/page.html";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private WebViewActivity page() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "T").putExtra("url", URL);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static boolean overlay(Activity a) {
        // Searches each view added through the activity's window manager, so an overlay shown in a
        // window of its own is also found.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.loading_layout) != null) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Title and url from the intent; the loading overlay stays until the page finishes, fails or 15 s pass. */
    @Test
    public void webPage() {
        ShadowChoreographer.setPaused(true);
        WebViewActivity a = page();
        WebView web = a.findViewById(R.id.web_view);
        assertEquals("T", text(a, R.id.tv_title));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(overlay(a));
        // The shadow WebView loads nothing, so the client's callbacks are invoked by hand to
        // simulate the page finishing.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertFalse(overlay(a));
        WebViewActivity b = page();
        WebView failing = b.findViewById(R.id.web_view);
        // The proxy answers false to every call, so only the request's boolean methods may be used
        // by the client.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> false);
        // A failed load must remove the overlay just as a finished one does.
        shadowOf(failing).getWebViewClient().onReceivedError(failing, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertFalse(overlay(b));
        WebViewActivity c = page();
        // 100 + 14800 ms is just under 15 s, so the overlay must still show. The further 300 ms
        // crosses 15 s, and the overlay goes away with no page event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14800));
        assertTrue(overlay(c));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(overlay(c));
    }

    /** Version, cache size, clearing the cache, rate us in the market, privacy and manual pages. */
    @Test
    public void settings() throws Exception {
        File dir = new File(app.getCacheDir(), "img");
        dir.mkdirs();
        // 3000 bytes in a subdirectory plus 1000 at the top make 4000, which checks that nested
        // files are counted.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[3000]);
        Files.write(new File(app.getCacheDir(), "b.tmp").toPath(), new byte[1000]);
        // The market intent is made to resolve. With checkActivities(true), starting an intent
        // that does not resolve fails instead of being recorded.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(app).checkActivities(true);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(a.getString(R.string.current_version, "1.0.0"), text(a, R.id.tv_current_version));
        assertEquals(Formatter.formatFileSize(a, 4000), text(a, R.id.tv_cache_size));
        click(a, R.id.rl_clear_cache);
        // Clearing removes the files and the img directory as well, leaving the cache directory
        // empty.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(a.getString(R.string.setting_release_success), ShadowToast.getTextOfLatestToast());
        // After clearing, the size text shows setting_cache_size, the same text an empty cache
        // shows.
        assertEquals(a.getString(R.string.setting_cache_size), text(a, R.id.tv_cache_size));
        click(a, R.id.rl_like);
        assertEquals(market.getData(), shadowOf(a).getNextStartedActivity().getData());
        int[][] pages = {{R.id.rl_privacy_protocol, R.string.privacy_protocol, R.string.privacy_protocol_url},
                {R.id.rl_user_manual, R.string.user_manual, R.string.user_manual_url}};
        for (int[] p : pages) {
            click(a, p[0]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(a.getString(p[1]), next.getStringExtra("title"));
            assertEquals(a.getString(p[2]), next.getStringExtra("url"));
        }
    }

    /** Clearing an empty cache does nothing; without a market app, a toast. */
    @Test
    public void emptyCacheAndNoMarket() {
        shadowOf(app).checkActivities(true);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(a.getString(R.string.setting_cache_size), text(a, R.id.tv_cache_size));
        click(a, R.id.rl_clear_cache);
        // With nothing to clear, no toast is shown at all.
        assertNull(ShadowToast.getLatestToast());
        click(a, R.id.rl_like);
        // With checkActivities on and no market registered, the rate row shows a toast instead of
        // starting an activity.
        assertEquals(a.getString(R.string.third_app_nosoft), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** With ads, a native ad in fl_native_ad; back shows the loaded interstitial, then the screen closes. */
    @Test
    public void nativeAdAndInterstitialOnBack() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fl_native_ad)).getChildCount());
        // Back shows the interstitial instead of finishing. Finishing happens only after the
        // looper runs the pending tasks.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /** Back before the interstitial has loaded closes at once; ads off, nothing loads. */
    @Test
    public void notLoadedOrAdsOff() {
        // Only create() runs, so back comes before the interstitial is ready and the screen
        // finishes at once.
        SettingActivity early = Robolectric.buildActivity(SettingActivity.class).create().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());
        // Ads are turned off before the second activity is built, and the looper is idled so any
        // ad work would have finished before the slot is counted.
        PreferenceUtils.putBoolean(app, "isShowAd", false);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_native_ad)).getChildCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
