// Stand-in for the app's servers, for local runs and tests: not the real service.
// The learning-progress paths under /lms/api/v1/ that LMSApi.java calls. Each request carries the
// user's token in the tId header and a sign header, checked as LMSInterceptor computes it.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Json.list;
import static standin.server.Json.map;
import static standin.server.Json.obj;
import static standin.server.Json.str;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

final class LmsApi {
    /** The key LMSInterceptor signs with. */
    static final String SECRET = "YOUR_LMS_SECRET_KEY";
    private static final Pattern LESSON = Pattern.compile("lessons/([^/]*)/(learn_status|learning|learned|watching/time|learning/time|play/time|markers/questions|play)");
    private static final Pattern COURSE = Pattern.compile("courses/([^/]+)/students(?:/([^/]*))?");
    private final Store st;

    LmsApi(Store store) {
        this.st = store;
    }

    /**
     * sha256hex("LMS" + md5hex(key + "currentTime" + t + "method" + METHOD + "pathInfo" + path
     * + ("tId" + token, when there is one) + key)), t from the currentTIme header. The path is the
     * request path as sent (/lms/api/v1/...); the same path without /lms is accepted too.
     */
    static boolean signOk(StandInServer.Req r) {
        String sign = r.header("sign");
        if (sign.isEmpty()) return false;
        String tid = r.header("tId");
        for (String path : new String[]{r.path, r.path.startsWith("/lms/") ? r.path.substring(4) : r.path}) {
            String raw = SECRET + "currentTime" + r.header("currentTIme") + "method" + r.method + "pathInfo" + path
                    + (tid.isEmpty() ? "" : "tId" + tid) + SECRET;
            try {
                String md5 = Store.hex(MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8)));
                if (Store.sha256("LMS" + md5).equalsIgnoreCase(sign)) return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = err(code, msg);
        m.put("success", "false");
        return m;
    }

    StandInServer.Answer handle(String rest, StandInServer.Req r) {
        Map<String, Object> out;
        synchronized (st) {
            out = answer(rest, r);
        }
        return out == null ? StandInServer.json(404, fail("404", "接口不存在: " + rest)) : StandInServer.json(200, out);
    }

    private Map<String, Object> answer(String rest, StandInServer.Req r) {
        Matcher lm = LESSON.matcher(rest);
        Matcher cm = COURSE.matcher(rest);
        boolean lesson = lm.matches(), course = cm.matches();
        if (!lesson && !course) return null;
        if (!signOk(r)) return fail("40301", "签名错误");
        Map<String, Object> u = st.userOfToken(r.header("tId"));
        if (u == null) return fail("401", "请先登录");
        String uid = str(u, "id");
        Map<String, String> form = r.form();
        if (course) {
            String cid = cm.group(1);
            if (!st.courses.containsKey(cid)) return fail("404", "课程不存在: " + cid);
            Set<String> mine = st.joined.computeIfAbsent(uid, k -> new HashSet<>());
            if (cm.group(2) != null) {
                if (!"GET".equals(r.method)) return null;
                boolean self = cm.group(2).equals(uid);
                return with(ok(), "success", "true", "userId", cm.group(2), "courseId", cid,
                        "role", self && mine.contains(cid) ? "student" : "");
            }
            if (!"POST".equals(r.method)) return null;
            mine.add(cid);
            return with(ok(), "success", "true", "userId", uid, "courseId", cid, "role", "student");
        }
        String lid = lm.group(1), op = lm.group(2);
        Map<String, Object> e = st.lessons.get(lid);
        if (e == null) return fail("404", "课时不存在: " + lid);
        Map<String, Object> s = st.lms.computeIfAbsent(uid + "|" + lid, k -> new LinkedHashMap<>());
        String status = s.containsKey("status") ? str(s, "status") : "not-started";
        String m = r.method;
        switch (op) {
            case "learn_status":
                if (!"GET".equals(m)) return null;
                break;
            case "learning":
                if (!"POST".equals(m)) return null;
                if (!"learned".equals(status)) s.put("status", "learning");
                break;
            case "learned":
                if ("POST".equals(m)) s.put("status", "learned");
                else if ("DELETE".equals(m)) s.put("status", "learning");
                else return null;
                break;
            case "watching/time":
            case "learning/time": {
                if (!"POST".equals(m)) return null;
                String key = op.startsWith("watching") ? "watchTime" : "learnTime";
                long add = parse(form.get(key));
                if (add < 0) return fail("400", "缺少 " + key);
                s.put(key, (s.containsKey(key) ? (Long) s.get(key) : 0L) + add);
                break;
            }
            case "play/time":
                if ("POST".equals(m)) {
                    long t = parse(form.get("playTime"));
                    if (t < 0) return fail("400", "缺少 playTime");
                    s.put("playTime", t);
                } else if (!"GET".equals(m)) return null;
                break;
            case "markers/questions":
                return with(ok(), "success", "true", "lessonId", lid, "markerData", markers(lid));
            default: { // play
                Map<String, Object> l = map(e.get("lesson"));
                Map<String, Object> c = map(e.get("course"));
                boolean free = Store.fee(c) == 0 || (Integer) e.get("index") == 0 || st.owns(uid, str(c, "id"));
                if (!free) return with(fail("32010", "请先订购该课程"), "lessonId", lid, "courseId", str(c, "id"));
                Map<String, Object> out = with(ok(), "success", "true", "resultCode", "200", "lessonId", lid,
                        "lessonName", str(l, "name"), "courseId", str(c, "id"), "courseName", str(c, "name"),
                        "playUrl", str(l, "url"), "mediaTime", Json.num(l, "t", 0));
                out.put("playTime", s.containsKey("playTime") ? s.get("playTime") : 0L);
                return out;
            }
        }
        String now = s.containsKey("status") ? str(s, "status") : "not-started";
        return with(ok(), "success", "true", "userId", uid, "lessonId", lid, "courseId", str(map(e.get("course")), "id"),
                "learnStatus", now, "isLearned", "learned".equals(now),
                "playTime", s.containsKey("playTime") ? s.get("playTime") : 0L,
                "watchTime", s.containsKey("watchTime") ? s.get("watchTime") : 0L,
                "learnTime", s.containsKey("learnTime") ? s.get("learnTime") : 0L);
    }

    private static long parse(String v) {
        try {
            return v == null ? -1 : (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private List<Object> markers(String lid) {
        List<Object> out = new ArrayList<>();
        List<Object> qs = list(map(st.data.get("questions")).get(lid));
        for (int k = 0; k < qs.size(); k++) {
            Map<String, Object> q = map(qs.get(k));
            Map<String, Object> info = obj("id", lid + "Q" + (k + 1), "stem", str(q, "stem"), "type", str(q, "type"),
                    "metas", obj("choices", q.get("choices")), "answer", q.get("answer"), "analysis", str(q, "analysis"));
            out.add(obj("id", lid + "M" + (k + 1), "second", str(q, "second"), "questions", Collections.singletonList(info)));
        }
        return out;
    }

    private static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        m.putAll(obj(kv));
        return m;
    }
}
