/*
 * Covers startup: the Application's onCreate, then EntranceActivity's privacy dialog, permission
 * request, config request, splash countdown and hand-off to MainActivity. Each test shapes the
 * config answer through DataApiServer.setNoAdChannels. A failing or silent config server is made
 * by stopping the server and proxying plain HTTP to a closed or never-accepting loopback socket.
 * Permission answers are fed in by hand through answer, and idleFor moves time so the 5 s
 * countdown and the 8 s fallback are checked to the millisecond. The outcome of the config step is
 * read from the isShowAd preference and from whether the splash container gets a child.
 */
package com.cynelin.multiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.MobadsPermissionSettings;
import com.cynelin.multiquery.service.KeepLiveService;
import com.cynelin.multiquery.utils.PreferenceUtils;
import com.cynelin.multiquery.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import dataapi.DataApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;
    private DataApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames cost no looper time, so the idleFor steps below advance the clock by exactly the
        // amounts the tests name.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        server = DataApiServer.start();
    }

    @After
    public void tearDown() {
        // The no-ad channel list is static server state and would otherwise carry into the next
        // test.
        DataApiServer.setNoAdChannels(null);
        // This is null after proxyTo, which stops the server and drops it.
        if (server != null) {
            server.stop();
        }
        // proxyTo sets these properties JVM-wide. Left set, they would send later tests' config
        // requests to a dead port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private EntranceActivity open() {
        return Robolectric.buildActivity(EntranceActivity.class).setup().get();
    }

    /**
     * The activity must already have requested permissions, or r is null. On a grant, results
     * stays all zeros, which is PERMISSION_GRANTED; on a denial every entry becomes
     * PERMISSION_DENIED. The callback is called directly because no system dialog answers under
     * Robolectric.
     */
    private void answer(EntranceActivity a, boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(r.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        // Drops the activities started so far, so later checks see only what follows the answer.
        shadowOf(a).clearNextStartedActivities();
    }

    /**
     * With the server stopped, config requests can only reach the given port. The test relies on
     * them being plain HTTP and following these JVM proxy properties.
     */
    private void proxyTo(int port) {
        server.stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads WebViewFactory's private static suffix by reflection; null means no data directory
     * suffix was set in this process.
     */
    private static String suffix() throws Exception {
        Method m = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        m.setAccessible(true);
        return (String) m.invoke(null);
    }

    /** Keep-alive service, ad SDK init; WebView data suffix only outside the main process. */
    @Test
    public void appStart() throws Exception {
        // Robolectric created the application once before the test, in the main process. That run
        // started KeepLiveService and set no suffix.
        assertEquals(KeepLiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(suffix());
        // Registering the current pid under <package>:remote makes the second onCreate see itself
        // as running outside the main process.
        String remote = app.getPackageName() + ":remote";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(remote, Process.myPid(), null)));
        // Cleared first, so the assertion below proves that onCreate grants the ad SDK location
        // permission.
        MobadsPermissionSettings.setPermissionLocation(false);
        app.onCreate();
        assertTrue(MobadsPermissionSettings.hasPermissionGranted("permission_location"));
        assertEquals(remote, suffix());
    }

    /** Privacy dialog on yingyongbao; links open their pages; agree stores isAgree and goes on. */
    @Test
    public void privacyDialogUntilAgreed() {
        // Must come before open, because the channel is read from meta-data while the activity is
        // created.
        TestSupport.setChannel("yingyongbao");
        EntranceActivity a = open();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProtocolDialog && d.isShowing());
        // No permission request may be made before the user agrees.
        assertNull(shadowOf(a).getLastRequestedPermission());
        TextView desc = d.findViewById(R.id.tv_protocol_desc);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        int[][] pages = {{R.string.privacy_protocol, R.string.privacy_protocol_url}, {R.string.user_manual, R.string.user_manual_url}};
        // Two links are expected, privacy protocol first and then user manual, in the same order
        // as pages.
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            String title = a.getString(pages[i][0]);
            // Each link covers exactly its title inside 《》.
            assertEquals("《" + title + "》", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // A link click starts WebViewActivity with the title and url extras.
            links[i].onClick(desc);
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(title, page.getStringExtra("title"));
            assertEquals(a.getString(pages[i][1]), page.getStringExtra("url"));
        }
        d.findViewById(R.id.btn_agree).performClick();
        assertFalse(d.isShowing());
        assertTrue(PreferenceUtils.getBoolean(a, "isAgree"));
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // The shown-dialog count is cumulative, so staying at 1 proves that the stored isAgree
        // skips the dialog. Permissions are then asked for straight away.
        EntranceActivity again = open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    /** Cancel closes the app without asking for permissions. */
    @Test
    public void privacyCancelFinishes() {
        TestSupport.setChannel("yingyongbao");
        EntranceActivity a = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        assertFalse(PreferenceUtils.getBoolean(a, "isAgree"));
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    /** Permissions granted, config lists another channel, splash with countdown, then MainActivity once. */
    @Test
    public void grantedConfigSplashThenMainOnce() {
        // Only yingyongbao is listed and the channel is left as built, so the config keeps ads on.
        DataApiServer.setNoAdChannels("yingyongbao");
        EntranceActivity a = open();
        // Four permissions are asked for in one request.
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        answer(a, true);
        ViewGroup splash = a.findViewById(R.id.fl_splash_ad);
        TextView skip = a.findViewById(R.id.tv_skip);
        // The splash container gains a child once the ad view is added, which happens after the
        // config answer arrives.
        TestSupport.idleUntil(() -> splash.getChildCount() > 0);
        assertTrue(PreferenceUtils.getPreferences(a).getBoolean("isShowAd", false));
        assertEquals(View.GONE, a.findViewById(R.id.fl_bg).getVisibility());
        // The countdown starts at 5 and drops by one every 1000 ms: 5 at the start, 4 after one
        // second.
        assertEquals(a.getString(R.string.skip, 5), skip.getText().toString());
        idleFor(1000);
        assertEquals(a.getString(R.string.skip, 4), skip.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        // 1000 + 4000 = 5000 ms, when the countdown ends, MainActivity is started and the entrance
        // activity finishes.
        idleFor(4000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Running past the 8 s fallback shows that it does not start MainActivity a second time
        // after the splash has done so.
        idleFor(8000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Permissions denied, startup goes on; listed channel turns ads off, no splash. */
    @Test
    public void deniedAndListedChannelGoStraightToMain() {
        // Without setChannel the built channel is used. Because listing official turns ads off
        // here, that is the channel the app carries.
        DataApiServer.setNoAdChannels("official");
        EntranceActivity a = open();
        answer(a, false);
        // peek leaves the intent queued for the check below.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(PreferenceUtils.shouldShowAd(a));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_splash_ad)).getChildCount());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The config answer has no result, ads on, splash shows. */
    @Test
    public void emptyConfigTurnsAdsOn() {
        // Stored as false first, so only a write by the config step can make shouldShowAd true.
        PreferenceUtils.putBoolean(app, "isShowAd", false);
        EntranceActivity a = open();
        answer(a, true);
        TestSupport.idleUntil(() -> ((ViewGroup) a.findViewById(R.id.fl_splash_ad)).getChildCount() > 0);
        assertTrue(PreferenceUtils.shouldShowAd(a));
    }

    /** Config request fails, ads on, splash shows. */
    @Test
    public void configErrorTurnsAdsOn() throws Exception {
        PreferenceUtils.putBoolean(app, "isShowAd", false);
        // Bound and then closed, the port has no listener, so the proxied config request is
        // refused at once and takes the error path.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        proxyTo(closed.getLocalPort());
        EntranceActivity a = open();
        answer(a, true);
        TestSupport.idleUntil(() -> ((ViewGroup) a.findViewById(R.id.fl_splash_ad)).getChildCount() > 0);
        assertTrue(PreferenceUtils.shouldShowAd(a));
    }

    /** No config answer, MainActivity after 8 s. */
    @Test
    public void noConfigAnswerFallsBackAfter8s() throws Exception {
        // The socket listens but never accepts. With a backlog of 1 the connection can still be
        // made, so the request waits for an answer that never comes.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        proxyTo(silent.getLocalPort());
        EntranceActivity a = open();
        answer(a, true);
        // At 7900 ms the 8 s fallback has not fired and nothing is started yet; 7900 + 200 = 8100
        // ms passes it.
        idleFor(7900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idleFor(200);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Closing the socket ends the hanging request. Waiting for isShowAd to be written lets its
        // outcome be handled before tearDown.
        silent.close();
        TestSupport.idleUntil(() -> PreferenceUtils.getPreferences(a).contains("isShowAd"));
    }
}
