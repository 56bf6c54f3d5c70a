// Stands in for the app's backend: the answers of every endpoint, computed from stubs/data/books.json and in-memory state.
package com.milavel.north.stub;

import com.milavel.north.stub.StubServer.Req;
import com.milavel.north.stub.StubServer.Resp;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Backend {
    static final String OK = "200", FAIL = "400";
    final JSONObject data;
    final List<JSONObject> books = new ArrayList<>(), comments = new ArrayList<>(), orders = new ArrayList<>(), logs = new ArrayList<>();
    final Map<String, LinkedHashSet<String>> shelves = new HashMap<>();
    final Map<String, Long> firstSeen = new HashMap<>();
    final Map<String, String> logins = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, JSONObject> users = new HashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final Site site = new Site(this);

    Backend(String file) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        books.addAll(list(data.getJSONArray("books")));
        comments.addAll(list(data.getJSONArray("comments")));
        users.put("guest", user("guest", "游客"));
    }

    synchronized Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/site/")) {
            return site.page(r);
        }
        if (p.equals("/app/finishDirectory")) {
            return site.catalogue(r);
        }
        String[] seg = p.substring(1).split("/");
        String last = seg[seg.length - 1];
        switch (p) {
            case "/app/appupdate": return appUpdate(r);
            case "/app/bookshelf": {
                String dev = r.p("phone_code");
                firstSeen.putIfAbsent(dev, System.currentTimeMillis());
                JSONArray list = new JSONArray();
                for (String aid : shelf(dev)) {
                    JSONObject b = book(aid);
                    list.put(info(b, sources(b).get(0), r.host));
                }
                return ok(new JSONObject().put("createtime", String.valueOf(firstSeen.get(dev))).put("list", list));
            }
            case "/app/refreshBookshelf": {
                JSONArray asked = new JSONArray(r.p("data").isEmpty() ? "[]" : r.p("data")), out = new JSONArray();
                for (JSONObject a : list(asked)) {
                    JSONObject b = find(a.optString("title"), a.optString("author"));
                    if (b != null) {
                        out.put(new JSONObject().put("title", b.getString("title")).put("author", b.getString("author"))
                                .put("update_time", b.getString("time")).put("update_title", lastTitle(b, b.getJSONArray("ch").length())));
                    }
                }
                return ok(out);
            }
            case "/app/usershelfupdate": {
                LinkedHashSet<String> shelf = shelf(r.p("phone_code"));
                for (String aid : r.p("aids").split(",")) {
                    if ("del".equals(r.p("type"))) {
                        shelf.remove(aid.trim());
                    } else if ("add".equals(r.p("type")) && book(aid.trim()) != null) {
                        shelf.add(aid.trim());
                    }
                }
                return ok(new JSONArray(shelf));
            }
            case "/app/txtinfo": {
                String title = r.p("title");
                JSONObject b = title.isEmpty() || "null".equals(title) ? byStat(books, 0).get(0) : find(title, r.p("author"));
                if (b == null) {
                    return fail("没有找到这本书");
                }
                JSONArray top = new JSONArray();
                for (JSONObject o : byStat(books, 0)) {
                    if (o != b && top.length() < 6) {
                        top.put(new JSONObject().put("icon", cover(o, r.host)).put("title", o.getString("title")).put("author", o.getString("author")));
                    }
                }
                return ok(new JSONObject().put("info", info(b, sources(b).get(0), r.host)).put("toplist", top));
            }
            case "/app/txtweb": {
                JSONObject b = find(r.p("title"), r.p("author"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject src : b == null ? new ArrayList<JSONObject>() : sources(b)) {
                    int n = count(b, src);
                    out.add(info(b, src, r.host).put("is_new", n == b.getJSONArray("ch").length() ? 1 : 0).put("count_chapter", String.valueOf(n)));
                }
                return ok(page(out, r.p("page"), "20"));
            }
            case "/app/bookhot": {
                JSONArray out = new JSONArray();
                for (JSONObject b : byStat(books, 0)) {
                    out.put(new JSONObject().put("txt_id", b.getString("id")).put("sourceName", siteOf(sources(b).get(0)).getString("name"))
                            .put("pictureUrl", cover(b, r.host)).put("authorName", b.getString("author")).put("bookName", b.getString("title")));
                }
                return ok(out);
            }
            case "/xs/txtsearch": {
                List<JSONObject> out = new ArrayList<>();
                String kw = r.p("title");
                for (JSONObject b : books) {
                    if (!kw.isEmpty() && (b.getString("title").contains(kw) || b.getString("author").contains(kw))) {
                        out.add(info(b, sources(b).get(0), r.host));
                    }
                }
                return ok(page(out, r.p("page"), "10"));
            }
            case "/app/getSelectedList": {
                JSONArray out = new JSONArray();
                for (JSONObject g : list(data.getJSONArray("groups"))) {
                    if (g.getString("sex").equals(r.p("sex"))) {
                        out.put(new JSONObject().put("id", g.getString("id")).put("name", g.getString("name")).put("data", new JSONArray(cardList(booksOf(g.getString("id"), ""), r.host))));
                    }
                }
                return ok(out);
            }
            case "/app/getTxtGroup": return ok(rows("1".equals(r.p("type")) ? "groups" : "categories", r.p("sex")));
            case "/app/getBookList":
            case "/app/getPureloveList":
            case "/app/txtrank":
                return ok(page(cardList(booksOf(r.p("group_id"), p.contains("Purelove") ? "3" : r.p("sex")), r.host), r.p("page"), "10"));
            case "/app/txtgroup": return ok(rows("groups", ""));
            case "/app/savelog":
            case "/app/showadslog":
            case "/app/advRecord":
                logs.add(new JSONObject(r.params).put("path", p).put("time", System.currentTimeMillis()));
                return ok(new JSONObject());
            case "/ad/list": {
                JSONArray out = new JSONArray();
                for (JSONObject b : byStat(books, 0).subList(0, 3)) {
                    out.put(new JSONObject().put("imgUrl", cover(b, r.host)).put("bookId", b.getString("id")).put("title", b.getString("title")));
                }
                return ok(out);
            }
            case "/resource/footprint/list":
            case "/user/consumeHistory":
                return ok(new JSONArray());
            case "/resource/bookshelf/recommend": return ok(pageNum(recs(byStat(books, -1), r.host), r));
            case "/resource/home/freeBook": {
                List<JSONObject> free = new ArrayList<>();
                for (JSONObject b : books) {
                    if (b.optBoolean("free")) {
                        free.add(b);
                    }
                }
                return ok(pageNum(recs(free, r.host), r));
            }
            case "/resource/home/hotSearch": return ok(pageNum(recs(byStat(books, 0), r.host), r));
            case "/resource/home/newBook": return ok(pageNum(recs(byStat(books, -2), r.host), r));
            case "/user/wx/login": return login("wx:" + r.p("code"), r.p("code"), "微信书友");
            case "/user/mobile/verify":
                return r.p("mobile").matches("1\\d{10}") ? login("m:" + r.p("mobile"), "1", masked(r.p("mobile"))) : fail("手机号格式不正确");
            case "/user/mobile/login":
                return r.p("smsCode").isEmpty() ? fail("验证码错误") : login("m:" + r.p("mobile"), r.p("mobile"), masked(r.p("mobile")));
            case "/user/device/login": return login("d:" + r.p("deviceCode"), r.p("deviceCode"), "游客");
            case "/user/userInfo": return ok(userOf(r));
            case "/pay/productList": return ok(data.getJSONArray("gold"));
            case "/pay/month/productList": return ok(data.getJSONArray("cards"));
            case "/pay/createOrder": return createOrder(r);
            case "/pay/monthHistory": {
                List<JSONObject> paid = new ArrayList<>();
                for (JSONObject o : orders) {
                    if (o.getString("userId").equals(userOf(r).getString("userId")) && "1".equals(o.getString("status"))) {
                        paid.add(o);
                    }
                }
                return ok(pageNum(paid, r));
            }
        }
        if (p.matches("/resource/(boy|girl)/(recommend|newBook|ranking)")) {
            int stat = last.equals("recommend") ? -1 : last.equals("newBook") ? -2 : 0;
            return ok(pageNum(recs(byStat(bySex(seg[1]), stat), r.host), r));
        }
        if (p.matches("/resource/rangking/(boy|girl)/(hotSearch|click|buy|fav)")) {
            return ok(pageNum(recs(byStat(bySex(seg[2]), Arrays.asList("hotSearch", "click", "buy", "fav").indexOf(last)), r.host), r));
        }
        if (p.matches("/resource/library/types/(boy|girl)")) {
            JSONArray out = new JSONArray();
            for (JSONObject c : list(data.getJSONArray("categories"))) {
                if (c.getString("sex").equals(last.equals("boy") ? "1" : "2")) {
                    out.put(new JSONObject().put("name", c.getString("name")).put("packId", c.getString("id")));
                }
            }
            return ok(out);
        }
        if (p.startsWith("/resource/pack/")) {
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject b : booksOf(last, "")) {
                if (!r.p("isFinished").matches("[12]") || b.getString("finished").equals(r.p("isFinished"))) {
                    in.add(b);
                }
            }
            return ok(pageNum(recs(in, r.host), r));
        }
        if (p.startsWith("/resource/detail/recommend/")) {
            JSONObject b = book(last);
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject o : byStat(b == null ? books : bySex(sexOf(b)), 0)) {
                if (o != b) {
                    in.add(o);
                }
            }
            return ok(pageNum(recs(in, r.host), r));
        }
        if (p.startsWith("/comment/")) {
            return comment(r, seg, last);
        }
        return envelope(404, FAIL, "没有这个接口：" + p, null);
    }

    /** The suggestion service (port 5488): names of books and authors that contain the typed text. */
    synchronized Resp suggest(Req r) throws Exception {
        String kw = r.p("param");
        Set<String> seen = new HashSet<>();
        JSONArray out = new JSONArray();
        for (JSONObject b : byStat(books, 0)) {
            for (String k : new String[]{"title", "author"}) {
                if (!kw.isEmpty() && b.getString(k).contains(kw) && seen.add(k + b.getString(k))) {
                    out.put(new JSONObject().put("name", b.getString(k)).put("author", k.equals("author") ? "1" : "0"));
                }
            }
        }
        return ok(out);
    }

    private Resp appUpdate(Req r) throws Exception {
        JSONObject v = data.getJSONObject("version"), d = new JSONObject().put("newsdate", data.getString("newsdate"));
        if (r.p("version").isEmpty()) {
            return ok(d);
        }
        if (compareVersions(r.p("version"), v.getString("versionName")) >= 0) {
            return envelope(200, FAIL, "当前已经是最新版本", d);
        }
        return ok(d.put("url", "http://" + r.host + v.getString("url")).put("desc", v.getString("desc")).put("status", v.getString("status"))
                .put("size", v.getString("size")).put("versionName", v.getString("versionName")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Resp comment(Req r, String[] seg, String last) throws Exception {
        JSONObject me = userOf(r);
        String uid = me.getString("userId");
        if (seg.length == 3 && seg[1].equals("list")) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : comments) {
                if (r.p("parentId").isEmpty() ? c.getString("book").equals(last) && c.getString("parent").isEmpty() : c.getString("parent").equals(r.p("parentId"))) {
                    out.add(0, view(c, uid));
                }
            }
            return ok(pageNum(out, r));
        }
        if (seg.length == 3 && seg[1].equals("add")) {
            if (r.p("content").isEmpty()) {
                return fail("评论内容不能为空");
            }
            JSONObject parent = first(comments, "id", r.p("commentId"));
            JSONObject c = new JSONObject().put("id", String.valueOf(comments.size() + 1)).put("book", parent == null ? last : parent.getString("book"))
                    .put("user", me.getString("nickName")).put("userId", uid).put("content", r.p("content"))
                    .put("time", String.valueOf(System.currentTimeMillis())).put("approval", 0).put("parent", parent == null ? "" : parent.getString("id"));
            comments.add(c);
            return ok(view(c, uid));
        }
        JSONObject c = first(comments, "id", last);
        if (c == null) {
            return fail("评论不存在");
        }
        if (seg.length == 3 && seg[1].equals("approve")) {
            if (!liked(c).add(uid)) {
                return fail("您已点赞");
            }
            c.put("approval", c.getInt("approval") + 1);
        }
        return ok(view(c, uid));
    }

    private JSONObject view(JSONObject c, String uid) throws Exception {
        int replies = 0;
        for (JSONObject o : comments) {
            replies += o.getString("parent").equals(c.getString("id")) ? 1 : 0;
        }
        boolean mine = liked(c).contains(uid);
        return new JSONObject().put("id", c.getString("id")).put("content", c.getString("content")).put("createTime", c.getString("time"))
                .put("user", new JSONObject().put("userId", c.optString("userId")).put("nickName", c.getString("user")).put("headimgurl", ""))
                .put("approval", c.getInt("approval")).put("approve", mine).put("replyCount", replies)
                .put("parentId", c.getString("parent"));
    }

    private Set<String> liked(JSONObject c) {
        return likes.computeIfAbsent(c.optString("id"), k -> new HashSet<>());
    }

    private Resp login(String key, String given, String nick) throws Exception {
        if (given.isEmpty()) {
            return fail("登录信息不完整");
        }
        String uid = logins.get(key);
        if (uid == null) {
            uid = String.valueOf(10000 + users.size());
            logins.put(key, uid);
            users.put(uid, user(uid, nick));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return ok(new JSONObject().put("token", token).put("userId", uid));
    }

    private JSONObject userOf(Req r) {
        String t = r.header("token", r.header("authorization", r.p("token"))).replace("Bearer ", "");
        String uid = tokens.get(t);
        return users.get(uid == null ? "guest" : uid);
    }

    private static JSONObject user(String id, String nick) throws Exception {
        return new JSONObject().put("userId", id).put("nickName", nick).put("headimgurl", "").put("balance", 0)
                .put("autoSubscribe", 0).put("monthCardDays", "0").put("monthCardTime", "");
    }

    private static String masked(String mobile) {
        return "书友" + mobile.substring(Math.max(0, mobile.length() - 4));
    }

    /** Creates the order; there is no payment behind the stand-in, so the order stays unpaid. */
    private Resp createOrder(Req r) throws Exception {
        for (JSONObject prod : list(data.getJSONArray("gold"), data.getJSONArray("cards"))) {
            if (prod.getString("productId").equals(r.p("productId"))) {
                String id = "NO" + System.currentTimeMillis() + orders.size();
                JSONObject o = new JSONObject().put("orderId", id).put("userId", userOf(r).getString("userId")).put("productId", r.p("productId"))
                        .put("amount", prod.getString("account")).put("status", "0").put("appid", "").put("partnerid", "")
                        .put("prepayid", "stub-" + id).put("packageValue", "Sign=WXPay").put("noncestr", id).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "");
                orders.add(o);
                return ok(o);
            }
        }
        return fail("商品不存在");
    }

    // ---- books ----

    static JSONObject first(List<JSONObject> in, String key, String value) {
        for (JSONObject o : in) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    JSONObject book(String id) {
        return first(books, "id", id);
    }

    JSONObject find(String title, String author) throws Exception {
        for (JSONObject b : books) {
            if (b.getString("title").equals(title) && (author.isEmpty() || "null".equals(author) || b.getString("author").equals(author))) {
                return b;
            }
        }
        return null;
    }

    List<JSONObject> sources(JSONObject b) throws Exception {
        return list(b.getJSONArray("sources"));
    }

    JSONObject siteOf(JSONObject src) throws Exception {
        return first(list(data.getJSONArray("sites")), "web_id", src.getString("web"));
    }

    int count(JSONObject b, JSONObject src) throws Exception {
        return b.getJSONArray("ch").length() - src.optInt("lag");
    }

    String lastTitle(JSONObject b, int n) throws Exception {
        return b.getJSONArray("ch").getJSONArray(n - 1).getString(0);
    }

    String time(JSONObject b, JSONObject src) throws Exception {
        return String.valueOf(Long.parseLong(b.getString("time")) - src.optInt("lag") * 86400000L);
    }

    private JSONObject category(JSONObject b) throws Exception {
        return first(list(data.getJSONArray("categories")), "id", b.getString("cat"));
    }

    private String sexOf(JSONObject b) throws Exception {
        return category(b).getString("sex");
    }

    static String cover(JSONObject b, String host) throws Exception {
        return "http://" + host + "/site/cover/" + b.getString("id") + ".png";
    }

    /** An InfoBean: the book as read from one source, with that site's URL patterns and selectors. */
    JSONObject info(JSONObject b, JSONObject src, String host) throws Exception {
        JSONObject s = siteOf(src);
        String t = time(b, src), pc = "http://" + host + "/site/" + s.getString("path"), lastCh = count(b, src) > 0 ? lastTitle(b, count(b, src)) : "";
        return new JSONObject().put("id", Long.parseLong(b.getString("id"))).put("aid", b.getString("id")).put("txt_id", b.getString("id"))
                .put("bookID", src.getString("bid")).put("kindID", src.getString("kid")).put("web_id", s.getString("web_id"))
                .put("sourceName", s.getString("name")).put("bookName", b.getString("title")).put("authorName", b.getString("author"))
                .put("pictureUrl", cover(b, host)).put("presentation", b.getString("intro")).put("lable", category(b).getString("name"))
                .put("star", b.getString("star")).put("domainPc", pc).put("domainWap", pc + "/m")
                .put("pcBookUrlReg", "/[kid]/[bid]/").put("pcChapterUrlReg", "/[kid]/[bid]/[cid].html")
                .put("wapBookUrlReg", "/[kid]/[bid]/").put("wapChapterUrlReg", "/[kid]/[bid]/[cid].html")
                .put("listChapterReg", s.getString("list")).put("chapterContentReg", s.getString("content"))
                .put("chapter", lastCh).put("update_title", lastCh).put("update_time", t).put("createTime", t).put("comment", t)
                .put("update_status", "1".equals(b.getString("finished")) ? "完结" : "连载").put("recommendBooks", "0").put("pageNumber", 0).put("frist", "");
    }

    /** List cards (GroupVo, GroupVo1, ChooseVo.DataBean). */
    private List<JSONObject> cardList(List<JSONObject> in, String host) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : in) {
            out.add(new JSONObject().put("id", b.getString("id")).put("title", b.getString("title")).put("author", b.getString("author"))
                    .put("img", cover(b, host)).put("content", b.getString("intro")));
        }
        return out;
    }

    /** Ranking groups or categories of one sex ("" = all) as {id, name, type}. */
    private JSONArray rows(String kind, String sex) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject g : list(data.getJSONArray(kind))) {
            if (sex.isEmpty() || g.getString("sex").equals(sex)) {
                out.put(new JSONObject().put("id", g.getString("id")).put("name", g.getString("name")).put("type", g.getString("type")));
            }
        }
        return out;
    }

    /** Recommend items of the /resource family. */
    private List<JSONObject> recs(List<JSONObject> in, String host) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : in) {
            out.add(new JSONObject().put("id", b.getString("id")).put("coverImg", cover(b, host)).put("name", b.getString("title"))
                    .put("authorName", b.getString("author")).put("ccomment", b.getString("intro")).put("isFinished", b.getString("finished"))
                    .put("words", b.getString("words")).put("limittime", b.optBoolean("free") ? freeSeconds() : 0));
        }
        return out;
    }

    /** Seconds left of the free-reading period, which ends at the close of the third day from today (UTC). */
    private static int freeSeconds() {
        long now = System.currentTimeMillis();
        return (int) (((now / 86400000L + 3) * 86400000L - now) / 1000);
    }

    /** Books of a ranking group, else of a category, else of a sex ("" = all). */
    private List<JSONObject> booksOf(String groupId, String sex) throws Exception {
        for (JSONObject g : list(data.getJSONArray("groups"))) {
            if (g.getString("id").equals(groupId)) {
                List<JSONObject> out = new ArrayList<>();
                for (int i = 0; i < g.getJSONArray("books").length(); i++) {
                    out.add(book(g.getJSONArray("books").getString(i)));
                }
                return out;
            }
        }
        boolean isCategory = first(list(data.getJSONArray("categories")), "id", groupId) != null;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books) {
            if (isCategory ? groupId.equals(b.getString("cat")) : sex.isEmpty() || sex.equals(sexOf(b))) {
                out.add(b);
            }
        }
        return out;
    }

    private List<JSONObject> bySex(String sex) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books) {
            if (sexOf(b).equals(sex.equals("boy") ? "1" : sex.equals("girl") ? "2" : sex)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Sorted copy, highest first: by stats[k] (0 hot, 1 click, 2 buy, 3 fav), -1 by star, -2 by update time. */
    private static List<JSONObject> byStat(List<JSONObject> in, final int k) {
        List<JSONObject> out = new ArrayList<>(in);
        Collections.sort(out, Comparator.comparingDouble((JSONObject b) -> k >= 0 ? b.optJSONArray("stats").optDouble(k)
                : k == -1 ? b.optDouble("star") : b.optDouble("time")).reversed());
        return out;
    }

    private LinkedHashSet<String> shelf(String device) {
        return shelves.computeIfAbsent(device, k -> new LinkedHashSet<>());
    }

    // ---- envelope and paging ----

    static JSONArray page(List<JSONObject> in, String page, String size) {
        int n = Math.max(1, num(size)), from = (Math.max(1, num(page)) - 1) * n;
        return new JSONArray(from >= in.size() ? new ArrayList<JSONObject>() : in.subList(from, Math.min(in.size(), from + n)));
    }

    static JSONArray pageNum(List<JSONObject> in, Req r) {
        return page(in, r.p("pageNum"), r.p("pageSize").isEmpty() ? "20" : r.p("pageSize"));
    }

    static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d.length() > 9 ? d.substring(0, 9) : d);
    }

    static List<JSONObject> list(JSONArray... arrays) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONArray a : arrays) {
            for (int i = 0; i < a.length(); i++) {
                out.add(a.optJSONObject(i));
            }
        }
        return out;
    }

    static Resp ok(Object data) throws Exception {
        return envelope(200, OK, "", data);
    }

    static Resp fail(String msg) throws Exception {
        return envelope(200, FAIL, msg, null);
    }

    static Resp envelope(int http, String code, String msg, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("statusCode", code).put("errorDesc", msg).put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception ignored) {
            // keys and values are always valid
        }
        return new Resp(http, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
