/*
 * Tests the network layer without a real remote service. ResultObserver.deliver feeds raw bodies
 * to a ResultEntityCallback, ExceptionHandler.handleException maps throwables to ApiError code and
 * message, and ScalarConverterFactory turns plain-text bodies into scalar values. Two tests send
 * real requests through FilteredGetRequest and ParamsRequest to a DataApiServer that is started
 * for the test and stopped in finally. They then idle until the Probe records a callback. Probe
 * logs each callback as a string, so a whole call sequence is compared in one assertEquals.
 */
package com.cynelin.multiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.ParseException;

import com.cynelin.multiquery.api.HttpMethod;
import com.cynelin.multiquery.callback.ResultEntityCallback;
import com.cynelin.multiquery.converter.ScalarConverterFactory;
import com.cynelin.multiquery.data.subscriber.ResultObserver;
import com.cynelin.multiquery.error.ApiError;
import com.cynelin.multiquery.error.ExceptionHandler;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.request.ParamsRequest;
import com.cynelin.multiquery.response.Responses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import dataapi.DataApiServer;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Logs callbacks in call order. For example, a success with a city appends "success 200
     * <city>" and then "finish".
     */
    static class Probe extends ResultEntityCallback<Responses.MobileResponse> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(Responses.MobileResponse r) {
            // The city is appended only when result is present, so a body without result yields
            // just the code.
            calls.add("success " + r.getResultcode() + (r.getResult() == null ? "" : " " + r.getResult().getCity()));
        }

        @Override
        public void onError(ApiError e) {
            calls.add("error " + e.code + " " + e.getMessage());
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    private static String deliver(String body) {
        Probe probe = new Probe();
        // deliver is called directly, so routing is tested synchronously without any request.
        new ResultObserver(probe).deliver(body);
        return probe.calls.toString();
    }

    private static String map(Throwable t) {
        ApiError e = ExceptionHandler.handleException(t);
        return e.code + " " + e.getMessage();
    }

    private static Object convert(Type type, String body) throws IOException {
        // No annotations and a null Retrofit are passed, so the factory's choice of converter
        // depends only on the target type.
        return ScalarConverterFactory.create().responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("text/plain"), body));
    }

    /** ResultEntityCallback routes on resultcode, then error_code; a non-JSON body ends in onError. */
    @Test
    public void resultEntityCallbackRouting() {
        // Code 200, or 201 with error_code 0, gives onSuccess followed by onFinish. 202 with a
        // nonzero error_code, or 203 without one, gives onError with the resultcode as code and
        // reason as message, and no onFinish. A body that is not JSON maps to -1.
        assertEquals("[success 200 北京, finish]", deliver("{\"resultcode\":200,\"result\":{\"city\":\"北京\"}}"));
        assertEquals("[success 201, finish]", deliver("{\"resultcode\":201,\"error_code\":0}"));
        assertEquals("[error 202 号码错误]", deliver("{\"resultcode\":202,\"error_code\":202,\"reason\":\"号码错误\"}"));
        assertEquals("[error 203 无结果]", deliver("{\"resultcode\":203,\"reason\":\"无结果\"}"));
        assertEquals("[error -1 未知错误]", deliver("<html>busy</html>"));
    }

    /** An HTTP error status from the server reaches onError with its code through HttpClient. */
    @Test
    public void httpClientHttpError() throws Exception {
        DataApiServer server = DataApiServer.start();
        try {
            Probe probe = new Probe();
            // Requesting a path the server has no reply for yields HTTP 404, and the message is
            // the generic network text, not the body.
            new FilteredGetRequest<Responses.MobileResponse>("http://apis.juhe.cn/no/such/path") {
                @Override
                public LinkedHashMap<String, String> getFields() {
                    return new LinkedHashMap<>();
                }
            }.execute(probe);
            // execute returns before the reply arrives, so the looper is idled until Probe records
            // its first call.
            TestSupport.idleUntil(() -> !probe.calls.isEmpty());
            assertEquals("[error 404 网络错误]", probe.calls.toString());
        } finally {
            server.stop();
        }
    }

    /** A ParamsRequest is made with its url and goes out as a POST through HttpClient. */
    @Test
    public void paramsRequestPosts() throws Exception {
        DataApiServer server = DataApiServer.start();
        try {
            Probe probe = new Probe();
            ParamsRequest<Probe> request = new ParamsRequest<Probe>("https://apis.juhe.cn/mobile/get") {
                @Override
                public LinkedHashMap<String, String> getParams() {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("phone", "1380013");
                    return params;
                }

                @Override
                public LinkedHashMap<String, String> getFields() {
                    return new LinkedHashMap<>();
                }
            };
            request.setHttpMethod(HttpMethod.POST);
            request.execute(probe);
            TestSupport.idleUntil(() -> !probe.calls.isEmpty());
            // Only the first entry is checked, so whatever follows the success does not affect the
            // test.
            assertEquals("success 200 北京", probe.calls.get(0));
        } finally {
            server.stop();
        }
    }

    /** ExceptionHandler's other branches (HTTP, ApiException and fastjson errors come through the tests above). */
    @Test
    public void exceptionHandlerMapping() {
        // android.net.ParseException maps to -1001, connection failures to -1002 and timeouts to
        // -1003. ConnectException, though a subclass of SocketException, gets its own message.
        // Anything unmatched gets -1.
        assertEquals("-1001 解析错误", map(new ParseException("x")));
        assertEquals("-1002 连接失败", map(new ConnectException()));
        assertEquals("-1002 网络错误", map(new SocketException()));
        assertEquals("-1003 连接超时", map(new SocketTimeoutException()));
        assertEquals("-1002 网络错误", map(new UnknownHostException()));
        assertEquals("-1 未知错误", map(new IllegalStateException()));
    }

    /** The scalar converters: String as is, a number, Character's length rule, Boolean. */
    @Test
    public void scalarConverters() throws Exception {
        // A String body comes back unchanged, with leading and trailing spaces kept.
        assertEquals(" a b ", convert(String.class, " a b "));
        assertEquals(42, convert(int.class, "42"));
        assertEquals('x', convert(Character.class, "x"));
        // A char body must be exactly one character. For "ab", the IOException message ends with
        // the length found, 2.
        try {
            convert(char.class, "ab");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("was 2"));
        }
        // Boolean conversion ignores case, and any text other than true gives false, as "yes"
        // shows.
        assertEquals(true, convert(Boolean.class, "TRUE"));
        assertEquals(false, convert(boolean.class, "yes"));
    }
}
