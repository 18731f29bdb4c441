/*
 * Robolectric tests of the home screen, MainActivity, driven by clicks, back presses and by moving
 * the paused main-looper clock. open first stores the isShowAd preference and then builds the
 * activity, so the activity built next sees the chosen ad mode. click pairs a performClick with
 * the next intent the activity's shadow recorded. assertPage checks that such an intent targets
 * WebViewActivity with the expected title and url extras. Every timing assertion depends on setUp
 * pausing the choreographer, so frames and delayed posts run only inside idleFor or
 * TestSupport.idleUntil.
 */
package com.cynelin.multiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.cynelin.multiquery.cardno.CardNoActivity;
import com.cynelin.multiquery.flipperview.SquarePageIndicator;
import com.cynelin.multiquery.information.CpuVideoActivity;
import com.cynelin.multiquery.ip.IPActivity;
import com.cynelin.multiquery.mobile.MobileActivity;
import com.cynelin.multiquery.qq.QqActivity;
import com.cynelin.multiquery.rate.RateActivity;
import com.cynelin.multiquery.typeface.TypeFaceActivity;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.cynelin.multiquery.webview.WebViewActivity;
import com.cynelin.multiquery.wifi.WifiActivity;
import com.cynelin.multiquery.zipcode.ZipCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @Before
    public void setUp() {
        // Pausing ties frame callbacks to the looper clock, so the carousel timer and the
        // animation move only when a test advances that clock.
        ShadowChoreographer.setPaused(true);
    }

    private MainActivity open(boolean ads) {
        // Written before the activity is built. setup runs create, start and resume and makes the
        // activity visible, so views are measured and laid out.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowAd", ads);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idleFor(long ms) {
        // Runs every main-looper task that falls due within the next ms milliseconds, advancing
        // the shadow clock by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent click(MainActivity a, View v) {
        v.performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the intent
        // of its own click. It returns null when nothing was started, which makes the callers'
        // getComponent throw.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertPage(Intent page, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(url, page.getStringExtra("url"));
    }

    /** The settings icon and every tile open their screen. */
    @Test
    public void tilesOpenTheirScreens() {
        MainActivity a = open(true);
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i], starting
        // with the settings icon.
        int[] ids = {R.id.iv_setting, R.id.ll_free_wifi, R.id.ll_mobile, R.id.ll_id_card, R.id.ll_zip_code,
                R.id.ll_qq, R.id.ll_ip, R.id.ll_rate, R.id.ll_typeface};
        Class<?>[] screens = {SettingActivity.class, WifiActivity.class, MobileActivity.class, CardNoActivity.class,
                ZipCodeActivity.class, QqActivity.class, IPActivity.class, RateActivity.class, TypeFaceActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), click(a, a.findViewById(ids[i])).getComponent().getClassName());
        }
        // These two tiles open WebViewActivity with title and url from string resources rather
        // than a screen of their own.
        assertPage(click(a, a.findViewById(R.id.ll_constellation)), a.getString(R.string.constellation), a.getString(R.string.constellation_url));
        assertPage(click(a, a.findViewById(R.id.ll_dream)), a.getString(R.string.dream), a.getString(R.string.dream_url));
        // The film tile wraps a view intent in a chooser, so its url is read from the wrapped
        // intent in EXTRA_INTENT.
        Intent film = click(a, a.findViewById(R.id.ll_film));
        assertEquals(Intent.ACTION_CHOOSER, film.getAction());
        assertEquals(a.getString(R.string.film_url), ((Intent) film.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** The carousel shows its 3 images in turn, every 5 s, and a tap opens the image's page. */
    @Test
    public void carouselShowsAdvancesAndOpens() {
        MainActivity a = open(false);
        ViewPager pager = a.findViewById(R.id.view_pager);
        View root = a.getWindow().getDecorView();
        int[] icons = {R.mipmap.icon_menu, R.mipmap.icon_express, R.mipmap.icon_travel};
        int[][] pages = {{R.string.caipu_title, R.string.caipu_url}, {R.string.kuaidi_title, R.string.kuaidi_url},
                {R.string.chuxing_title, R.string.chuxing_url}};
        SquarePageIndicator indicator = a.findViewById(R.id.ad_indicator);
        // UNSPECIFIED lets the indicator choose its wrap-content width, which is checked against
        // its radius before anything is drawn; for example, radius 4 needs at least 53.2 px.
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // At wrap-content its 3 dots fit: onDraw puts the first 2.3 radii in and spaces them 5 radii apart.
        assertTrue(indicator.getMeasuredWidth() >= (2.3 + 2 * 5 + 1) * indicator.getRadius());
        // The pager's window position locates its centre pixel inside the screenshot of the whole
        // decor view.
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // Each round spends 200 + 4700 + 300 ms, so every screenshot and check stays 200 ms away
        // from a 5 s switch.
        idleFor(200);
        for (int i = 0; i < 4; i++) {
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The centre pixel must equal pixel (0,0) of the decoded icon for page i % 3.
            int shown = shot.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2);
            assertEquals(BitmapFactory.decodeResource(a.getResources(), icons[i % 3]).getPixel(0, 0), shown);
            // The page view is found by its tag, current item modulo 3, so the tap goes to the
            // image that is on screen.
            View image = pager.findViewWithTag(pager.getCurrentItem() % 3).findViewById(R.id.iv_banner);
            assertPage(click(a, image), a.getString(pages[i % 3][0]), a.getString(pages[i % 3][1]));
            // The pager starts at item 3000, a multiple of 3, so item % 3 equals i % 3. Round 0
            // checks item 3000 at t = 4900 ms, before the switch. The following 300 ms crosses the
            // 5 s mark, so round 1 starts on 3001 and shows icons[1].
            idleFor(4700);
            assertEquals(3000 + i, pager.getCurrentItem());
            idleFor(300);
        }
    }

    /** With ads: banner ad; the animation replays 3 s after it ends; a tap opens the video feed. */
    @Test
    public void bannerAndAnimationWithAds() {
        MainActivity a = open(true);
        // Lets the banner ad be added to fl_banner_ad before its child count is checked.
        idleFor(100);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fl_banner_ad)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_line).getVisibility());
        LottieAnimationView lottie = a.findViewById(R.id.lottie_view);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        // The first wait lasts until the animation starts and the second until its first run ends.
        // The 3 s replay is timed from that end.
        TestSupport.idleUntil(() -> {
            idleFor(100);
            return lottie.isAnimating();
        });
        TestSupport.idleUntil(() -> {
            idleFor(100);
            return !lottie.isAnimating();
        });
        // 2800 and then 300 more ms bracket the 3 s replay delay: still idle at 2.8 s, playing by
        // 3.1 s, allowing for the 100 ms polling step.
        idleFor(2800);
        assertFalse(lottie.isAnimating());
        idleFor(300);
        assertTrue(lottie.isAnimating());
        assertEquals(CpuVideoActivity.class.getName(), click(a, lottie).getComponent().getClassName());
    }

    /** Without ads: no banner, no animation; back twice within 1.5 s exits, after 1.5 s toasts again. */
    @Test
    public void adsOffDoubleBack() throws Exception {
        MainActivity a = open(false);
        idleFor(100);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_banner_ad)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_line).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lottie_view).getVisibility());
        // exitPending is read with getBoolean(null), which works only because the field is static.
        Field pending = MainActivity.class.getDeclaredField("exitPending");
        pending.setAccessible(true);
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // Waits for the flag to clear by itself, at the end of the 1.5 s window, before pressing
        // back again.
        TestSupport.idleUntil(() -> {
            try {
                return !pending.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // A press after the window has closed counts as a first press again: a second toast and no
        // finish. The press right after it falls inside the new window and finishes.
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** With ads: back opens AdConfirmDialog with a native ad; cancel stays, agree exits. */
    @Test
    public void adsOnConfirmDialog() {
        MainActivity a = open(true);
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // With ads on, back shows this dialog instead of the exit toast.
        assertTrue(d instanceof AdConfirmDialog && d.isShowing());
        idleFor(100);
        // The native ad is placed in the dialog's own fl_native_ad, not in the activity's layout.
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.fl_native_ad)).getChildCount());
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        // The same d is checked again, so the next back press reshows the dialog instance that was
        // cancelled.
        a.onBackPressed();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_agree).performClick();
        assertTrue(a.isFinishing());
    }
}
