// Stand-in for the juhe data API and the ad-config server: a small HTTP server on 127.0.0.1 that the
// app's HTTP client reaches through http.proxyHost/http.proxyPort, and for https URLs an HTTPS server
// behind a CONNECT tunnel that https.proxyHost/https.proxyPort point at. Its key and certificate are
// the JVM's trust store (javax.net.ssl.trustStore, made by build/tls.sh). It routes by path and works
// out each answer from the query and the small data files in stubs/dataapi/data/.
package dataapi;

import com.alibaba.fastjson.JSONObject;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DataApiServer {
    private static final String DATA = "stubs/dataapi/data/";
    private static volatile String noAdChannels;
    /** Scheme ("http" or "https"), path and query of each request served since start(), in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;

    private DataApiServer(HttpServer server, HttpsServer tlsServer, ServerSocket tunnel) {
        this.server = server;
        this.tlsServer = tlsServer;
        this.tunnel = tunnel;
    }

    /** Binds 127.0.0.1 on free ports and points the JVM's HTTP and HTTPS proxy settings at them. */
    public static DataApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Requests that come in through the HTTP proxy settings are answered here for whatever
        // host they name, and nothing is passed on as a real proxy would do.
        server.createContext("/", DataApiServer::handle);
        server.start();
        HttpsServer tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", DataApiServer::handle);
        tlsServer.start();
        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> tunnel(tunnel, tlsServer.getAddress().getPort()));
        requests.clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return new DataApiServer(server, tlsServer, tunnel);
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** The key and certificate of the JVM's trust store, which the app's default TLS checks accept. */
    private static SSLContext tlsContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Hands each connection to the tunnel to a thread of its own. */
    private static void tunnel(ServerSocket tunnel, int tlsPort) {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> connect(client, tlsPort));
            } catch (IOException e) {
                // stop() closed the tunnel
            }
        }
    }

    /** Answers the CONNECT with 200, then passes the bytes both ways between the client and the HTTPS server. */
    private static void connect(Socket client, int tlsPort) {
        try (client) {
            InputStream in = client.getInputStream();
            // The CONNECT request's head ends with an empty line: CR LF CR LF.
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) throw new EOFException();
                last = last << 8 | c;
            }
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), tlsPort);
            InputStream back = upstream.getInputStream();
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> pipe(in, upstream));
            back.transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the client or the HTTPS server went away
        }
    }

    /** Copies in to the socket until either side closes, then closes the socket. */
    private static void pipe(InputStream in, Socket to) {
        try (Socket socket = to) {
            in.transferTo(socket.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "dataapi");
        thread.setDaemon(true);
        thread.start();
    }

    /** The text the ad-config path answers; unset, System property "dataapi.noAdChannels", else no result. */
    public static void setNoAdChannels(String channels) {
        noAdChannels = channels;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        requests.add((exchange instanceof HttpsExchange ? "https " : "http ") + exchange.getRequestURI().getPath() + "?" + raw);
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        int status = 200;
        JSONObject body;
        try {
            // No path checks a key parameter, while the juhe API rejects calls that carry no valid
            // key.
            switch (exchange.getRequestURI().getPath()) {
                case "/mobile/get": body = mobile(q.getOrDefault("phone", "")); break;
                case "/idcard/index": body = idCard(q.getOrDefault("cardno", "")); break;
                case "/postcode/query": body = postcode(q); break;
                case "/qqevaluate/qq": body = qq(q.getOrDefault("qq", "")); break;
                case "/ip/ip2addr": body = ip(q.getOrDefault("ip", "")); break;
                // Every exchange query gets the same fixed table from rate.tsv, whatever the time
                // or the query, where the live service reports current rates.
                case "/onebox/exchange/query": body = rate(); break;
                case "/charconvert/change.from": body = convert(q.getOrDefault("type", ""), q.getOrDefault("text", "")); break;
                case "/wifi/local": body = wifi(q.getOrDefault("lon", ""), q.getOrDefault("lat", "")); break;
                case "/e/extend/api/index.php":
                    body = ok(noAdChannels != null ? noAdChannels : System.getProperty("dataapi.noAdChannels"), "查询成功");
                    break;
                default: status = 404; body = fail(404, "接口不存在").body;
            }
        } catch (Fail f) {
            body = f.body;
        } catch (Exception e) {
            status = 500;
            body = fail(500, String.valueOf(e)).body;
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app sends its query values as they are (encoded=true, '+' kept): only %XX is decoded. */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JSONObject mobile(String phone) throws IOException {
        if (phone.isEmpty()) throw fail(201, "手机号码不能为空");
        if (!phone.matches("1\\d{6,10}")) throw fail(202, "错误的手机号码");
        String company = null;
        for (String[] r : tsv("mobile_prefix.tsv")) {
            if (Arrays.asList(r[1].split(" ")).contains(phone.substring(0, 3))) company = r[0];
        }
        for (String[] r : tsv("mobile_segment.tsv")) {
            if (company != null && r[0].equals(phone.substring(0, 7))) {
                JSONObject m = new JSONObject(true);
                m.put("province", r[1]);
                m.put("city", r[2]);
                m.put("areacode", r[3]);
                m.put("zip", r[4]);
                m.put("company", company);
                return ok(m, "查询成功");
            }
        }
        throw fail(203, "查询无结果");
    }

    private static JSONObject idCard(String no) throws IOException {
        if (no.isEmpty()) throw fail(201, "身份证号码不能为空");
        if (!no.matches("\\d{17}[\\dXx]")) throw fail(202, "身份证号码格式错误");
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(no.charAt(17))) throw fail(202, "身份证号码校验位错误");
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(no.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            throw fail(202, "身份证号码出生日期错误");
        }
        for (String[] r : tsv("idcard_region.tsv")) {
            if (r[0].equals(no.substring(0, 6))) {
                JSONObject c = new JSONObject(true);
                c.put("area", r[1]);
                c.put("sex", (no.charAt(16) - '0') % 2 == 1 ? "男" : "女");
                c.put("birthday", birthday.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
                return ok(c, "查询成功");
            }
        }
        throw fail(203, "查询无结果");
    }

    private static JSONObject postcode(Map<String, String> q) throws IOException {
        String code = q.getOrDefault("postcode", "");
        if (code.isEmpty()) throw fail(201, "邮编不能为空");
        if (!code.matches("\\d{6}")) throw fail(202, "邮编格式错误");
        if (!q.getOrDefault("page", "1").matches("[1-9]\\d{0,5}") || !q.getOrDefault("pagesize", "20").matches("[1-9]\\d{0,2}")) {
            throw fail(202, "分页参数错误");
        }
        int page = Integer.parseInt(q.getOrDefault("page", "1")), size = Integer.parseInt(q.getOrDefault("pagesize", "20"));
        List<JSONObject> rows = new ArrayList<>();
        for (String[] r : tsv("postcode.tsv")) {
            if (r[0].equals(code)) {
                JSONObject item = new JSONObject(true);
                item.put("PostNumber", r[0]);
                item.put("Province", r[1]);
                item.put("City", r[2]);
                item.put("District", r[3]);
                item.put("Address", r[4]);
                rows.add(item);
            }
        }
        if (rows.isEmpty()) throw fail(203, "查询无结果");
        JSONObject p = new JSONObject(true);
        p.put("currentpage", page);
        p.put("totalpage", (rows.size() + size - 1) / size);
        p.put("totalcount", rows.size());
        p.put("pagesize", size);
        p.put("list", rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size())));
        return ok(p, "查询成功");
    }

    private static JSONObject qq(String qq) throws IOException {
        if (qq.isEmpty()) throw fail(201, "QQ号码不能为空");
        if (!qq.matches("[1-9]\\d{4,10}")) throw fail(202, "QQ号码格式错误");
        int sum = 0;
        for (char c : qq.toCharArray()) sum += c - '0';
        List<String[]> table = tsv("qq.tsv");
        String[] r = table.get(sum % table.size());
        JSONObject data = new JSONObject(true);
        data.put("conclusion", r[0]);
        data.put("analysis", r[1]);
        JSONObject result = new JSONObject();
        result.put("data", data);
        return ok(result, "查询成功");
    }

    private static JSONObject ip(String ip) throws IOException {
        if (ip.isEmpty()) throw fail(201, "IP地址不能为空");
        long v = ipv4(ip);
        if (v < 0) throw fail(202, "IP地址格式错误");
        for (String[] r : tsv("ip.tsv")) {
            if (ipv4(r[0]) <= v && v <= ipv4(r[1])) {
                JSONObject a = new JSONObject(true);
                a.put("area", r[2]);
                a.put("location", r[3]);
                return ok(a, "查询成功");
            }
        }
        throw fail(203, "查询无结果");
    }

    /** The address as a number, or -1 when it is not a dotted IPv4 address. */
    private static long ipv4(String ip) {
        if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) return -1;
        long v = 0;
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) return -1;
            v = v * 256 + Integer.parseInt(part);
        }
        return v;
    }

    private static JSONObject rate() throws IOException {
        JSONObject r = new JSONObject(true);
        List<List<String>> list = new ArrayList<>();
        for (String[] row : tsv("rate.tsv")) {
            if (row[0].equals("update")) r.put("update", row[1]);
            else list.add(Arrays.asList(row));
        }
        r.put("list", list);
        return ok(r, "查询成功");
    }

    private static JSONObject convert(String type, String text) throws IOException {
        if (text.isEmpty()) throw fail(201, "转换文本不能为空");
        String out;
        if (type.equals("0")) {
            out = ZhConverterUtil.toTraditional(text);
        } else if (type.equals("1")) {
            out = ZhConverterUtil.toSimple(text);
        } else if (type.equals("2")) {
            Map<String, String> table = new HashMap<>();
            for (String[] r : tsv("martian.tsv")) table.put(r[0], r[1]);
            StringBuilder sb = new StringBuilder();
            text.codePoints().forEach(c -> sb.append(table.getOrDefault(new String(Character.toChars(c)), new String(Character.toChars(c)))));
            out = sb.toString();
        } else {
            throw fail(202, "转换类型错误");
        }
        JSONObject body = ok(null, "转换成功");
        body.put("instr", text);
        body.put("outstr", out);
        return body;
    }

    private static JSONObject wifi(String lon, String lat) throws IOException {
        if (lon.isEmpty() || lat.isEmpty()) throw fail(201, "经纬度不能为空");
        double x, y;
        try {
            x = Double.parseDouble(lon);
            y = Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            throw fail(202, "经纬度格式错误");
        }
        if (Math.abs(x) > 180 || Math.abs(y) > 90) throw fail(202, "经纬度格式错误");
        List<Object[]> near = new ArrayList<>();
        for (String[] r : tsv("wifi.tsv")) {
            double d = metres(x, y, Double.parseDouble(r[2]), Double.parseDouble(r[3]));
            if (d <= 5000) near.add(new Object[]{d, r});
        }
        if (near.isEmpty()) throw fail(203, "附近没有免费WiFi");
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<JSONObject> data = new ArrayList<>();
        for (Object[] n : near) {
            String[] r = (String[]) n[1];
            JSONObject w = new JSONObject(true);
            w.put("name", r[0]);
            w.put("address", r[1]);
            w.put("distance", String.valueOf(Math.round((Double) n[0])));
            w.put("intro", r[4]);
            data.add(w);
        }
        JSONObject result = new JSONObject();
        result.put("data", data);
        return ok(result, "查询成功");
    }

    /** Haversine distance in metres between two lon/lat points. */
    private static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Rows of a UTF-8 TSV data file, blank and '#' lines skipped. */
    private static List<String[]> tsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA + name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    private static JSONObject ok(Object result, String reason) {
        JSONObject body = new JSONObject(true);
        body.put("resultcode", 200);
        body.put("reason", reason);
        body.put("result", result);
        body.put("error_code", 0);
        return body;
    }

    private static Fail fail(int code, String reason) {
        return new Fail(code, reason);
    }

    /** An answer for input that cannot be served: resultcode and error_code both carry the code. */
    private static class Fail extends RuntimeException {
        final JSONObject body = new JSONObject(true);

        Fail(int code, String reason) {
            body.put("resultcode", code);
            body.put("reason", reason);
            body.put("result", null);
            body.put("error_code", code);
        }
    }
}
