// Stand-in for the app's servers, for local runs and tests: not the real service.
// The stand-in server's data (read from the resource standin/data.json) and its state in memory:
// sessions, favourites, orders, trades, QR logins and learning progress. It also builds the JSON
// shapes of catalogs, courses and lessons that the app's model classes read.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static standin.server.Json.list;
import static standin.server.Json.map;
import static standin.server.Json.obj;
import static standin.server.Json.str;

/**
 * The constructor indexes the parsed data once: catalogs and courses by id, and every lesson by id
 * with its course, a course-wide 0-based index and its chapter number, where a course without
 * chapters counts as a single chapter. Users, subscriptions and orders are copied into mutable
 * maps, and each order gets a number from the same counter that later suffixes session tokens.
 * Ownership checks combine unexpired paid orders with subscribed packages, whose scope expands
 * through the catalog tree and guards against cycles, and expiry is a string comparison against
 * now() in "yyyy-MM-dd HH:mm:ss" form. The JSON builders read this shared state, so the ones that
 * touch it, directly or through owns and subscribed, lock on the Store instance. The update file's
 * bytes and MD5 are computed once from the version, so repeated runs produce the same file.
 */
final class Store {
    /** Base of the picture and page links the answers carry; the proxy brings them back here. */
    static final String BASE = "http://m.learning-portal.example";

    final Map<String, Object> data;
    final Map<String, Map<String, Object>> catalogs = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> courses = new LinkedHashMap<>();
    /** lesson id -> {course, lesson, index (0-based over the whole course), chapter} */
    final Map<String, Map<String, Object>> lessons = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, LinkedHashSet<String>> favorites = new HashMap<>();
    final List<Map<String, Object>> subscriptions = new ArrayList<>();
    final List<Map<String, Object>> paidOrders = new ArrayList<>();
    final Map<String, Map<String, Object>> pending = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> qrByTerminal = new HashMap<>();
    final Map<String, String> qrTerminalByCode = new HashMap<>();
    final Map<String, Map<String, Object>> lms = new HashMap<>();
    final Map<String, Set<String>> joined = new HashMap<>();
    final AtomicInteger seq = new AtomicInteger(1000);
    final byte[] updateFile;
    final String updateMd5;
    int statistics;

    Store(Map<String, Object> data) {
        this.data = data;
        for (Object o : list(data.get("catalogs"))) catalogs.put(str(map(o), "id"), map(o));
        for (Object o : list(data.get("courses"))) {
            Map<String, Object> c = map(o);
            courses.put(str(c, "id"), c);
            List<Object> chapters = list(c.get("chapters"));
            int index = 0;
            if (chapters.isEmpty()) chapters = Collections.singletonList(obj("lessons", c.get("lessons")));
            for (int ch = 0; ch < chapters.size(); ch++)
                for (Object l : list(map(chapters.get(ch)).get("lessons")))
                    lessons.put(str(map(l), "id"), obj("course", c, "lesson", map(l), "index", index++, "chapter", ch));
        }
        for (Object o : list(data.get("users"))) users.put(str(map(o), "id"), new LinkedHashMap<>(map(o)));
        for (Map.Entry<String, Object> e : map(data.get("favorites")).entrySet()) {
            LinkedHashSet<String> set = new LinkedHashSet<>();
            for (Object id : list(e.getValue())) set.add(str(id));
            favorites.put(e.getKey(), set);
        }
        for (Object o : list(data.get("subscriptions"))) subscriptions.add(new LinkedHashMap<>(map(o)));
        for (Object o : list(data.get("orders"))) {
            Map<String, Object> order = new LinkedHashMap<>(map(o));
            order.put("orderNo", "O" + seq.incrementAndGet());
            paidOrders.add(order);
        }
        Map<String, Object> up = map(data.get("update"));
        updateFile = bytesFrom(str(up, "version"), Json.num(up, "size", 4096));
        updateMd5 = md5(updateFile);
    }

    static Store load() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("standin/data.json")) {
            if (in == null) throw new IllegalStateException("resource standin/data.json is not on the class path");
            return new Store(map(Json.parse(new String(readAll(in), StandardCharsets.UTF_8))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- users and sessions

    synchronized Map<String, Object> userByMsisdn(String msisdn) {
        for (Map<String, Object> u : users.values()) if (msisdn.equals(str(u, "msisdn"))) return u;
        return null;
    }

    synchronized String newSession(String userId) {
        String token = "TK" + Long.toHexString(Double.doubleToLongBits(Math.random())).substring(4) + seq.incrementAndGet();
        sessions.put(token, userId);
        return token;
    }

    /** The user of a token, or null for a missing or unknown token. */
    synchronized Map<String, Object> userOfToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /**
     * A password as the app sends it (Utils.aes): AES/ECB/PKCS5 with its AES_KEY (the data's
     * passwordKey), Base64; decrypting turns such a one back. Null when it can't be done.
     */
    String aes(String s, boolean encrypt) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(str(data, "passwordKey").getBytes(StandardCharsets.UTF_8), "AES"));
            return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)))
                    : new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a password sent matches the user's: only in the form the app sends. */
    boolean passwordMatches(Map<String, Object> user, String sent) {
        return sent.equals(aes(str(user, "password"), true));
    }

    /** The answer of a successful login, in the shape UserInfo reads. */
    Map<String, Object> loginAnswer(Map<String, Object> u, String token) {
        Map<String, Object> out = StandInServer.ok();
        out.put("userInfo", userJson(u));
        out.put("tokenId", token);
        out.put("tId", token);
        return out;
    }

    Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> j = obj("userId", str(u, "id"), "msisdn", str(u, "msisdn"), "nickname", str(u, "nickname"),
                "headPicUrl", BASE + "/client/file/head/" + str(u, "id") + "_120x120.png", "sexId", str(u, "sex"),
                "birthday", str(u, "birthday"), "age", age(str(u, "birthday")), "payMsisdn", str(u, "payMsisdn"),
                "isQqAccountBinded", "0", "isSinaWeiboAccountBinded", "0", "pushSwitch", "1");
        for (String k : new String[]{"provinceId", "cityId", "gradeId", "schoolPhaseId"}) if (u.containsKey(k)) j.put(k, u.get(k));
        return j;
    }

    private static String age(String birthday) {
        if (birthday.length() < 4) return "";
        int y = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));
        return String.valueOf(y - Integer.parseInt(birthday.substring(0, 4)));
    }

    /** The verification code "sent" to a phone: its last six digits reversed. */
    static String verifyCode(String msisdn) {
        String d = msisdn.length() >= 6 ? msisdn.substring(msisdn.length() - 6) : msisdn;
        return new StringBuilder(d).reverse().toString();
    }

    // ---------------------------------------------------------------- catalogs and courses

    /** The courses of a catalog: its own list, else those of its children (depth first), else a package's. */
    List<String> coursesOf(String catalogId) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        collect(catalogId, out, new LinkedHashSet<>());
        return new ArrayList<>(out);
    }

    private void collect(String id, Set<String> out, Set<String> seen) {
        Map<String, Object> c = catalogs.get(id);
        if (c == null || !seen.add(id)) return;
        List<Object> own = list(c.get("courses"));
        if (!own.isEmpty()) for (Object o : own) out.add(str(o));
        else if (c.containsKey("kids")) for (Object k : list(c.get("kids"))) collect(str(k), out, seen);
        else if (isPackage(c)) out.addAll(packageCourses(c));
    }

    /** Courses a package covers: "*" for every course on sale, else the courses of its catalogs. */
    Set<String> packageCourses(Map<String, Object> pkg) {
        Set<String> out = new LinkedHashSet<>();
        for (Object s : list(pkg.get("scope"))) {
            if ("*".equals(str(s))) {
                for (Map<String, Object> c : courses.values()) if (onSale(c)) out.add(str(c, "id"));
            }
            else out.addAll(coursesOf(str(s)));
        }
        return out;
    }

    boolean isPackage(Map<String, Object> c) {
        return c != null && c.containsKey("scope");
    }

    synchronized boolean subscribed(String userId, String packageId) {
        String now = now();
        for (Map<String, Object> s : subscriptions)
            if (userId.equals(str(s, "user")) && packageId.equals(str(s, "package")) && str(s, "expire").compareTo(now) > 0) return true;
        return false;
    }

    /** Whether the user owns a course: bought it (order still valid), or holds a package that covers it. */
    synchronized boolean owns(String userId, String courseId) {
        if (userId == null) return false;
        for (Map<String, Object> o : paidOrders)
            if (userId.equals(str(o, "user")) && courseId.equals(str(o, "content")) && str(o, "valid").compareTo(now()) > 0) return true;
        for (Map<String, Object> s : subscriptions) {
            Map<String, Object> pkg = catalogs.get(str(s, "package"));
            if (userId.equals(str(s, "user")) && pkg != null && subscribed(userId, str(pkg, "id")) && packageCourses(pkg).contains(courseId))
                return true;
        }
        return false;
    }

    static int fee(Map<String, Object> course) {
        return Json.num(course, "fee", 0);
    }

    /** A course's status: "13" on sale (what the app's favourites open), else off, as 10037's "2". */
    static String status(Map<String, Object> course) {
        return course.containsKey("status") ? str(course, "status") : "13";
    }

    static boolean onSale(Map<String, Object> course) {
        return "13".equals(status(course));
    }

    /** A catalog's cover images: three, or as many as its "covers" says. */
    static List<Object> covers(Map<String, Object> catalog) {
        String id = str(catalog, "id");
        int[][] sizes = {{480, 270}, {1280, 720}, {240, 240}};
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < Math.min(sizes.length, Json.num(catalog, "covers", sizes.length)); k++)
            out.add(obj("imageUrl", BASE + "/client/file/cover/" + id + "_" + k + "_" + sizes[k][0] + "x" + sizes[k][1] + ".jpg",
                    "linkUrl", "", "imageType", String.valueOf(k)));
        return out;
    }

    /** A catalog as Catalog reads it, with `depth` levels of children. */
    Map<String, Object> catalogJson(Map<String, Object> c, int depth, String userId) {
        String id = str(c, "id");
        Map<String, Object> j = obj("catalogId", id, "catalogName", str(c, "name"), "description", str(c, "desc"),
                "showType", 0, "layout", c.containsKey("layout") ? str(c, "layout") : "2,4", "coverImages", covers(c));
        if (isPackage(c)) {
            j.put("infoFee", str(c, "fee"));
            j.put("realFee", str(c, "realFee"));
            j.put("monthlyType", str(c, "monthlyType"));
            j.put("chargePeriod", str(c, "chargePeriod"));
            j.put("productId", str(c, "productId"));
            j.put("orderStatus", userId != null && subscribed(userId, id) ? "1" : "0");
            if (c.containsKey("activity")) j.put("salesActivityInfo", activityJson(c));
        }
        List<Object> kids = list(c.get("kids"));
        if (depth > 0 && !kids.isEmpty()) {
            List<Object> children = new ArrayList<>();
            for (Object k : kids) {
                Map<String, Object> kid = catalogs.get(str(k));
                if (kid != null) children.add(catalogJson(kid, depth - 1, userId));
            }
            j.put("children", children);
        }
        return j;
    }

    static Map<String, Object> activityJson(Map<String, Object> pkg) {
        Map<String, Object> a = new LinkedHashMap<>(map(pkg.get("activity")));
        a.putIfAbsent("activityType", "1");
        a.putIfAbsent("freeEndMonth", "999999");
        a.putIfAbsent("monthlyMonths", "1");
        a.putIfAbsent("startTime", "20240101000000");
        a.putIfAbsent("endTime", "20991231235959");
        return a;
    }

    /** A course as Course reads it; the user decides isOrdered and isCollected. */
    synchronized Map<String, Object> courseJson(Map<String, Object> c, String userId) {
        String id = str(c, "id");
        int fee = fee(c);
        String real = c.containsKey("real") ? str(c, "real") : String.valueOf(fee);
        long total = 0;
        String first = "";
        for (Map<String, Object> l : lessons.values())
            if (l.get("course") == c) {
                total += Json.num(map(l.get("lesson")), "t", 0);
                if (first.isEmpty()) first = str(map(l.get("lesson")), "id");
            }
        int hash = Math.abs(id.hashCode());
        String study = String.valueOf(100 + hash % 9000 + joinedCount(id));
        boolean collected = userId != null && favorites.getOrDefault(userId, new LinkedHashSet<>()).contains(id);
        Map<String, Object> ext = obj("infoFee", String.valueOf(fee), "realFee", real, "operateFee", real,
                "lastUpdateTime", "2024-06-01 08:00:00", "studyCount", study, "scoreNum", String.valueOf(hash % 500 + 10),
                "score", String.valueOf(7 + hash % 3) + "." + (hash % 10), "isOrdered", owns(userId, id) ? 1 : 0,
                "isCollected", collected ? "1" : "0");
        String img = "/file/course/" + id;
        return obj("contentId", id, "contentName", str(c, "name"), "description", str(c, "desc"),
                "mcpId", "M" + Math.abs(str(c, "mcp").hashCode() % 100000), "mcp", str(c, "mcp"), "mcpShortName", str(c, "mcp"),
                "chargeFlag", fee > 0 ? "1" : "0", "chargeMode", fee > 0 ? "2" : "0", "isPromotion", real.equals(String.valueOf(fee)) ? "0" : "1",
                "smallLogo", img + "_s_160x90.jpg", "middleLogo", img + "_m_320x180.jpg", "bigLogo", img + "_b_640x360.jpg",
                "verticalImg", img + "_v_240x320.jpg", "totalTime", String.valueOf(total), "duration", total,
                "goals", "学完《" + str(c, "name") + "》", "audiences", str(c, "aud"), "status", status(c),
                "contentExtInfo", ext, "studyCount", study, "lable", str(c, "label"), "cornerFlag", str(c, "corner"),
                "showType", 0, "isHaveVideo", "1", "isHaveLive", "0", "lid", first, "timestamp", 0);
    }

    List<Object> courseList(List<String> ids, String userId) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> c = courses.get(id);
            if (c != null) out.add(courseJson(c, userId));
        }
        return out;
    }

    /** The lesson navigation of a course, as Lesson reads it: chapters with lessons, or lessons. */
    synchronized List<Object> navigation(Map<String, Object> c, String userId) {
        boolean owned = owns(userId, str(c, "id"));
        List<Object> out = new ArrayList<>();
        List<Object> chapters = list(c.get("chapters"));
        for (int ch = 0; ch < chapters.size(); ch++) {
            List<Object> nav = new ArrayList<>();
            for (Object l : list(map(chapters.get(ch)).get("lessons"))) nav.add(lessonNav(str(map(l), "id"), owned, userId));
            out.add(obj("navId", str(c, "id") + "C" + (ch + 1), "navName", str(map(chapters.get(ch)), "name"), "navType", "chapter",
                    "orderNum", String.valueOf(ch + 1), "lessonNum", String.valueOf(nav.size()), "navList", nav));
        }
        if (chapters.isEmpty()) for (Object l : list(c.get("lessons"))) out.add(lessonNav(str(map(l), "id"), owned, userId));
        return out;
    }

    private Map<String, Object> lessonNav(String lessonId, boolean owned, String userId) {
        Map<String, Object> e = lessons.get(lessonId);
        Map<String, Object> l = map(e.get("lesson"));
        Map<String, Object> c = map(e.get("course"));
        int index = (Integer) e.get("index");
        List<String> ids = lessonIds(c);
        String order = String.valueOf(index + 1);
        boolean charged = fee(c) > 0 && index > 0;
        Map<String, Object> st = userId == null ? null : lms.get(userId + "|" + lessonId);
        Map<String, Object> info = obj("lessonId", lessonId, "lessonName", str(l, "name"), "lessonType", "2",
                "isCharge", charged ? "1" : "0", "isRecentRead", st != null && st.containsKey("playTime") ? "1" : "0",
                "orderNum", order, "isOrdered", owned ? "1" : "0", "stage", String.valueOf((Integer) e.get("chapter") + 1),
                "preLessonId", index > 0 ? ids.get(index - 1) : "", "nextLessonId", index + 1 < ids.size() ? ids.get(index + 1) : "",
                "multimediaInfo", obj("mediaTime", Json.num(l, "t", 0)));
        return obj("navId", lessonId, "navName", str(l, "name"), "navType", "lesson", "orderNum", order, "lessonNum", "1", "lessonInfo", info);
    }

    List<String> lessonIds(Map<String, Object> c) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : lessons.entrySet()) if (e.getValue().get("course") == c) ids.add(e.getKey());
        return ids;
    }

    synchronized int joinedCount(String courseId) {
        int n = 0;
        for (Set<String> s : joined.values()) if (s.contains(courseId)) n++;
        return n;
    }

    /** The page of a list: start counts from 1 (0 is taken as 1), count 0 or less means all. */
    static <T> List<T> page(List<T> all, int start, int count) {
        int from = Math.min(Math.max(start, 1) - 1, all.size());
        int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
        return new ArrayList<>(all.subList(from, to));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---------------------------------------------------------------- bytes

    /** Deterministic bytes for the update file, seeded by its version. */
    static byte[] bytesFrom(String seed, int size) {
        byte[] out = new byte[size];
        long x = seed.hashCode() | 1L;
        for (int k = 0; k < size; k++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            out[k] = (byte) x;
        }
        if (size >= 4) {
            out[0] = 'P';
            out[1] = 'K';
            out[2] = 3;
            out[3] = 4;
        }
        return out;
    }

    static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }
}
