// Stand-in for the app's servers, for local runs and tests: not the real service.
// The paths under /client/interface/ that MajorApi.java (and the Fujian partner login) call, in
// the JSON shapes the app's model classes read, computed from the request and the data.
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Json.list;
import static standin.server.Json.map;
import static standin.server.Json.num;
import static standin.server.Json.obj;
import static standin.server.Json.str;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

final class ClientApi {
    private final Store st;

    ClientApi(Store store) {
        this.st = store;
    }

    /** The user of the request's tokenId (or tId) header; a user-id header must agree with it. */
    Map<String, Object> user(StandInServer.Req r) {
        String token = r.header("tokenId");
        if (token.isEmpty()) token = r.header("tId");
        Map<String, Object> u = st.userOfToken(token);
        String claimed = r.header("user-id");
        if (u != null && !claimed.isEmpty() && !claimed.equals(str(u, "id"))) return null;
        return u;
    }

    private static Map<String, Object> notLoggedIn() {
        return err("401", "请先登录");
    }

    StandInServer.Answer handle(String name, StandInServer.Req r) {
        Map<String, Object> b = new LinkedHashMap<>(r.json());
        for (Map.Entry<String, String> e : r.query.entrySet()) b.putIfAbsent(e.getKey(), e.getValue());
        Map<String, Object> u = user(r);
        String uid = u == null ? null : str(u, "id");
        Map<String, Object> out;
        synchronized (st) {
            out = answer(name, r, b, u, uid);
        }
        return out == null ? StandInServer.json(404, err("404", "接口不存在: " + name)) : StandInServer.json(200, out);
    }

    private Map<String, Object> answer(String name, StandInServer.Req r, Map<String, Object> b, Map<String, Object> u, String uid) {
        switch (name) {
            case "getBootScreen": return bootScreen(b);
            case "checkUpdate": return checkUpdate(r, b);
            case "getProvinces": return provinces();
            case "getCityList": return cities(str(b, "provinceId"));
            case "getGradeList": return grades(str(b, "pid"));
            case "userLogin": return login(b);
            case "validateLogin": return u == null ? notLoggedIn() : st.loginAnswer(u, tokenOf(r));
            case "partnerAuthenticate": return partnerLogin(b);
            case "thirdAccountLoginForOTT": return outerLogin(b);
            case "getVerifyCode": return verifyCode(b);
            case "userRegister": return register(b);
            case "getLoginQRCodeImage": return qrImage(str(b, "terminalUniqueId"));
            case "getLoginQRCodeResult": return qrResult(str(b, "terminalUniqueId"));
            case "getCatalogInfo": return catalogInfo(str(b, "catalogId"), uid);
            case "getCatalogList": return catalogList(str(b, "catalogId"), uid);
            case "getCataLogsAndContents": return catalogsAndContents(b, uid);
            case "getContentListByCatalog": return coursesOfCatalog(b, uid);
            case "getContentClass": return contentClass(b, uid);
            case "getContentListByClass": return coursesOfClass(b, uid);
            case "getContentDetailInfo": return detail(str(b, "contentId"), uid);
            case "getContentNavigation": return navigation(str(b, "contentId"), uid);
            case "getReadURL": return readUrl(b, uid);
            case "getRecommendBooksByContent": return recommend(b, uid);
            case "getHotKeywords": return hotWords();
            case "searchCourse": return search(b, uid);
            case "getKnowlegdepointByUserId": return points(b);
            case "getCourseListByUserIdAndArea": return pointCourses(b, uid);
            case "monthCatalogList": return monthCatalogs(b, uid);
            case "getMonthlyCatalogListByCourseId": return packagesOfCourse(str(b, "courseId"), uid);
            default:
                break;
        }
        // The rest need a logged-in user.
        if (!LOGIN_ONLY.contains(name)) return null;
        if (u == null) return notLoggedIn();
        switch (name) {
            case "addFavorite": return addFavorite(uid, str(b, "contentId"));
            case "getFavorite": return favorites(uid, b);
            case "deleteFavorite": return deleteFavorite(uid, str(b, "contentIds"));
            case "getUserMonthSubscribes": return subscriptions(u, b);
            case "getConsumeRecords": return consumeRecords(u, b);
            case "submitOrder": return submitOrder(uid, b);
            case "submitMonthOrder": return submitMonthOrder(uid, b);
            case "getTradeInfo": return tradeInfo(uid, b);
            case "getWXPayCodeImage": return payQr(uid, b, "WEIXIN");
            case "getAliQRCodePay": return payQr(uid, b, "ALIPAY");
            case "queryTradeResult": return tradeResult(uid, str(b, "tradeNo"));
            case "bindPayMsisdn": return bindPhone(u, b);
            case "unbindPayMsisdn": return unbindPhone(u);
            case "updateUserInfo": return updateUser(u, b);
            default: return unsubscribe(uid, b);
        }
    }

    private static final Set<String> LOGIN_ONLY = new HashSet<>(Arrays.asList("addFavorite",
            "getFavorite", "deleteFavorite", "getUserMonthSubscribes", "getConsumeRecords", "submitOrder", "submitMonthOrder",
            "getTradeInfo", "getWXPayCodeImage", "getAliQRCodePay", "queryTradeResult", "bindPayMsisdn", "unbindPayMsisdn",
            "updateUserInfo", "unsubscribeDataToSDK"));

    private static String tokenOf(StandInServer.Req r) {
        String t = r.header("tokenId");
        return t.isEmpty() ? r.header("tId") : t;
    }

    private static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        m.putAll(obj(kv));
        return m;
    }

    // ---------------------------------------------------------------- start, update, places

    private Map<String, Object> bootScreen(Map<String, Object> b) {
        int w = num(b, "width", 1920), h = num(b, "height", 1080);
        return with(ok(), "imageInfoList", Collections.singletonList(obj(
                "imageUrl", Store.BASE + "/client/file/boot/boot_" + w + "x" + h + ".jpg",
                "linkUrl", str(map(st.data.get("boot")), "link"), "imageType", "0", "showTime", "3")));
    }

    private static final Pattern VERSION = Pattern.compile("(?i)(?:OTT_V?|V)(\\d+(?:\\.\\d+)+)");

    /** The update record; a client whose version (Client-Agent "V2.4.0" / "OTT_2.4.0") is not older gets 20001. */
    private Map<String, Object> checkUpdate(StandInServer.Req r, Map<String, Object> b) {
        Map<String, Object> up = map(st.data.get("update"));
        String latest = str(up, "version");
        Matcher have = VERSION.matcher(r.header("Client-Agent") + " " + str(b, "version"));
        Matcher rec = VERSION.matcher(latest);
        if (have.find() && rec.find() && compare(have.group(1), rec.group(1)) >= 0) return err("20001", "已是最新版本");
        String url = Store.BASE + "/download/" + str(up, "file");
        return with(ok(), "clientVersionInfo", obj("updateVersion", latest, "updateMessage", str(up, "message"),
                "mustUpdate", str(up, "mustUpdate"), "updateURL", url, "filePath", url, "fileHash", st.updateMd5,
                "fileSize", String.valueOf(st.updateFile.length), "isCurVerChecking", "0"));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = (k < x.length ? Integer.parseInt(x[k]) : 0) - (k < y.length ? Integer.parseInt(y[k]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private Map<String, Object> provinces() {
        List<Object> out = new ArrayList<>();
        for (Object o : list(st.data.get("provinces"))) out.add(obj("provinceId", str(map(o), "id"), "provinceName", str(map(o), "name")));
        return with(ok(), "provinceInfoList", out);
    }

    private Map<String, Object> cities(String pid) {
        for (Object o : list(st.data.get("provinces"))) {
            if (!pid.equals(str(map(o), "id"))) continue;
            List<Object> out = new ArrayList<>();
            for (Object c : list(map(o).get("cities")))
                out.add(obj("id", str(list(c).get(0)), "name", str(list(c).get(1)), "provinceId", pid));
            return with(ok(), "cityInfoList", out);
        }
        return err("30001", "省份不存在: " + pid);
    }

    /** pid -1 (or none) gives every school phase with its grades; a phase id gives its grades. */
    private Map<String, Object> grades(String pid) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(st.data.get("grades"))) {
            Map<String, Object> g = map(o);
            List<Object> subs = new ArrayList<>();
            for (Object s : list(g.get("subs"))) subs.add(obj("id", str(list(s).get(0)), "name", str(list(s).get(1)), "pid", str(g, "id")));
            if (pid.isEmpty() || "-1".equals(pid)) out.add(obj("id", str(g, "id"), "name", str(g, "name"), "pid", "-1", "subGradeList", subs));
            else if (pid.equals(str(g, "id")))
                for (Object s : subs) out.add(with(new LinkedHashMap<>(map(s)), "subGradeList", new ArrayList<>()));
        }
        return out.isEmpty() ? err("30002", "学段不存在: " + pid) : with(ok(), "gradeList", out);
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> login(Map<String, Object> b) {
        String msisdn = str(b, "msisdn"), pw = str(b, "password");
        if (msisdn.isEmpty() || pw.isEmpty()) return err("20001", "请输入手机号和密码");
        Map<String, Object> u = st.userByMsisdn(msisdn);
        if (u == null) return err("20002", "用户不存在");
        if (!st.passwordMatches(u, pw)) return err("20003", "用户名或密码错误");
        return st.loginAnswer(u, st.newSession(str(u, "id")));
    }

    private Map<String, Object> partnerLogin(Map<String, Object> b) {
        String account = str(b, "thirdpartyAccount"), token = str(b, "thirdpartyToken");
        if (account.isEmpty() || token.isEmpty()) return err("20010", "缺少第三方账号或令牌");
        for (Object o : list(st.data.get("partnerAccounts"))) {
            Map<String, Object> p = map(o);
            if (account.equals(str(p, "account")) && token.equals(str(p, "token"))) {
                Map<String, Object> u = st.users.get(str(p, "user"));
                if (u != null) return st.loginAnswer(u, st.newSession(str(u, "id")));
            }
        }
        return err("20011", "第三方认证失败");
    }

    /** A TV maker's account (key + source): its user is made on first use. */
    private Map<String, Object> outerLogin(Map<String, Object> b) {
        String key = str(b, "thirdAccountKey"), source = str(b, "source");
        if (key.isEmpty() || source.isEmpty()) return err("20010", "缺少第三方账号");
        String id = "t" + source + "_" + key;
        Map<String, Object> u = st.users.computeIfAbsent(id, k -> obj("id", k, "msisdn", "", "password", "", "nickname",
                "用户" + key, "sex", "1", "birthday", "", "payMsisdn", ""));
        return st.loginAnswer(u, st.newSession(id));
    }

    private static boolean phone(String s) {
        return s.matches("1\\d{10}");
    }

    /** The code "sent" is Store.verifyCode(msisdn): the phone's last six digits reversed. */
    private Map<String, Object> verifyCode(Map<String, Object> b) {
        String msisdn = str(b, "msisdn");
        if (!phone(msisdn)) return err("20020", "手机号格式不正确");
        if ("1".equals(str(b, "verifyType")) && st.userByMsisdn(msisdn) != null) return err("20021", "该手机号已注册");
        return with(ok(), "msisdn", msisdn);
    }

    private Map<String, Object> register(Map<String, Object> b) {
        String msisdn = str(b, "msisdn"), pw = st.aes(str(b, "password"), false); // sent as the login sends it
        if (!phone(msisdn)) return err("20020", "手机号格式不正确");
        if (pw == null || pw.isEmpty()) return err("20001", "请输入密码");
        if (st.userByMsisdn(msisdn) != null) return err("20021", "该手机号已注册");
        if (!Store.verifyCode(msisdn).equals(str(b, "verifyCode"))) return err("20022", "验证码错误");
        String id = "u" + st.seq.incrementAndGet();
        Map<String, Object> u = obj("id", id, "msisdn", msisdn, "password", pw, "nickname", "用户" + msisdn.substring(7),
                "sex", "1", "birthday", "", "payMsisdn", "");
        st.users.put(id, u);
        return st.loginAnswer(u, st.newSession(id));
    }

    // ---------------------------------------------------------------- QR login

    private Map<String, Object> qrImage(String terminal) {
        if (terminal.isEmpty()) return err("20030", "缺少终端标识");
        Map<String, Object> old = st.qrByTerminal.get(terminal);
        if (old != null) st.qrTerminalByCode.remove(str(old, "code"));
        String code = "Q" + Integer.toHexString(st.seq.incrementAndGet() * 7919).toUpperCase();
        String link = Store.BASE + "/qr/login?code=" + code;
        st.qrByTerminal.put(terminal, obj("code", code, "state", "waiting"));
        st.qrTerminalByCode.put(code, terminal);
        return with(ok(), "qrCodeImage", Base64.getEncoder().encodeToString(Qr.png(link)), "qrCodeUrl", link, "validTime", "120");
    }

    private Map<String, Object> qrResult(String terminal) {
        Map<String, Object> q = st.qrByTerminal.get(terminal);
        if (q == null) return err("20031", "二维码不存在或已失效");
        if (!"scanned".equals(q.get("state"))) return err("20032", "等待扫码");
        Map<String, Object> u = st.users.get(str(q, "user"));
        return st.loginAnswer(u, str(q, "token"));
    }

    /**
     * GET of a link inside a QR code, as a phone that scanned it: /qr/pay?trade=.., and
     * /qr/login?code=..&msisdn=..&password=.., the phone's account confirming, its password sent as the login sends it.
     */
    StandInServer.Answer scan(String what, StandInServer.Req r) {
        synchronized (st) {
            if (what.startsWith("login")) {
                String terminal = st.qrTerminalByCode.get(r.query.getOrDefault("code", ""));
                if (terminal == null) return StandInServer.html(404, "二维码已失效", "<p>请在电视上刷新二维码。</p>");
                Map<String, Object> u = st.userByMsisdn(r.query.getOrDefault("msisdn", ""));
                if (u == null || !st.passwordMatches(u, r.query.getOrDefault("password", "")))
                    return StandInServer.html(403, "登录失败", "<p>用户名或密码错误，请在手机上用账号和密码确认。</p>");
                Map<String, Object> q = st.qrByTerminal.get(terminal);
                q.put("state", "scanned");
                q.put("user", str(u, "id"));
                q.put("token", st.newSession(str(u, "id")));
                return StandInServer.html(200, "登录成功", "<p>" + StandInServer.esc(str(u, "nickname")) + "，电视端已登录。</p>");
            }
            if (what.startsWith("pay")) {
                Map<String, Object> t = st.pending.get(r.query.getOrDefault("trade", ""));
                if (t == null) return StandInServer.html(404, "交易不存在", "");
                return StandInServer.html(200, "待支付", "<p>" + StandInServer.esc(str(t, "subject")) + "：" + num(t, "fee", 0) / 100.0
                        + " 元。测试环境不能付款，订单保持未支付。</p>");
            }
        }
        return StandInServer.html(404, "未找到", "");
    }

    // ---------------------------------------------------------------- catalogs and courses

    private Map<String, Object> catalogInfo(String id, String uid) {
        Map<String, Object> c = st.catalogs.get(id);
        if (c == null) return err("32001", "目录不存在: " + id);
        return with(ok(), "catalogInfo", st.catalogJson(c, 2, uid));
    }

    private Map<String, Object> catalogList(String id, String uid) {
        Map<String, Object> c = st.catalogs.get(id);
        if (c == null) return err("32001", "目录不存在: " + id);
        List<Object> out = new ArrayList<>();
        for (Object k : list(c.get("kids"))) if (st.catalogs.containsKey(str(k))) out.add(st.catalogJson(st.catalogs.get(str(k)), 1, uid));
        return with(ok(), "catalogInfo", st.catalogJson(c, 0, uid), "catalogList", out, "totalCount", out.size());
    }

    /** Children of a catalog (paged by start/count), each with its first contentCount courses. */
    private Map<String, Object> catalogsAndContents(Map<String, Object> b, String uid) {
        Map<String, Object> c = st.catalogs.get(str(b, "catalogId"));
        if (c == null) return err("32001", "目录不存在: " + str(b, "catalogId"));
        List<Object> kids = list(c.get("kids"));
        List<Object> children = new ArrayList<>();
        for (Object k : Store.page(kids, num(b, "start", 1), num(b, "count", 0))) {
            Map<String, Object> kid = st.catalogs.get(str(k));
            if (kid == null) continue;
            Map<String, Object> j = st.catalogJson(kid, 0, uid);
            j.put("newClientContentInfo", st.courseList(Store.page(st.coursesOf(str(k)), 1, num(b, "contentCount", 3)), uid));
            children.add(j);
        }
        Map<String, Object> info = st.catalogJson(c, 0, uid);
        info.put("children", children);
        return with(ok(), "catalogInfo", info, "totalCount", kids.size());
    }

    private Map<String, Object> courseListAnswer(List<String> ids, Map<String, Object> b, String uid) {
        int count = num(b, "count", 0);
        List<String> page = Store.page(ids, num(b, "start", 1), count);
        return with(ok(), "totalCount", ids.size(), "pageCount", count > 0 ? (ids.size() + count - 1) / count : 1,
                "contentList", st.courseList(page, uid));
    }

    private Map<String, Object> coursesOfCatalog(Map<String, Object> b, String uid) {
        String id = str(b, "catalogId");
        if (!st.catalogs.containsKey(id)) return err("32001", "目录不存在: " + id);
        return courseListAnswer(st.coursesOf(id), b, uid);
    }

    private Map<String, Object> classNode(Object tree, String id) {
        for (Object o : list(tree)) {
            Map<String, Object> n = map(o);
            if (id.equals(str(n, "id"))) return n;
            Map<String, Object> deeper = classNode(n.get("kids"), id);
            if (deeper != null) return deeper;
        }
        return null;
    }

    private List<String> classCourses(Map<String, Object> node) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (Object c : list(node.get("courses"))) out.add(str(c));
        for (Object k : list(node.get("kids"))) out.addAll(classCourses(map(k)));
        return new ArrayList<>(out);
    }

    private static Map<String, Object> category(Map<String, Object> n) {
        return obj("classId", num(n, "id", 0), "className", str(n, "name"), "hasChildren", list(n.get("kids")).isEmpty() ? "0" : "1");
    }

    private static List<Object> categories(Object nodes) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(nodes)) out.add(category(map(o)));
        return out;
    }

    /** A class (classId) and one of its second-level classes (subClassId, else the first). */
    private Map<String, Object> contentClass(Map<String, Object> b, String uid) {
        Object tree = st.data.get("classes");
        Map<String, Object> root = classNode(tree, str(b, "classId"));
        if (root == null) return err("32005", "分类不存在: " + str(b, "classId"));
        String subId = str(b, "subClassId");
        Map<String, Object> sub = subId.isEmpty() || "0".equals(subId) ? (list(root.get("kids")).isEmpty() ? root : map(list(root.get("kids")).get(0)))
                : classNode(root.get("kids"), subId);
        if (sub == null) return err("32005", "分类不存在: " + subId);
        Map<String, Object> out = courseListAnswer(filterCharge(classCourses(sub), str(b, "isCharge")), b, uid);
        return with(out, "subClassInfo", category(sub), "secondLevelClassList", categories(root.get("kids")),
                "thirdLevelClassList", categories(sub.get("kids")));
    }

    private Map<String, Object> coursesOfClass(Map<String, Object> b, String uid) {
        String id = str(b, "thirdLevelClassId");
        if (id.isEmpty() || "0".equals(id)) id = str(b, "secondLevelClassId");
        if (id.isEmpty() || "0".equals(id)) id = str(b, "classId");
        Map<String, Object> node = classNode(st.data.get("classes"), id);
        if (node == null) return err("32005", "分类不存在: " + id);
        return courseListAnswer(filterCharge(classCourses(node), str(b, "isCharge")), b, uid);
    }

    /** isCharge "1" keeps charged courses, "0" free ones, anything else all. */
    private List<String> filterCharge(List<String> ids, String isCharge) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> c = st.courses.get(id);
            if (c == null || !Store.onSale(c)) continue;
            boolean charged = Store.fee(c) > 0;
            if ("1".equals(isCharge) && !charged || "0".equals(isCharge) && charged) continue;
            out.add(id);
        }
        return out;
    }

    private Map<String, Object> course(String id) {
        return st.courses.get(id);
    }

    private Map<String, Object> detail(String id, String uid) {
        if (!id.matches("\\d+")) return err("32002", "课程ID非法");
        Map<String, Object> c = course(id);
        if (c == null) return err("32003", "课程不存在");
        if (!Store.onSale(c)) return err("25602", "该课程已下线");
        return with(ok(), "contentInfo", st.courseJson(c, uid));
    }

    private Map<String, Object> navigation(String id, String uid) {
        Map<String, Object> c = course(id);
        if (c == null) return err("32003", "课程不存在");
        return with(ok(), "contentId", id, "contentNavList", st.navigation(c, uid));
    }

    /** The play link of a lesson (as in the data, whatever the resolution): free lessons for all, charged ones for owners only. */
    private Map<String, Object> readUrl(Map<String, Object> b, String uid) {
        Map<String, Object> c = course(str(b, "contentId"));
        if (c == null) return err("32003", "课程不存在");
        Map<String, Object> e = st.lessons.get(str(b, "lessonId"));
        if (e == null || e.get("course") != c) return err("32006", "课时不存在");
        if (Store.fee(c) > 0 && (Integer) e.get("index") > 0 && !st.owns(uid, str(c, "id"))) return err("32010", "请先订购该课程");
        String res = str(b, "resolution").isEmpty() ? "56" : str(b, "resolution");
        String url = str(map(e.get("lesson")), "url");
        Map<String, Object> info = obj("readUrl", url, "resolution", res, "contentId", str(c, "id"), "lessonId", str(b, "lessonId"));
        return with(ok(), "readUrl", url, "resolution", res, "contentId", str(c, "id"), "chapterId", str(b, "lessonId"),
                "contentType", "0", "urlInfo", info);
    }

    /** Other courses of the catalogs that list this one, then others, up to count. */
    private Map<String, Object> recommend(Map<String, Object> b, String uid) {
        String id = str(b, "contentId");
        if (course(id) == null) return err("32003", "课程不存在");
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (Map<String, Object> c : st.catalogs.values())
            if (list(c.get("courses")).contains(id)) for (Object o : list(c.get("courses"))) out.add(str(o));
        out.addAll(st.courses.keySet());
        out.remove(id);
        List<String> ids = Store.page(filterCharge(new ArrayList<>(out), str(b, "isCharge")), 1, num(b, "count", 8));
        return with(ok(), "totalCount", ids.size(), "pageCount", 1, "contentList", st.courseList(ids, uid));
    }

    private Map<String, Object> hotWords() {
        List<Object> out = new ArrayList<>();
        List<Object> words = list(st.data.get("hotWords"));
        for (int k = 0; k < words.size(); k++)
            out.add(obj("id", "hw" + (k + 1), "name", str(words.get(k)), "url", "", "isDefault", k == 0 ? "1" : "0"));
        return with(ok(), "list", out);
    }

    /** searchKey matches a course name, or the start of its pinyin initials (TF, TFY, TFYY). */
    private Map<String, Object> search(Map<String, Object> b, String uid) {
        String key = str(b, "searchKey").toUpperCase();
        if (key.isEmpty()) return err("32007", "请输入搜索关键字");
        Map<String, Object> cls = str(b, "classId").isEmpty() ? null : classNode(st.data.get("classes"), str(b, "classId"));
        List<String> hits = new ArrayList<>();
        for (String id : filterCharge(new ArrayList<>(st.courses.keySet()), str(b, "isCharge"))) {
            Map<String, Object> c = st.courses.get(id);
            boolean match = str(c, "name").toUpperCase().contains(key) || str(c, "py").startsWith(key);
            if (match && (cls == null || classCourses(cls).contains(id))) hits.add(id);
        }
        int count = num(b, "count", 0);
        Map<String, Object> out = with(ok(), "totalCount", hits.size(), "pageCount", count > 0 ? (hits.size() + count - 1) / count : 1);
        List<Object> list = new ArrayList<>();
        for (Object c : st.courseList(Store.page(hits, num(b, "start", 1), count), uid)) list.add(obj("contentInfo", c));
        if (!list.isEmpty()) out.put("contentList", list);
        return out;
    }

    // ---------------------------------------------------------------- school subjects

    /** The knowledge points (subjects) of the grade given, with its courses; one (pointId) or all. */
    private List<Map<String, Object>> pointsOf(Map<String, Object> b) {
        String pid = str(b, "pointId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(st.data.get("points")))
            if (str(b, "gradeId").equals(str(map(o), "grade")) && (pid.isEmpty() || pid.equals(str(map(o), "id")))) out.add(map(o));
        return out;
    }

    private Map<String, Object> points(Map<String, Object> b) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : pointsOf(b))
            out.add(obj("pointId", str(p, "id"), "pointName", str(p, "name"), "schoolPhaseId", str(p, "phase")));
        return with(ok(), "gradeId", str(b, "gradeId"), "childrenList", out);
    }

    /** Courses by knowledge point of the grade: one point (pointId) or every point of the grade. */
    private Map<String, Object> pointCourses(Map<String, Object> b, String uid) {
        List<Map<String, Object>> ps = pointsOf(b);
        if (!str(b, "pointId").isEmpty() && ps.isEmpty()) return err("32008", "知识点不存在: " + str(b, "pointId"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            List<String> ids = new ArrayList<>();
            for (Object c : list(p.get("courses"))) ids.add(str(c));
            out.add(obj("pointId", str(p, "id"), "pointName", str(p, "name"), "totalCount", ids.size(),
                    "contentList", st.courseList(Store.page(ids, num(b, "start", 1), num(b, "count", 0)), uid)));
        }
        return with(ok(), "contentList", out);
    }

    // ---------------------------------------------------------------- packages, orders, trades

    private List<Map<String, Object>> packages() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.catalogs.values()) if (st.isPackage(c)) out.add(c);
        return out;
    }

    private Map<String, Object> monthCatalogs(Map<String, Object> b, String uid) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> all = packages();
        for (Map<String, Object> c : Store.page(all, num(b, "start", 1), num(b, "count", 0))) {
            Map<String, Object> j = obj("name", str(c, "name"), "price", str(c, "fee"), "realFee", str(c, "realFee"),
                    "catlogId", str(c, "id"), "productId", str(c, "productId"),
                    "wapCover", map(Store.covers(c).get(1)).get("imageUrl"), "monthlyType", str(c, "monthlyType"),
                    "chargePeriod", str(c, "chargePeriod"), "layout", "1,4", "orderStatus", uid != null && st.subscribed(uid, str(c, "id")) ? "1" : "0",
                    "description", str(c, "text"));
            if (c.containsKey("activity")) j.put("salesActivityInfo", Store.activityJson(c));
            out.add(j);
        }
        return with(ok(), "totalCount", all.size(), "pageCount", 1, "monthCatalogList", out);
    }

    private Map<String, Object> packagesOfCourse(String courseId, String uid) {
        if (course(courseId) == null) return err("32003", "课程不存在");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : packages())
            if (st.packageCourses(c).contains(courseId)) out.add(with(st.catalogJson(c, 0, uid), "description", str(c, "text")));
        return with(ok(), "catalogList", out);
    }

    /** What an order or trade is for: a course or a package; null when the id is unknown. */
    private Map<String, Object> goods(String id) {
        Map<String, Object> c = course(id);
        if (c != null) return obj("id", id, "kind", "course", "name", str(c, "name"), "fee", num(c, "real", Store.fee(c)), "productId", "C" + id);
        Map<String, Object> p = st.catalogs.get(id);
        if (st.isPackage(p)) return obj("id", id, "kind", "package", "name", str(p, "name"), "fee", num(p, "realFee", 0), "productId", str(p, "productId"));
        return null;
    }

    private boolean owned(String uid, Map<String, Object> g) {
        return "course".equals(g.get("kind")) ? st.owns(uid, str(g, "id")) : st.subscribed(uid, str(g, "id"));
    }

    private Map<String, Object> newPending(String prefix, String uid, Map<String, Object> g, String way) {
        String no = prefix + Store.now().replaceAll("\\D", "") + st.seq.incrementAndGet();
        Map<String, Object> t = obj("no", no, "user", uid, "goods", str(g, "id"), "subject", str(g, "name"), "fee", g.get("fee"),
                "paymentWay", way, "state", "1", "time", Store.now());
        st.pending.put(no, t);
        return t;
    }

    private Map<String, Object> orderAnswer(Map<String, Object> t, Map<String, Object> g) {
        Map<String, Object> info = obj("orderNo", str(t, "no"), "orderFee", str(t, "fee"), "description", str(g, "name"),
                "vasType", "course".equals(g.get("kind")) ? "1" : "2", "saleType", "course".equals(g.get("kind")) ? "0" : "1",
                "contentId", str(g, "id"), "cpID", "CP0001", "mcpId", "", "prefix", "HE", "spCode", "698039",
                "spServCode", "SV" + str(g, "productId"), "productID", str(g, "productId"));
        return with(ok(), "orderInfo", info, "Cpparam", "orderNo=" + str(t, "no"));
    }

    private Map<String, Object> submitOrder(String uid, Map<String, Object> b) {
        String id = str(b, "contentId").isEmpty() ? str(b, "catalogId") : str(b, "contentId");
        Map<String, Object> g = goods(id);
        if (g == null) return err("32003", "订购内容不存在: " + id);
        if (owned(uid, g)) return err("32019", "已订购，无需重复订购");
        if (num(g, "fee", 0) <= 0) return err("32017", "免费内容无需订购");
        return orderAnswer(newPending("O", uid, g, "SDK"), g);
    }

    private Map<String, Object> submitMonthOrder(String uid, Map<String, Object> b) {
        Map<String, Object> g = goods(str(b, "catalogId"));
        if (g == null || !"package".equals(g.get("kind"))) return err("32003", "包月产品不存在: " + str(b, "catalogId"));
        if (owned(uid, g)) return err("32019", "已订购该包月");
        return orderAnswer(newPending("O", uid, g, "SDK"), g);
    }

    private Map<String, Object> tradeInfo(String uid, Map<String, Object> b) {
        Map<String, Object> g = goods(str(b, "contentId"));
        if (g == null) return err("32003", "订购内容不存在: " + str(b, "contentId"));
        if (owned(uid, g)) return err("32019", "已订购，无需重复订购");
        Map<String, Object> t = newPending("T", uid, g, str(b, "paymentWay"));
        String orderInfo = "tradeNo=" + str(t, "no") + "&subject=" + str(g, "name") + "&amount=" + str(t, "fee");
        return with(ok(), "tradeInfo", obj("time", str(t, "no").substring(1, 15), "tradeNo", str(t, "no"), "orderInfo", orderInfo,
                "paymentWay", str(b, "paymentWay"), "webpagePayUrl", Store.BASE + "/qr/pay?trade=" + str(t, "no"), "userId", uid));
    }

    /** WeChat / Alipay QR: type 1 is a course (objectId = contentId), 2 a package. */
    private Map<String, Object> payQr(String uid, Map<String, Object> b, String way) {
        Map<String, Object> g = goods(str(b, "objectId"));
        if (g == null) return err("32003", "订购内容不存在: " + str(b, "objectId"));
        if (owned(uid, g)) return err("32019", "已订购，无需重复订购");
        Map<String, Object> t = newPending("T", uid, g, way);
        String link = Store.BASE + "/qr/pay?trade=" + str(t, "no");
        return with(ok(), "tradeNo", str(t, "no"), "qrCodeImage", Base64.getEncoder().encodeToString(Qr.png(link)), "qrCodeUrl", link);
    }

    /** Trades and orders stay unpaid here: tradeResult 1 (2 would be paid). */
    private Map<String, Object> tradeResult(String uid, String no) {
        Map<String, Object> t = st.pending.get(no);
        if (t == null || !uid.equals(str(t, "user"))) return err("32020", "交易不存在: " + no);
        return with(ok(), "tradeNo", no, "tradeResult", str(t, "state"), "tradeMsg", "待支付");
    }

    private Map<String, Object> unsubscribe(String uid, Map<String, Object> b) {
        for (Map<String, Object> p : packages()) {
            if (!str(p, "productId").equals(str(b, "productId")) && !str(p, "id").equals(str(b, "spearId"))) continue;
            if (!st.subscribed(uid, str(p, "id"))) break;
            Map<String, Object> out = with(ok(), "resultCode", "200");
            out.put("orderInfo", obj("orderId", "U" + st.seq.incrementAndGet(), "fee", str(p, "realFee"), "spCode", "698039",
                    "spServCode", "SV" + str(p, "productId"), "productID", str(p, "productId"), "contentId", str(p, "id")));
            return out;
        }
        return with(err("25904", "包月已退订或未订购"), "resultCode", "25904");
    }

    private Map<String, Object> subscriptions(Map<String, Object> u, Map<String, Object> b) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : st.subscriptions) {
            Map<String, Object> p = st.catalogs.get(str(s, "package"));
            if (!str(u, "id").equals(str(s, "user")) || p == null) continue;
            boolean active = st.subscribed(str(u, "id"), str(p, "id"));
            out.add(obj("monthName", str(p, "name").replace("OTT", ""), "type", "1", "status", active ? "1" : "0",
                    "catlogId", str(p, "id"), "expireTime", str(s, "expire"), "activityId", "", "activityName", "", "activityFee", "",
                    "paymsisdn", str(u, "payMsisdn").isEmpty() ? str(u, "msisdn") : str(u, "payMsisdn"), "productId", str(p, "productId"),
                    "subscribedate", str(s, "date"), "unsubscribedate", "", "monthlytype", str(p, "monthlyType"),
                    "infofee", str(p, "realFee"), "monthImg", "/file/package/" + str(p, "id") + "_300x200.jpg"));
        }
        List<Object> page = Store.page(out, num(b, "start", 1), num(b, "count", 0));
        return with(ok(), "totalCount", out.size(), "pageCount", 1, "monthSubscribeList", page);
    }

    private Map<String, Object> consumeRecords(Map<String, Object> u, Map<String, Object> b) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : st.paidOrders) {
            Map<String, Object> c = course(str(o, "content"));
            if (!str(u, "id").equals(str(o, "user")) || c == null) continue;
            out.add(obj("nid", str(o, "content"), "orderNo", str(o, "orderNo"), "state", "1", "supportType", "1", "chargeMode", "2",
                    "payMsisdn", str(u, "payMsisdn").isEmpty() ? str(u, "msisdn") : str(u, "payMsisdn"), "contentId", str(c, "id"),
                    "contentName", str(c, "name"), "volumeId", "", "chapterId", "", "chapterName", "", "orderFee", str(o, "fee"),
                    "channel", "OTT", "time", str(o, "time"), "validTime", str(o, "valid"), "userId", str(u, "id")));
        }
        return with(ok(), "totalCount", out.size(), "pageCount", 1, "orderInfoList", Store.page(out, num(b, "start", 1), num(b, "count", 0)));
    }

    // ---------------------------------------------------------------- favourites and the user

    private Map<String, Object> addFavorite(String uid, String id) {
        if (course(id) == null) return err("32003", "课程不存在");
        LinkedHashSet<String> set = st.favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (!set.add(id)) return err("25701", "已收藏");
        return ok();
    }

    private Map<String, Object> deleteFavorite(String uid, String ids) {
        LinkedHashSet<String> set = st.favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        int n = 0;
        for (String id : ids.split(",")) if (set.remove(id.trim())) n++;
        return n == 0 ? err("25702", "未收藏该课程") : with(ok(), "deleted", n);
    }

    /** Favourites, newest first. */
    private Map<String, Object> favorites(String uid, Map<String, Object> b) {
        List<String> ids = new ArrayList<>(st.favorites.getOrDefault(uid, new LinkedHashSet<>()));
        Collections.reverse(ids);
        return courseListAnswer(ids, b, uid);
    }

    private Map<String, Object> bindPhone(Map<String, Object> u, Map<String, Object> b) {
        String phone = str(b, "payMsisdn");
        if (!phone(phone)) return err("20020", "手机号格式不正确");
        if (!Store.verifyCode(phone).equals(str(b, "verifyCode"))) return err("20022", "验证码错误");
        u.put("payMsisdn", phone);
        return ok();
    }

    private Map<String, Object> unbindPhone(Map<String, Object> u) {
        if (str(u, "payMsisdn").isEmpty()) return err("20023", "未绑定支付手机号");
        u.put("payMsisdn", "");
        return ok();
    }

    /** Saves the school choice; the answer also carries resultCode on top, which ResultInfo reads. */
    private Map<String, Object> updateUser(Map<String, Object> u, Map<String, Object> b) {
        for (String k : new String[]{"provinceId", "cityId", "gradeId", "schoolPhaseId"}) if (b.containsKey(k)) u.put(k, str(b, k));
        return with(ok(), "resultCode", "200", "resultMsg", "成功", "userInfo", st.userJson(u));
    }
}
