// Stand-in for the app's servers (m.learning-portal.example and the other *.example hosts), for
// local runs and tests: not the real service. Plain JDK HTTP server that the app reaches through
// the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N); it reads the host and
// path of each proxied request and answers from standin/data.json and its state in memory.
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final ClientApi client;
    private final LmsApi lmsApi;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.client = new ClientApi(store);
        this.lmsApi = new LmsApi(store);
    }

    /** Starts the server in this JVM on the loopback address; port 0 picks a free port. */
    public static StandInServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            StandInServer s = new StandInServer(http, pool, Store.load());
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For tests: sets one field of the update record (version, mustUpdate...), read per request. */
    public void setUpdate(String key, String value) {
        Json.map(store.data.get("update")).put(key, value);
    }

    /**
     * For tests: a user who has paid. The data holds no valid purchase: this adds the user's order of a
     * course, or subscription to a package (id), made at `time` and valid until `until` ("yyyy-MM-dd HH:mm:ss").
     */
    public void pay(String userId, String id, String time, String until) {
        synchronized (store) {
            Map<String, Object> c = store.courses.get(id);
            if (c == null) store.subscriptions.add(Json.obj("user", userId, "package", id, "date", time, "expire", until));
            else store.paidOrders.add(Json.obj("user", userId, "content", id, "fee", String.valueOf(Json.num(c, "real", Store.fee(c))),
                    "time", time, "valid", until, "orderNo", "O" + store.seq.incrementAndGet()));
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests: how many order statistics the cartoon section has posted. */
    public int statisticsCount() {
        synchronized (store) {
            return store.statistics;
        }
    }

    // ---------------------------------------------------------------- requests and answers

    /** One request: method, host and path read from the absolute URI or the Host header. */
    static final class Req {
        String method, host, path, rawQuery;
        Map<String, String> query;
        Headers headers;
        byte[] body;
        private Map<String, Object> json;

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v.trim();
        }

        /** The body as a JSON object (empty when there is none or it is not JSON). */
        Map<String, Object> json() {
            if (json == null) {
                String t = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    json = t.startsWith("{") ? Json.map(Json.parse(t)) : new LinkedHashMap<>();
                } catch (IllegalArgumentException e) {
                    json = new LinkedHashMap<>();
                }
            }
            return json;
        }

        /** The body as form fields (application/x-www-form-urlencoded). */
        Map<String, String> form() {
            return params(new String(body, StandardCharsets.UTF_8));
        }
    }

    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        String note = "";

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Map<String, Object> ok() {
        return err("200", "成功");
    }

    static Map<String, Object> err(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultInfo", Json.obj("resultCode", code, "resultMsg", msg));
        return m;
    }

    static Answer json(int status, Map<String, Object> body) {
        Answer a = new Answer(status, "application/json;charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        Object code = Json.map(body.get("resultInfo")).get("resultCode");
        if (code == null) code = body.get("resultCode");
        if (code != null) a.note = " resultCode=" + code;
        return a;
    }

    static Answer html(int status, String title, String inner) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + inner + "</body></html>";
        return new Answer(status, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        Answer a;
        try {
            URI uri = ex.getRequestURI();
            r.method = ex.getRequestMethod().toUpperCase();
            r.headers = ex.getRequestHeaders();
            r.host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "") : r.header("Host");
            r.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            r.rawQuery = uri.getRawQuery();
            r.query = params(r.rawQuery);
            try (InputStream in = ex.getRequestBody()) {
                r.body = Store.readAll(in);
            }
            a = route(r);
        } catch (RuntimeException e) {
            a = json(500, err("500", "stand-in server error: " + e));
            e.printStackTrace();
        }
        System.out.println("[server] " + r.method + " " + r.host + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery)
                + " -> " + a.status + a.note);
        ex.getResponseHeaders().set("Content-Type", a.type);
        boolean head = "HEAD".equals(r.method);
        ex.sendResponseHeaders(a.status, head ? -1 : (a.body.length == 0 ? -1 : a.body.length));
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(a.body);
        }
    }

    private static final Pattern SIZE = Pattern.compile("(?<!\\d)(\\d{1,4})x(\\d{1,4})(?!\\d)");

    private Answer route(Req r) {
        String p = r.path;
        String lower = p.toLowerCase();
        int i = p.indexOf("/interface/");
        if (i >= 0) return client.handle(p.substring(i + "/interface/".length()), r);
        i = p.indexOf("/api/v1/");
        if (i >= 0) return lmsApi.handle(p.substring(i + "/api/v1/".length()), r);
        if (lower.startsWith("/qr/")) return client.scan(p.substring(4), r);
        if (lower.startsWith("/download/")) return download(p.substring("/download/".length()));
        if (lower.contains("/order/ordersuccess") || lower.contains("/order/orderfaile")) return statistics(r, lower.contains("success"));
        if (lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$") || lower.contains("/file/") || lower.contains("/image") || lower.contains("/img/"))
            return image(p);
        if (lower.matches(".*\\.(mp4|m3u8|ts|flv|mp3)$")) return media(p);
        return page(r);
    }

    /** A solid-colour PNG; the colour comes from the path, the size from a "WxH" in it. */
    private Answer image(String path) {
        byte[] png = images.computeIfAbsent(path, k -> {
            int w = 320, h = 180;
            Matcher m = SIZE.matcher(k);
            if (m.find()) {
                w = Math.max(1, Math.min(1920, Integer.parseInt(m.group(1))));
                h = Math.max(1, Math.min(1080, Integer.parseInt(m.group(2))));
            }
            int hash = k.hashCode();
            int rgb = ((64 + (hash & 0x7F)) << 16) | ((64 + ((hash >>> 7) & 0x7F)) << 8) | (64 + ((hash >>> 14) & 0x7F));
            return Qr.solid(w, h, rgb);
        });
        if (images.size() > 512) images.clear();
        return new Answer(200, "image/png", png);
    }

    private Answer media(String path) {
        Answer a = new Answer(200, path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", Store.bytesFrom(path, 4096));
        a.note = " (" + a.body.length + " bytes)";
        return a;
    }

    private Answer download(String file) {
        Map<String, Object> up = Json.map(store.data.get("update"));
        if (!file.equals(Json.str(up, "file"))) return html(404, "文件不存在", "<p>" + esc(file) + "</p>");
        Answer a = new Answer(200, "application/vnd.android.package-archive", store.updateFile);
        a.note = " (" + a.body.length + " bytes, md5 " + store.updateMd5 + ")";
        return a;
    }

    /** The cartoon section's order statistics (form fields userId, price, productId, reason). */
    private Answer statistics(Req r, boolean success) {
        Map<String, String> f = r.form();
        int n;
        synchronized (store) {
            n = ++store.statistics;
        }
        Map<String, Object> out = Json.obj("resultCode", "200", "resultMsg", "已记录", "kind", success ? "orderSuccess" : "orderFaile",
                "userId", f.getOrDefault("userId", ""), "productId", f.getOrDefault("productId", ""),
                "price", f.getOrDefault("price", ""), "reason", f.getOrDefault("reason", ""), "count", n);
        return json(200, out);
    }

    /**
     * The cartoon section's page (WisdomEdenActivity, bridge androidjs): the lessons of the cartoon catalog
     * (description XJIA) to play in the small window or full screen, its packages to order, the game and the way back,
     * and the functions that the activity calls.
     */
    private Answer cartoon(Req r) {
        Map<String, Object> section = null;
        for (Map<String, Object> c : store.catalogs.values()) if ("XJIA".equals(Json.str(c, "desc"))) section = c;
        if (section == null) return html(404, "未找到", "");
        StringBuilder b = new StringBuilder("<p id=\"msg\"></p><ul>");
        Set<Map<String, Object>> packages = new LinkedHashSet<>();
        for (String id : store.coursesOf(Json.str(section, "id"))) {
            for (String lid : store.lessonIds(store.courses.get(id))) {
                Map<String, Object> l = Json.map(store.lessons.get(lid).get("lesson"));
                String url = esc(Json.str(l, "url"));
                b.append("<li>").append(esc(Json.str(store.courses.get(id), "name") + " " + Json.str(l, "name")))
                        .append(" <a href=\"javascript:androidjs.playVideo('").append(url).append("',40,120,320,180)\">播放</a>")
                        .append(" <a href=\"javascript:androidjs.fullScreenPlayVideo('").append(url).append("')\">全屏</a></li>");
            }
            for (Map<String, Object> p : store.catalogs.values()) if (store.isPackage(p) && store.packageCourses(p).contains(id)) packages.add(p);
        }
        b.append("</ul><p>");
        for (Map<String, Object> p : packages)
            b.append("<a href=\"javascript:androidjs.gotoOrderPage('").append(esc(Json.str(p, "id"))).append("','1','")
                    .append(String.format("%.2f", Json.num(p, "realFee", 0) / 100.0)).append("',androidjs.getUserId())\">订购")
                    .append(esc(Json.str(p, "name"))).append("</a> ");
        b.append("</p><p><a href=\"javascript:androidjs.gotoGame('http://").append(esc(r.host)).append("/cartoon/game.html','http://")
                .append(esc(r.host + r.path)).append("')\">游戏</a> <a href=\"javascript:androidjs.gotoBack('0','')\">上一页</a>")
                .append(" <a href=\"javascript:androidjs.exitPlatform()\">退出</a></p><script>")
                .append("function say(t){document.getElementById('msg').textContent=t;}")
                .append("function backfunc(){androidjs.exitPlatform();}")
                .append("function fromFullScreenPlay(){say('全屏播放结束');}")
                .append("function succeedOrder(ok){say(ok=='true'?'订购成功':'未订购');}")
                .append("function succeedLogin(ok){say(ok=='succeed'?'已登录':'未登录');}</script>");
        return html(200, Json.str(section, "name"), b.toString());
    }

    /** Small HTML pages: FAQ and feedback, course pages, H5 pages and links. */
    private Answer page(Req r) {
        String p = r.path;
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (p.startsWith("/course/") && name.endsWith(".html")) {
            Map<String, Object> c = store.courses.get(name.substring(0, name.length() - 5));
            if (c == null) return html(404, "课程不存在", "<p>" + esc(name) + "</p>");
            StringBuilder b = new StringBuilder("<p>" + esc(Json.str(c, "desc")) + "</p><ol>");
            for (String lid : store.lessonIds(c)) b.append("<li>").append(esc(Json.str(Json.map(store.lessons.get(lid).get("lesson")), "name"))).append("</li>");
            return html(200, Json.str(c, "name"), b + "</ol>");
        }
        if (name.equals("readView")) { // the player's QR code: a lesson to go on with on the phone
            Map<String, Object> e = store.lessons.get(r.query.getOrDefault("chid", ""));
            if (e == null) return html(404, "课时不存在", "");
            Map<String, Object> u = store.userOfToken(r.query.get("tokenId"));
            return html(200, Json.str(Json.map(e.get("course")), "name"), "<p>" + esc(Json.str(Json.map(e.get("lesson")), "name"))
                    + "</p><p>" + (u == null ? "未登录" : esc(Json.str(u, "nickname"))) + "</p>");
        }
        if (p.equals("/cartoon/index.html")) return cartoon(r);
        if (name.contains("qanda")) {
            StringBuilder b = new StringBuilder("<dl>");
            b.append("<dt>如何登录？</dt><dd>在“我的”里扫码或用手机号登录。</dd>");
            b.append("<dt>有哪些会员包？</dt><dd>");
            for (Map<String, Object> c : store.catalogs.values())
                if (store.isPackage(c)) b.append(esc(Json.str(c, "name"))).append("（").append(Json.num(c, "fee", 0) / 100.0).append("元）；");
            return html(200, "常见问题", b + "</dd></dl>");
        }
        if (name.contains("feedback")) {
            return html(200, "意见反馈", "<form method=\"post\" action=\"" + esc(p) + "\"><textarea name=\"content\"></textarea>"
                    + "<button>提交</button></form>" + ("POST".equals(r.method) ? "<p>已收到：" + esc(r.form().getOrDefault("content", "")) + "</p>" : ""));
        }
        if (name.endsWith(".jsp") || name.endsWith(".html") || name.endsWith(".htm") || p.startsWith("/h5/") || p.equals("/link") || p.equals("/")) {
            StringBuilder b = new StringBuilder("<p>" + esc(r.host + p) + "</p><ul>");
            for (Map.Entry<String, String> e : r.query.entrySet()) b.append("<li>").append(esc(e.getKey() + " = " + e.getValue())).append("</li>");
            return html(200, name.isEmpty() ? "首页" : name, b + "</ul>");
        }
        return html(404, "未找到", "<p>" + esc(r.host + p) + "</p>");
    }
}
