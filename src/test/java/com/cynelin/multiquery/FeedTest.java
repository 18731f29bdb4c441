package com.cynelin.multiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynelin.multiquery.information.CpuVideoActivity;
import com.cynelin.multiquery.information.ScreensaverActivity;
import com.cynelin.multiquery.receiver.ScreenBroadcastReceiver;
import com.cynelin.multiquery.service.KeepLiveService;
import com.cynelin.multiquery.widget.xrecyclerview.XRecyclerView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** The content view fills the screen; back and the back button go to it first, then close. */
    @Test
    public void videoFeedFillsScreenAndBackGoesToContentFirst() {
        for (boolean key : new boolean[]{true, false}) {
            CpuVideoActivity a = Robolectric.buildActivity(CpuVideoActivity.class).setup().get();
            ViewGroup box = a.findViewById(R.id.rl_cpu_video_container);
            TextView content = (TextView) box.getChildAt(box.getChildCount() - 1);
            assertTrue(box.getHeight() > 0);
            assertEquals(box.getWidth(), content.getWidth());
            assertEquals(box.getHeight(), content.getHeight());
            String list = content.getText().toString();
            tap(a, box.getWidth() / 2f, box.getHeight() / 2f);
            assertFalse(list.equals(content.getText().toString()));
            back(a, key);
            assertEquals(list, content.getText().toString());
            assertFalse(a.isFinishing());
            back(a, key);
            assertTrue(a.isFinishing());
        }
    }

    /** The app's keep-alive service opens the lock-screen feed on screen off. */
    @Test
    public void screenOffOpensLockScreenFeed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(KeepLiveService.class.getName(), started.getComponent().getClassName());
        ServiceController<KeepLiveService> service = Robolectric.buildService(KeepLiveService.class, started).create();
        assertTrue(screenReceiver(shadowApp) instanceof ScreenBroadcastReceiver);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowApp.getNextStartedActivity();
        assertEquals(ScreensaverActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        service.destroy();
        assertNull(screenReceiver(shadowApp));

        ScreensaverActivity a = Robolectric.buildActivity(ScreensaverActivity.class, opened).setup().get();
        TextView time = a.findViewById(R.id.tv_time);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        LocalDate today = LocalDate.now();
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
                ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1),
                ((TextView) a.findViewById(R.id.tv_week)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));

        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(22, pager.getAdapter().getCount());
        XRecyclerView first = feed(a, 0);
        TestSupport.idleUntil(() -> first.getAdapter().getItemCount() == 20);
        assertTrue(texts(first).contains("Channel 1022 page 1 item 1\n"));
        assertTrue(texts(feed(a, 1)).contains("Channel 1001 page 1 item 1\n"));
        pager.setCurrentItem(21, false);
        assertTrue(texts(feed(a, 21)).contains("Channel 1008 page 1 item 1\n"));

        a.findViewById(R.id.iv_setting).performClick();
        PopupWindow popup = shadowApp.getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_delete).performClick();
        assertTrue(a.isFinishing());
    }

    /** A right swipe under 50 dp on the quit bar springs back, one of 50 dp closes. */
    @Test
    public void quitBarShortSwipeSpringsBackLongSwipeCloses() {
        ScreensaverActivity a = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        View bar = a.findViewById(R.id.ll_quit);
        View quit = a.findViewById(R.id.tv_quit);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float d = a.getResources().getDisplayMetrics().density;
        float x = at[0] + 20 * d;
        float y = at[1] + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 40 * d, y, 0));
        assertEquals((int) (40 * d), ((ViewGroup.MarginLayoutParams) quit.getLayoutParams()).leftMargin);
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 40 * d, y, 0));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) quit.getLayoutParams()).leftMargin);
        assertFalse(a.isFinishing());
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x + 50 * d, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + 50 * d, y, 0));
        assertTrue(a.isFinishing());
    }

    /** Load-more appends pages 2 and 3; the empty page 4 ends load-more. */
    @Test
    public void feedLoadMoreEndsOnEmptyPage() {
        ScreensaverActivity a = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        XRecyclerView rv = feed(a, 1);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
        for (int count : new int[]{40, 60, 60}) {
            drag(rv, rv.getHeight() - 10, -3000);
            TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == count);
        }
        assertTrue(texts(rv).contains("Channel 1001 page 3 item 20\n"));
        List<String> asked = new ArrayList<>();
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                asked.add("more");
            }
        });
        drag(rv, rv.getHeight() - 10, -3000);
        assertTrue(asked.isEmpty());
    }

    /** A 60 dp pull-down after load-more restarts at page 1 and replaces the list. */
    @Test
    public void feedRefreshAfterLoadMoreReplacesWithPageOne() {
        ScreensaverActivity a = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        XRecyclerView rv = feed(a, 1);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
        drag(rv, rv.getHeight() - 10, -3000);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 40);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float d = a.getResources().getDisplayMetrics().density;
        drag(rv, 10, 10 + 60 * d);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(rv).contains("Channel 1001 page 1 item 1\n"));
        drag(rv, rv.getHeight() - 10, -3000);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 40);
    }

    /** On the first channel only, the 5th, 10th... rows carry an ad. */
    @Test
    public void feedAdsOnEveryFifthRowOfFirstChannelOnly() {
        ScreensaverActivity a = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        for (int page = 0; page < 2; page++) {
            XRecyclerView rv = feed(a, page);
            TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
            for (int i = 0; i < 20; i++) {
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ViewGroup ad = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fl_container);
                boolean shown = page == 0 && i % 5 == 4;
                assertEquals("row " + i, shown, ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0);
            }
        }
    }

    private static XRecyclerView feed(Activity a, int page) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(page).getView().findViewById(R.id.recyclerview);
    }

    private static void tap(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BroadcastReceiver screenReceiver(ShadowApplication app) {
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) {
                return w.broadcastReceiver;
            }
        }
        return null;
    }

    private static void back(Activity a, boolean key) {
        if (key) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            a.findViewById(R.id.iv_back).performClick();
        }
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
