/*
 * Drives the app's query screens under Robolectric against a local DataApiServer that each test
 * starts fresh and stops afterwards. Each test opens an activity, types into its input field and
 * clicks its button through query. It then waits with idleUntil for the result, because answers
 * are delivered on the main looper only when that looper is idled. The helpers read shown values
 * as one space-joined string, the latest toast, a list's row count and whether the loading overlay
 * window is attached. DataApiServer.requests is read at the end to check what the app actually
 * sent, such as the scheme, the path or the page number.
 */
package com.cynelin.multiquery;

import static com.cynelin.multiquery.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.multiquery.cardno.CardNoActivity;
import com.cynelin.multiquery.ip.IPActivity;
import com.cynelin.multiquery.mobile.MobileActivity;
import com.cynelin.multiquery.qq.QqActivity;
import com.cynelin.multiquery.rate.RateActivity;
import com.cynelin.multiquery.typeface.TypeFaceActivity;
import com.cynelin.multiquery.wifi.WifiActivity;
import com.cynelin.multiquery.zipcode.ZipCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.stream.Collectors;

import dataapi.DataApiServer;

@RunWith(RobolectricTestRunner.class)
public class QueryToolsTest {
    /**
     * Not final: postcodePages stops this server and assigns a new one, so tearDown must stop
     * whichever instance is current.
     */
    private DataApiServer server;

    @Before
    public void setUp() throws Exception {
        // The request checks read DataApiServer.requests as holding only what the app sent to the
        // current server; postcodePages relies on this after its restart.
        server = DataApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. Its views therefore
     * exist, and any request made on open, as on the rate and wifi screens, is already under way
     * when the test continues.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * The text is set before the click because the click handler reads the field. The button id is
     * passed in because some screens have several buttons.
     */
    private static void query(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
    }

    /**
     * Joins the text of each view with single spaces and no leading space. For example, a tv_area
     * of 北京市  北京市  东城区 and a tv_address of 王府井大街 give the string asserted in postcodePages; the
     * double spaces are part of tv_area itself. Every id must name a TextView under root.
     */
    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The loading overlay is its own window, not part of the activity layout. It is found by
     * searching every view the window manager holds for loading_layout, and the result turns false
     * once that window is removed.
     */
    private static boolean loading(Activity a) {
        ShadowWindowManagerImpl windows = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.loading_layout) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the adapter's items, which can change before the RecyclerView lays them out. Tests
     * that read a row therefore also wait for findViewHolderForAdapterPosition to return a holder.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Reaching the last row is what makes the postcode list ask for its next page.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(rows(list) - 1);
        // The i == 0 term forces at least one 50 ms step, because just after
        // smoothScrollToPosition the state can still read idle before the scroll begins. The loop
        // stops once the scroll settles, or after 200 steps, which is 10 s of looper time.
        for (int i = 0; i < 200 && (i == 0 || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Short number toast; loading overlay while the query runs; the five fields, asked for over HTTPS. */
    @Test
    public void mobileLookup() {
        MobileActivity a = open(MobileActivity.class);
        // Six digits are refused with the mobile_error toast; the seven digits at 109 are
        // accepted.
        query(a, R.id.edit_mobile, "138001", R.id.btn_sure);
        assertEquals(a.getString(R.string.mobile_error), toast());
        query(a, R.id.edit_mobile, "1380013", R.id.btn_sure);
        // Checked right after the click and before the looper runs, so the click handler itself
        // must show the overlay.
        assertTrue(loading(a));
        idleUntil(() -> a.findViewById(R.id.ll_mobile).getVisibility() == View.VISIBLE);
        assertFalse(loading(a));
        assertEquals("省份：北京 城市：北京 区号：010 邮编：100000 运营商：中国移动",
                texts(a.getWindow().getDecorView(), R.id.tv_province, R.id.tv_city, R.id.tv_areacode, R.id.tv_zip, R.id.tv_company));
        // The whole request list is the failure message, so a wrong first request shows everything
        // the app sent.
        assertTrue(DataApiServer.requests.toString(), DataApiServer.requests.get(0).startsWith("https /mobile/get?"));
    }

    /** Empty toast; area, sex, birthday; then the server's 202 reason as a toast, result hidden. */
    @Test
    public void idCardLookup() {
        CardNoActivity a = open(CardNoActivity.class);
        // Clicking with the field still empty gives the card_no_error toast.
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(a.getString(R.string.card_no_error), toast());
        query(a, R.id.edit_card_no, "110101199003071233", R.id.btn_sure);
        View result = a.findViewById(R.id.ll_card_no);
        idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("地区：北京市东城区 性别：男 出生日期：1990年03月07日",
                texts(result, R.id.tv_area, R.id.tv_sex, R.id.tv_birthday));
        // Only the final digit changes, from 3 to 4. The earlier result is still visible when this
        // error answer arrives, which is why GONE proves the answer hid it.
        query(a, R.id.edit_card_no, "110101199003071234", R.id.btn_sure);
        idleUntil(() -> "身份证号码校验位错误".equals(toast()));
        assertEquals(View.GONE, result.getVisibility());
        assertFalse(loading(a));
    }

    /**
     * Empty toast; 20/20/5 rows as the list is scrolled to its end, a failed page asked for again;
     * no load-more after the last page.
     */
    @Test
    public void postcodePages() throws Exception {
        ZipCodeActivity a = open(ZipCodeActivity.class);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(a.getString(R.string.zip_code_error), toast());
        query(a, R.id.edit_zip_code, "100006", R.id.btn_sure);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Waits for both the count and a laid-out first row, because the count updates before
        // layout.
        idleUntil(() -> rows(list) == 20 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("北京市  北京市  东城区 王府井大街", texts(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_area, R.id.tv_address));
        // First load-more: 20 + 20 = 40 rows.
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 40);
        // Page 3 fails: the proxy cuts off the request and its one retry.
        try (ServerSocket cutting = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // Stopping the server first means page 3 can only go through this proxy. The test
            // relies on the app's HTTPS requests following these JVM proxy properties.
            server.stop();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(cutting.getLocalPort()));
            // Each accept below waits at most 10 s and otherwise throws SocketTimeoutException, so
            // a missing second attempt fails the test.
            cutting.setSoTimeout(10000);
            scrollToEnd(list);
            // Closing each accepted connection at once fails that attempt without any reply.
            cutting.accept().close();
            cutting.accept().close();
        }
        // Reassigned so that tearDown stops this instance.
        server = DataApiServer.start();
        // A failed page is asked for again only on a new scroll to the end, so each round first
        // goes back to the top. Reaching 45 = 20 + 20 + 5 rows means page 3 finally arrived.
        idleUntil(() -> {
            list.scrollToPosition(0);
            scrollToEnd(list);
            return rows(list) == 45;
        });
        // One more scroll after the short last page; any page-4 request it caused would appear in
        // the final list.
        scrollToEnd(list);
        // A new code replaces the list with its first page, here 3 rows.
        query(a, R.id.edit_zip_code, "200001", R.id.btn_sure);
        idleUntil(() -> rows(list) == 3);
        // Each recorded request is cut down to its page parameter, so ...&page=3&... becomes 3.
        // The result [3, 1] is the page-3 request to the restarted server plus page 1 of the new
        // code, with no page 4.
        assertEquals("[3, 1]", DataApiServer.requests.stream()
                .map(r -> r.replaceAll(".*&page=(\\d+).*", "$1")).collect(Collectors.toList()).toString());
    }

    /** Empty toast; conclusion and analysis. */
    @Test
    public void qqEvaluation() {
        QqActivity a = open(QqActivity.class);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(a.getString(R.string.qq_error), toast());
        query(a, R.id.edit_qq, "123456789", R.id.btn_sure);
        idleUntil(() -> a.findViewById(R.id.ll_qq).getVisibility() == View.VISIBLE);
        // Only a prefix of the joined conclusion and analysis is compared, so the rest of the
        // analysis text may vary.
        assertTrue(texts(a.getWindow().getDecorView(), R.id.tv_conclusion, R.id.tv_analysis).startsWith("大吉 此数为吉祥之数"));
    }

    /** Empty toast; area and location. */
    @Test
    public void ipLookup() {
        IPActivity a = open(IPActivity.class);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(a.getString(R.string.ip_error), toast());
        query(a, R.id.edit_ip, "114.114.114.114", R.id.btn_sure);
        View result = a.findViewById(R.id.ll_ip);
        idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("地区：江苏省南京市 位置：南京信风网络科技有限公司", texts(result, R.id.tv_area, R.id.tv_location));
    }

    /** Rates on open, first row's six columns and the update time. */
    @Test
    public void exchangeRates() {
        // No input is needed, because the rates are requested when the screen opens.
        RateActivity a = open(RateActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("美元 100 710.52 704.74 713.52 713.52", texts(list.findViewHolderForAdapterPosition(0).itemView,
                R.id.tv_name, R.id.tv_unit, R.id.tv_price1, R.id.tv_price2, R.id.tv_price3, R.id.tv_price4));
        assertEquals("更新时间：2026-12-15 09:30:00", texts(a.getWindow().getDecorView(), R.id.tv_update_time));
    }

    /** Empty toast; each of the three type buttons converts the text. */
    @Test
    public void textConversion() {
        TypeFaceActivity a = open(TypeFaceActivity.class);
        // btn_sure0 with an empty field gives the type_face5 toast.
        a.findViewById(R.id.btn_sure0).performClick();
        assertEquals(a.getString(R.string.type_face5), toast());
        // Each pair is the input and expected output for the button at the same index: simplified
        // to traditional, traditional back to simplified, then a third style.
        String[][] cases = {{"头发", "頭髮"}, {"頭髮", "头发"}, {"我爱你", "莪嬡伱"}};
        int[] buttons = {R.id.btn_sure0, R.id.btn_sure1, R.id.btn_sure2};
        for (int i = 0; i < 3; i++) {
            String expected = cases[i][0] + " " + cases[i][1];
            query(a, R.id.edit_type_face, cases[i][0], buttons[i]);
            // tv_instr echoes the input and tv_outstr holds the conversion, so a case passes when
            // both read as expected. The test waits because the answer arrives through the looper.
            idleUntil(() -> texts(a.getWindow().getDecorView(), R.id.tv_instr, R.id.tv_outstr).equals(expected));
        }
    }

    /** The device's last known location gives the nearest spots first. */
    @Test
    public void freeWifiNearby() {
        // The fix is set before the activity opens because the location client reads the GPS last
        // known location on the run it posts at start.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397428);
        fix.setLatitude(39.90923);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WifiActivity a = open(WifiActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Five spots are expected, and the first is the nearest, 925 m from this fix.
        idleUntil(() -> rows(list) == 5 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name, R.id.tv_distance)
                .equals("名称：国家大剧院访客网络 距离约：925M"));
        assertFalse(loading(a));
    }

    /** No location fix closes the loading overlay and sends nothing. */
    @Test
    public void freeWifiWithoutFix() {
        WifiActivity a = open(WifiActivity.class);
        // One idle runs the posted location lookup. It finds no last known fix and reports loc
        // type 167, and the screen then closes its overlay without querying.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading(a));
        assertEquals(0, rows(a.findViewById(R.id.recycler_view)));
        // Any path containing /wifi would mean a query was sent without a position.
        assertTrue(DataApiServer.requests.toString(), DataApiServer.requests.stream().noneMatch(r -> r.contains("/wifi")));
    }
}
