// Stand-in for the app's server: the community API (api.php?action=…) with real in-memory state, on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One HTTP server: /api/app/api.php answers the actions, /uploads/ and /assets/ serve stored files,
 * /post.php?id=N shows one post as a plain HTML page.
 * Every action runs under one lock on the state below; replies use the envelope {code, message, msg, data}.
 */
public class StandInServer {
    static final Gson G = new Gson();
    static final ZoneId TZ = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(TZ);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(TZ);
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm").withZone(TZ);
    static final Pattern IMG = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']|\\[img\\](.+?)\\[/img\\]", Pattern.CASE_INSENSITIVE);
    static final Pattern VIDEO = Pattern.compile("<video[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    static final Pattern TOPIC = Pattern.compile("#([^#\\s<>]{1,20})#");
    static final Pattern MENTION = Pattern.compile("@([^\\s@：:，,]{1,20})");
    static final int CIRCLE_CAT = 3, SIGN_POINTS = 5, FAKA_COST = 2, VIP_DAILY = 20, SVIP_DAILY = 30;

    // ---- state ----
    static class U { int id, gender, points, exp, vip, admin, privacyDm = 1, privacyOnline = 1, privacyFollows = 1, privacyProfile = 1;
        String username, password, nickname = "", avatar = "", cover = "", bio = "", location = "", ip = "", email = "", signDay = "";
        long vipExpire, created, active; }
    static class P { int id, author, cat, circle, pointsReq, commentReq, priv, status = 1, views;
        String title = "", content = "", fileUrl = "", hidden = "", location = ""; long created, updated, replied; boolean edited;
        Set<String> topics = new LinkedHashSet<>(); Set<Integer> likes = new HashSet<>(), favs = new HashSet<>(), unlocked = new HashSet<>(); }
    static class C { int id, post, author, parent, replyUser, top; String content = "", location = ""; long created;
        Set<Integer> likes = new HashSet<>(), dislikes = new HashSet<>(); JsonArray mentions = new JsonArray(); }
    static class M { int id, from, to, postId, circleId, shareUser, quoteId; String content = "", quoteText = ""; long created; boolean read;
        JsonObject log; Set<Integer> deletedFor = new HashSet<>(); }
    static class N { int id, to, from, postId, commentId; String type, content; long created; boolean read; }
    static class Conv { boolean pinned, muted, blocked; int hideAfter, clearAfter; }
    static class Cat { int id, parent; String title, desc; Cat(int id, int parent, String title, String desc) { this.id = id; this.parent = parent; this.title = title; this.desc = desc; } }
    static class Circle { int id; String name, desc, icon, cover; Circle(int id, String name, String desc) { this.id = id; this.name = name; this.desc = desc; icon = "/uploads/circle-icon-" + id + ".png"; cover = "/uploads/circle-cover-" + id + ".png"; } }
    static class Item { int id, cat, points, stock, max; boolean unlimited; String type, title, subtitle, desc, act = "";
        Item(int id, int cat, String type, String title, String subtitle, int points, int stock, int max, String desc) {
            this.id = id; this.cat = cat; this.type = type; this.title = title; this.subtitle = subtitle; this.points = points;
            this.stock = stock; this.unlimited = stock < 0; this.max = max; this.desc = desc; } }
    static class Order { int id, user, item, points; String no, code = "", status, name = "", phone = "", addr = ""; long time; boolean hidden; }
    static class Fail extends RuntimeException { final int code; Fail(int code, String msg) { super(msg); this.code = code; } }
    static class Req { Map<String, String> p = new HashMap<>(); byte[] file; String fileName = "", token = "", msg = "操作成功"; U me;
        String s(String k) { return p.getOrDefault(k, "").trim(); }
        int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } } }

    final Map<Integer, U> users = new LinkedHashMap<>();
    final Map<Integer, P> posts = new LinkedHashMap<>();
    final Map<Integer, C> comments = new LinkedHashMap<>();
    final Map<Integer, M> messages = new LinkedHashMap<>();
    final List<N> notices = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Set<String> follows = new HashSet<>();                 // "a>b": a follows b
    final Map<String, Conv> convs = new HashMap<>();             // "me>peer"
    final Map<Integer, List<JsonObject>> pointsLog = new HashMap<>();
    final Map<String, Integer> dailyUnlocks = new HashMap<>();   // "uid@day"
    final Map<String, String> codes = new HashMap<>();           // email codes sent
    final Map<String, Integer> searches = new HashMap<>();
    final Set<String> qrUsed = new HashSet<>();
    final List<JsonObject> reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<Integer, List<JsonObject>> faka = new HashMap<>();
    final Map<Integer, Cat> cats = new LinkedHashMap<>();
    final Map<Integer, Circle> circles = new LinkedHashMap<>();
    final Map<Integer, Item> items = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<Integer, JsonObject> materials = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> materialFavs = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final JsonArray faqs = new JsonArray();
    final SecureRandom rnd = new SecureRandom();
    int seq = 100;
    HttpServer http;
    String base;

    // ---- start / stop ----
    public static StandInServer start() { return start(0); }

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.seed();
        s.http.start();
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** For tests: the last email code sent to [email], as a mailbox would show it. */
    public synchronized String mailbox(String email) { return codes.get(email); }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }


    // ---- seed: what the app cannot create itself ----
    void seed() {
        int[] colors = {0x4F7BD9, 0xE07A5F, 0x3D9970, 0x9B59B6, 0xF2A541, 0x17A2B8};
        for (int i = 0; i < colors.length; i++) files.put("/uploads/avatar-" + i + ".png", png(96, 96, colors[i]));
        for (int i = 0; i < colors.length; i++) files.put("/uploads/cover-" + i + ".png", png(720, 360, colors[(i + 2) % colors.length]));
        files.put("/assets/touxiang.png", files.get("/uploads/avatar-0.png"));
        files.put("/uploads/logo.png", png(128, 128, 0x1F4FB8));
        files.put("/uploads/qr-wechat.png", png(256, 256, 0x07C160));
        files.put("/uploads/qr-official.png", png(256, 256, 0x2B2B2B));
        U off = newUser(0, "official", null, "口袋社区官方");
        off.avatar = "/uploads/logo.png"; off.bio = "口袋社区官方账号";
        newUser(1, "admin", "admin123", "管理员").admin = 1;
        cats.put(1, new Cat(1, 0, "素材资源", "图片、视频与设计素材分享"));
        cats.put(11, new Cat(11, 1, "图片素材", "高清图片与插画"));
        cats.put(12, new Cat(12, 1, "视频素材", "视频片段与特效"));
        cats.put(2, new Cat(2, 0, "技术交流", "建站与开发经验交流"));
        cats.put(21, new Cat(21, 2, "建站教程", "从零开始的建站教程"));
        cats.put(22, new Cat(22, 2, "问题求助", "遇到问题来这里提问"));
        cats.put(CIRCLE_CAT, new Cat(CIRCLE_CAT, 0, "圈子动态", "圈友们的日常动态"));
        circles.put(1, new Circle(1, "日常生活", "记录生活里的小事"));
        circles.put(2, new Circle(2, "摄影分享", "用镜头说话"));
        circles.put(3, new Circle(3, "建站交流", "站长们的聚集地"));
        for (Circle c : circles.values()) {
            files.put(c.icon, png(128, 128, colors[c.id]));
            files.put(c.cover, png(640, 360, colors[c.id + 2]));
        }
        items.put(1, new Item(1, 1, "card", "素材管理器授权卡", "口袋素材管理器一年授权", 50, 100, 1, "兑换后获得授权卡密，在软件授权页粘贴即可激活。"));
        items.put(2, new Item(2, 1, "card", "AN 插件月卡", "口袋 AN 插件 30 天授权", 30, 200, 0, "兑换后获得 30 天授权卡密。"));
        items.put(3, new Item(3, 2, "physical", "社区贴纸", "口袋社区定制贴纸一套", 5, 50, 2, "填写收货地址后由管理员发货。"));
        for (Item it : items.values()) files.put("/uploads/mall-" + it.id + ".png", png(400, 400, colors[it.id + 1]));
        String[][] mats = {{"城市夜景壁纸", "0"}, {"扁平风图标包", "0"}, {"水彩插画合集", "1"}};
        for (int i = 0; i < mats.length; i++) {
            int id = i + 1;
            String img = "/uploads/material-" + id + ".png";
            files.put(img, png(600, 400, colors[(i + 3) % colors.length]));
            materials.put(id, o("id", id, "title", mats[i][0], "thumb", img, "images", List.of(img), "category_id", 1, "category_title", "图片素材",
                    "is_vip", Integer.parseInt(mats[i][1]), "is_svip", 0, "is_original", 1, "type", "image", "material_type", "file", "file_ext", "png",
                    "file_size", files.get(img).length, "downloads", 0, "view_count", 0, "top", 0, "created_at", fmt(now()), "time_text", SHORT.format(Instant.now()),
                    "description", mats[i][0] + "，可免费用于个人项目。", "file_url", img, "website_url", ""));
        }
        faqs.add(o("q", "如何获得积分？", "a", "每天在「我的」页签到可获得 " + SIGN_POINTS + " 积分，积分可用于解锁内容和兑换商品。"));
        faqs.add(o("q", "如何开通会员？", "a", "在会员中心输入购买的卡密即可开通会员。"));
        faqs.add(o("q", "忘记密码怎么办？", "a", "在登录页点击「忘记密码」，通过绑定的邮箱验证码重置。"));
    }

    U newUser(int id, String username, String password, String nickname) {
        U u = new U();
        u.id = id; u.username = username; u.password = password; u.nickname = nickname;
        u.created = u.active = now();
        users.put(u.id, u);
        return u;
    }

    static byte[] png(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int light = ((rgb >> 16 & 255) + 255) / 2 << 16 | ((rgb >> 8 & 255) + 255) / 2 << 8 | ((rgb & 255) + 255) / 2;
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, ((x + y) / 24) % 2 == 0 ? rgb : light);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    // ---- HTTP ----
    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            // No keep-alive: a client never holds a connection to an earlier, stopped instance on this port.
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") || path.startsWith("/assets/")) {
                byte[] f = files.get(path);
                if (f == null) { ex.sendResponseHeaders(404, -1); return; }
                ex.getResponseHeaders().set("Content-Type", mime(path));
                ex.sendResponseHeaders(200, f.length);
                ex.getResponseBody().write(f);
                return;
            }
            if (path.equals("/post.php")) {
                Req q = new Req();
                form(ex.getRequestURI().getRawQuery(), q.p);
                P p;
                synchronized (this) { p = posts.get(q.i("id")); }
                if (p == null) { ex.sendResponseHeaders(404, -1); return; }
                String title = p.title.replace("&", "&amp;").replace("<", "&lt;");
                byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + p.content + "</body></html>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                return;
            }
            if (!path.endsWith("/api/app/api.php")) { ex.sendResponseHeaders(404, -1); return; }
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct, r); else form(new String(body, StandardCharsets.UTF_8), r.p);
            String t = ex.getRequestHeaders().getFirst("X-Token");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.token = t != null ? t : auth != null ? auth.replaceFirst("^Bearer\\s+", "") : "";
            byte[] out = reply(r).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
    }

    static String mime(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return switch (ext) {
            case "png" -> "image/png"; case "jpg", "jpeg" -> "image/jpeg"; case "gif" -> "image/gif"; case "webp" -> "image/webp";
            case "m4a", "mp4" -> ext.equals("m4a") ? "audio/mp4" : "video/mp4"; default -> "application/octet-stream";
        };
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String ct, Req r) {
        byte[] bound = ("--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, bound, 0);
        while (pos >= 0) {
            int start = pos + bound.length;
            if (start + 1 >= body.length || body[start] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, bound, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) { r.file = content; r.fileName = file.group(1); }
            else if (name.find()) r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    synchronized JsonObject reply(Req r) {
        Integer uid = tokens.get(r.token);
        r.me = uid == null ? null : users.get(uid);
        if (r.me != null) r.me.active = now();
        JsonObject env = new JsonObject();
        try {
            JsonElement data = act(r.s("action"), r);
            env.addProperty("code", 1);
            env.addProperty("message", r.msg);
            env.addProperty("msg", r.msg);
            env.add("data", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            env.addProperty("code", f.code);
            env.addProperty("message", f.getMessage());
            env.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("code", 0);
            env.addProperty("message", "服务器错误：" + e);
            env.addProperty("msg", "服务器错误：" + e);
        }
        return env;
    }

    JsonElement act(String a, Req r) {
        return switch (a) {
            case "login" -> login(r); case "register" -> register(r); case "send_code" -> sendCode(r); case "reset_password" -> resetPassword(r);
            case "profile" -> profile(r); case "me" -> o("user", user(auth(r, true), r.me)); case "update_profile" -> updateProfile(r);
            case "sign" -> sign(r); case "qr_confirm" -> qrConfirm(r); case "feedback_add" -> feedbackAdd(r); case "site_info" -> siteInfo(r);
            case "user_profile" -> userProfile(r); case "admin_stats" -> adminStats(r);
            case "categories" -> categories(); case "announcements" -> announcements(); case "banners" -> banners();
            case "posts" -> postsList(r); case "search" -> search(r); case "hot_search" -> hotSearch(); case "circle_search" -> circleSearch(r);
            case "circle_feed" -> circleFeed(r); case "circles" -> o("list", circles.values().stream().map(this::circle).collect(toArr()));
            case "topic_posts" -> topicPosts(r); case "topics" -> topics();
            case "post_detail" -> postDetail(r); case "like" -> like(r); case "post_fav" -> postFav(r); case "follow" -> follow(r);
            case "unlock" -> unlock(r); case "daily_unlock" -> dailyUnlock(r); case "post_delete" -> postDelete(r); case "admin_post_delete" -> adminPostDelete(r);
            case "report" -> report(r, "post"); case "chat_report" -> report(r, "user"); case "post_create" -> postSave(r, null); case "post_update" -> postSave(r, ownPost(r, r.i("id")));
            case "comments" -> commentsList(r); case "comment_add" -> commentAdd(r); case "comment_delete" -> commentDelete(r, false);
            case "admin_comment_delete" -> commentDelete(r, true); case "comment_top" -> commentTop(r); case "comment_like" -> commentVote(r, true);
            case "comment_dislike" -> commentVote(r, false); case "comment_share" -> commentShare(r);
            case "my_posts" -> myPosts(r); case "my_post_counts" -> myPostCounts(r); case "my_favorites" -> myFavorites(r); case "my_likes" -> myLikes(r);
            case "my_follows" -> myFollows(r);
            case "notifications" -> notifications(r); case "notification_read" -> noticeRead(r); case "notification_clear" -> noticeClear(r);
            case "notification_delete" -> noticeDelete(r);
            case "conversations" -> conversations(r); case "chat" -> chat(r); case "message_send" -> messageSend(r); case "message_recall" -> messageRecall(r);
            case "message_delete" -> messageDelete(r); case "message_forward_multi" -> forwardMulti(r); case "chat_log" -> chatLog(r);
            case "chat_pin", "chat_hide", "chat_delete", "chat_mute", "chat_block" -> chatSetting(a, r); case "service_qr" -> serviceQr(r);
            case "upload_image", "upload_voice" -> upload(r, a.equals("upload_voice"));
            case "card_info" -> cardInfo(r); case "card_history" -> o("list", new JsonArray()); case "card_redeem" -> cardRedeem(r);
            case "faka_info" -> fakaInfo(r); case "faka_history" -> fakaHistory(r); case "faka_exchange" -> fakaExchange(r); case "points_log" -> pointsLog(r);
            case "mall_list" -> mallList(r); case "mall_detail" -> mallDetail(r); case "mall_exchange" -> mallExchange(r); case "mall_orders" -> mallOrders(r);
            case "mall_order_delete" -> mallOrderDelete(r); case "material_detail" -> materialDetail(r); case "material_fav" -> materialFav(r);
            default -> throw new Fail(0, "未知操作：" + a);
        };
    }

    // ---- shared helpers ----
    static long now() { return System.currentTimeMillis(); }
    static String fmt(long t) { return t <= 0 ? "" : FULL.format(Instant.ofEpochMilli(t)); }
    static String ago(long t) {
        long s = (now() - t) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        return SHORT.format(Instant.ofEpochMilli(t));
    }
    static String today() { return DAY.format(Instant.now()); }
    static Fail fail(String msg) { return new Fail(0, msg); }
    static <T> java.util.stream.Collector<T, ?, JsonArray> toArr() {
        return java.util.stream.Collector.of(JsonArray::new, (arr, x) -> arr.add(x instanceof JsonElement e ? e : G.toJsonTree(x)), (a, b) -> { a.addAll(b); return a; });
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : G.toJsonTree(kv[i + 1]));
        return j;
    }

    String abs(String url) { return url == null || url.isEmpty() ? "" : url.startsWith("/") ? base + url : url; }

    U auth(Req r, boolean need) {
        if (r.me == null && need) throw new Fail(401, "请先登录");
        return r.me;
    }

    U admin(Req r) {
        U me = auth(r, true);
        if (me.admin != 1) throw fail("没有管理权限");
        return me;
    }

    /** Pages a list: data.list, data.has_more (1/0), data.total, data.page. */
    <T> JsonObject page(Req r, List<T> all, Function<T, JsonElement> f) {
        int page = Math.max(1, r.i("page")), limit = r.i("limit") > 0 ? r.i("limit") : 20;
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        return o("list", all.subList(from, to).stream().map(f).collect(toArr()), "has_more", to < all.size() ? 1 : 0, "total", all.size(), "page", page);
    }

    boolean follows(int a, int b) { return follows.contains(a + ">" + b); }
    boolean isVip(U u) { return u != null && u.vip > 0 && u.vipExpire > now(); }
    boolean isSvip(U u) { return isVip(u) && u.vip >= 2; }
    String name(U u) { return u.nickname.isBlank() ? u.username : u.nickname; }
    String avatar(U u) { return abs(u.avatar.isEmpty() ? "/uploads/avatar-" + Math.floorMod(u.id, 6) + ".png" : u.avatar); }
    String cover(U u) { return abs(u.cover.isEmpty() ? "/uploads/cover-" + Math.floorMod(u.id, 6) + ".png" : u.cover); }
    Conv conv(int me, int peer) { return convs.computeIfAbsent(me + ">" + peer, k -> new Conv()); }
    U target(int id) { U u = users.get(id); if (u == null) throw fail("用户不存在"); return u; }

    JsonObject user(U u, U v) {
        if (u == null) return null;
        boolean self = v != null && v.id == u.id, online = u.privacyOnline != 0 && now() - u.active < 300_000;
        JsonObject j = o("id", u.id, "username", u.username, "nickname", u.nickname, "avatar", avatar(u), "cover_bg", cover(u), "bio", u.bio,
                "gender", u.gender, "location", u.location, "ip_location", u.ip, "email", self ? u.email : "",
                "vip_type", isSvip(u) ? "svip" : isVip(u) ? "normal" : "", "is_vip", isVip(u) ? 1 : 0, "is_svip", isSvip(u) ? 1 : 0,
                "vip_expire", isVip(u) ? DAY.format(Instant.ofEpochMilli(u.vipExpire)) : "", "points", u.points, "exp", u.exp, "level", 1 + u.exp / 100,
                "sign_today", today().equals(u.signDay) ? 1 : 0, "privacy_dm", u.privacyDm, "privacy_online", u.privacyOnline,
                "privacy_follows", u.privacyFollows, "privacy_profile", u.privacyProfile, "online", online ? 1 : 0,
                "online_text", online ? "在线" : u.privacyOnline == 0 ? "" : ago(u.active) + "在线",
                "last_active", fmt(u.active), "can_post", 1, "can_comment", 1, "can_video", u.admin, "is_banned", 0, "is_muted", 0,
                "created_at", fmt(u.created), "followed", v != null && follows(v.id, u.id) ? 1 : 0, "follows_me", v != null && follows(u.id, v.id) ? 1 : 0,
                "mutual", v != null && follows(v.id, u.id) && follows(u.id, v.id) ? 1 : 0,
                "name", u.id == 0 || u.admin == 1 ? u.nickname : "", "is_admin", u.admin);
        if (u.admin == 1) j.add("admin_perms", o("publish", 1, "moderate", 1, "ban", 1, "official_dm", 1));
        return j;
    }

    JsonObject stats(U u) {
        int likes = posts.values().stream().filter(p -> p.author == u.id).mapToInt(p -> p.likes.size()).sum();
        return o("follows", follows.stream().filter(f -> f.startsWith(u.id + ">")).count(), "fans", follows.stream().filter(f -> f.endsWith(">" + u.id)).count(),
                "likes", likes, "posts", posts.values().stream().filter(p -> p.author == u.id && p.status == 1).count());
    }

    void addPoints(U u, int amount, String title) {
        u.points += amount;
        pointsLog.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, o("title", title, "amount", amount, "balance", u.points, "created_at", fmt(now()), "time_text", SHORT.format(Instant.now())));
    }

    void notify(int to, int from, String type, String content, int postId, int commentId) {
        if (to == from || to <= 0 || !users.containsKey(to)) return;
        N n = new N();
        n.id = ++seq; n.to = to; n.from = from; n.type = type; n.content = content; n.postId = postId; n.commentId = commentId; n.created = now();
        notices.add(0, n);
    }

    // ---- account ----
    JsonObject session(U u, Req r) {
        String t = new java.math.BigInteger(128, rnd).toString(16);
        tokens.put(t, u.id);
        r.me = u;
        return o("token", t, "user", user(u, u));
    }

    JsonElement login(Req r) {
        String name = r.s("username");
        U u = users.values().stream().filter(x -> x.password != null && (x.username.equals(name) || (!x.email.isEmpty() && x.email.equals(name)))).findFirst().orElse(null);
        if (u == null || !u.password.equals(r.p.getOrDefault("password", ""))) throw fail("账号或密码错误");
        if (!r.s("location").isEmpty()) u.ip = r.s("location");
        r.msg = "登录成功";
        return session(u, r);
    }

    JsonElement register(Req r) {
        String name = r.s("username"), pw = r.p.getOrDefault("password", ""), email = r.s("email");
        if (name.length() < 2 || name.length() > 20 || name.matches(".*\\s.*")) throw fail("账号需为 2-20 个字符，不含空格");
        if (users.values().stream().anyMatch(u -> u.username.equalsIgnoreCase(name))) throw fail("账号已被注册");
        if (pw.length() < 6) throw fail("密码至少 6 位");
        if (!pw.equals(r.p.get("password2"))) throw fail("两次输入的密码不一致");
        if (!email.isEmpty()) {
            if (!r.s("email_code").equals(codes.get(email))) throw fail("邮箱验证码错误");
            if (users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) throw fail("邮箱已被使用");
        }
        U u = newUser(++seq, name, pw, r.s("nickname").isEmpty() ? name : r.s("nickname"));
        u.email = email;
        codes.remove(email);
        r.msg = "注册成功";
        return session(u, r);
    }

    JsonElement sendCode(Req r) {
        String email = r.s("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        boolean used = users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email));
        if (r.s("type").equals("reset") != used) throw fail(used ? "邮箱已被使用" : "该邮箱未绑定账号");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(email, code);
        System.out.println("[standin] email code for " + email + ": " + code);
        r.msg = "验证码已发送";
        return null;
    }

    JsonElement resetPassword(Req r) {
        String email = r.s("email"), pw = r.p.getOrDefault("password", "");
        if (email.isEmpty() || !r.s("email_code").equals(codes.get(email))) throw fail("邮箱验证码错误");
        if (pw.length() < 6) throw fail("密码至少 6 位");
        if (!pw.equals(r.p.get("password2"))) throw fail("两次输入的密码不一致");
        users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).forEach(u -> u.password = pw);
        codes.remove(email);
        r.msg = "密码已重置，请重新登录";
        return null;
    }

    JsonElement profile(Req r) {
        U me = auth(r, true);
        return o("user", user(me, me), "stats", stats(me));
    }

    JsonElement userProfile(Req r) {
        U u = target(r.i("user_id")), v = r.me;
        boolean blocked = v != null && (conv(u.id, v.id).blocked || conv(v.id, u.id).blocked);
        return o("user", user(u, v), "stats", stats(u), "is_me", v != null && v.id == u.id ? 1 : 0,
                "can_message", u.privacyDm != 0 && !blocked ? 1 : 0);
    }

    JsonElement updateProfile(Req r) {
        U me = auth(r, true);
        if (r.p.containsKey("nickname")) {
            String n = r.s("nickname");
            if (n.isEmpty() || n.length() > 20) throw fail("昵称需为 1-20 个字符");
            me.nickname = n;
        }
        if (r.p.containsKey("bio")) me.bio = r.s("bio");
        if (r.p.containsKey("avatar")) me.avatar = r.s("avatar");
        if (r.p.containsKey("cover_bg")) me.cover = r.s("cover_bg");
        if (r.p.containsKey("gender")) me.gender = Math.max(0, Math.min(2, r.i("gender")));
        if (r.p.containsKey("location")) me.location = r.s("location");
        if (r.p.containsKey("privacy_dm")) me.privacyDm = r.i("privacy_dm");
        if (r.p.containsKey("privacy_online")) me.privacyOnline = r.i("privacy_online");
        if (r.p.containsKey("privacy_follows")) me.privacyFollows = r.i("privacy_follows");
        if (r.p.containsKey("privacy_profile")) me.privacyProfile = r.i("privacy_profile");
        r.msg = "资料已保存";
        return o("user", user(me, me));
    }

    JsonElement sign(Req r) {
        U me = auth(r, true);
        if (today().equals(me.signDay)) throw fail("今天已经签到过了");
        me.signDay = today();
        me.exp += SIGN_POINTS;
        addPoints(me, SIGN_POINTS, "每日签到");
        r.msg = "签到成功，积分 +" + SIGN_POINTS;
        return o("points", me.points, "add", SIGN_POINTS);
    }

    JsonElement qrConfirm(Req r) {
        auth(r, true);
        String t = r.s("qr_token").toLowerCase();
        if (!t.matches("[0-9a-f]{32}")) throw fail("二维码无效");
        if (!qrUsed.add(t)) throw fail("二维码已失效，请刷新网页后重试");
        r.msg = "已确认登录";
        return null;
    }

    JsonElement feedbackAdd(Req r) {
        U me = auth(r, true);
        if (r.s("content").length() < 5) throw fail("反馈内容至少 5 个字");
        feedback.add(o("user_id", me.id, "content", r.s("content"), "contact", r.s("contact"), "created_at", fmt(now())));
        r.msg = "感谢你的反馈";
        return null;
    }

    JsonElement siteInfo(Req r) {
        return o("site_name", "口袋社区", "logo", abs("/uploads/logo.png"), "desc", "分享素材、交流建站的社区", "admin", user(users.get(0), r.me),
                "register_open", 1, "email_reg_open", 0, "sign_open", 1, "post_audit_open", 0, "allow_user_video", 0,
                "kefu_qr", abs("/uploads/qr-wechat.png"), "kefu_wechat", "pocket_service", "vip_url", "", "card_url", "",
                "stats", o("users", users.size() - 1, "posts", posts.values().stream().filter(p -> p.status == 1).count(), "materials", materials.size()));
    }

    JsonElement adminStats(Req r) {
        U me = admin(r);
        long day = now() - 86400_000;
        return o("users", users.size() - 1, "posts", posts.size(), "comments", comments.size(), "reports", reports.size(), "feedback", feedback.size(),
                "today_users", users.values().stream().filter(u -> u.id > 0 && u.created > day).count(),
                "today_posts", posts.values().stream().filter(p -> p.created > day).count(), "user", user(me, me));
    }

    // ---- home, feeds, search ----
    JsonObject category(Cat c) {
        List<Cat> kids = cats.values().stream().filter(k -> k.parent == c.id).toList();
        long count = posts.values().stream().filter(p -> p.status == 1 && inCat(p, c.id)).count();
        return o("id", c.id, "title", c.title, "count", count, "description", c.desc, "parent_id", c.parent, "children", kids.stream().map(this::category).collect(toArr()));
    }

    boolean inCat(P p, int cid) { Cat c = cats.get(p.cat); return p.cat == cid || (c != null && c.parent == cid); }

    JsonElement categories() { return cats.values().stream().filter(c -> c.parent == 0).map(this::category).collect(toArr()); }

    List<P> published() {
        return posts.values().stream().filter(p -> p.status == 1).sorted(Comparator.comparingLong((P p) -> -p.created)).collect(Collectors.toList());
    }

    boolean byAdmin(P p) { U a = users.get(p.author); return a != null && (a.id == 0 || a.admin == 1); }

    JsonElement announcements() {
        return published().stream().filter(p -> byAdmin(p) && p.circle == 0).limit(5).map(p -> o("id", p.id, "title", p.title)).collect(toArr());
    }

    JsonElement banners() {
        return published().stream().filter(p -> byAdmin(p) && !images(p.content).isEmpty()).limit(5)
                .map(p -> o("image", images(p.content).get(0), "url", base + "/post.php?id=" + p.id, "title", p.title)).collect(toArr());
    }

    int commentCount(P p) { return (int) comments.values().stream().filter(c -> c.post == p.id).count(); }

    Comparator<P> sorter(String sort) {
        return switch (sort) {
            case "update" -> Comparator.comparingLong(p -> -p.updated);
            case "reply" -> Comparator.comparingLong(p -> -p.replied);
            case "like" -> Comparator.comparingInt(p -> -p.likes.size());
            case "hot" -> Comparator.comparingInt(p -> -(p.views + 3 * p.likes.size() + 5 * commentCount(p)));
            default -> Comparator.comparingLong(p -> -p.created);
        };
    }

    JsonElement postsList(Req r) {
        int cid = r.i("cid");
        List<P> list = published().stream().filter(p -> cid > 0 ? inCat(p, cid) : p.circle == 0).sorted(sorter(r.s("sort"))).toList();
        JsonObject d = page(r, list, p -> post(p, r.me));
        Cat c = cats.get(cid);
        if (c != null) {
            Cat parent = cats.get(c.parent);
            d.add("category", o("id", c.id, "title", c.title, "parent_id", c.parent, "parent_title", parent == null ? "" : parent.title,
                    "description", c.desc, "parent_description", parent == null ? "" : parent.desc));
        }
        return d;
    }

    static String plain(String html) { return html.replaceAll("(?i)<br\\s*/?>|</p>", " ").replaceAll("<[^>]+>", "").replaceAll("\\[img].*?\\[/img]", "").replace("&nbsp;", " ").trim(); }

    boolean matches(P p, String kw) { return p.title.toLowerCase().contains(kw) || plain(p.content).toLowerCase().contains(kw); }

    void counted(String kw) { if (!kw.isEmpty()) searches.merge(kw, 1, Integer::sum); }

    JsonElement search(Req r) {
        String kw = r.s("kw").toLowerCase();
        if (kw.isEmpty()) throw fail("请输入关键词");
        counted(r.s("kw"));
        List<P> hit = published().stream().filter(p -> matches(p, kw)).toList();
        return o("posts", hit.stream().filter(p -> p.circle == 0).limit(50).map(p -> post(p, r.me)).collect(toArr()),
                "users", users.values().stream().filter(u -> (u.username + "\n" + u.nickname).toLowerCase().contains(kw)).limit(50).map(u -> user(u, r.me)).collect(toArr()),
                "circles", circles.values().stream().filter(c -> (c.name + "\n" + c.desc).toLowerCase().contains(kw)).map(this::circle).collect(toArr()),
                "circle_posts", hit.stream().filter(p -> p.circle > 0).limit(50).map(p -> post(p, r.me)).collect(toArr()));
    }

    JsonElement hotSearch() {
        List<String> hot = searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).map(Map.Entry::getKey).limit(10).collect(Collectors.toList());
        if (hot.isEmpty()) topicCounts().stream().limit(10).forEach(e -> hot.add(e.getKey()));
        return o("list", hot);
    }

    JsonElement circleSearch(Req r) {
        String kw = r.s("kw").toLowerCase();
        counted(r.s("kw"));
        return page(r, published().stream().filter(p -> p.circle > 0 && matches(p, kw)).toList(), p -> post(p, r.me));
    }

    JsonObject circle(Circle c) {
        List<P> in = posts.values().stream().filter(p -> p.circle == c.id && p.status == 1).toList();
        return o("id", c.id, "name", c.name, "icon", abs(c.icon), "cover", abs(c.cover), "description", c.desc, "posts", in.size(),
                "members", in.stream().map(p -> p.author).distinct().count());
    }

    JsonElement circleFeed(Req r) {
        int cid = r.i("circle_id");
        String feed = r.s("feed");
        U me = r.me;
        List<P> list = published().stream().filter(p -> p.circle > 0 && (cid > 0 ? p.circle == cid
                : !feed.equals("follow") || (me != null && follows(me.id, p.author)))).sorted(sorter(feed.equals("hot") ? "hot" : "")).toList();
        return page(r, list, p -> post(p, me));
    }

    List<Map.Entry<String, Integer>> topicCounts() {
        Map<String, Integer> n = new HashMap<>();
        published().forEach(p -> p.topics.forEach(t -> n.merge(t, 1, Integer::sum)));
        return n.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).toList();
    }

    JsonElement topics() { return topicCounts().stream().limit(20).map(e -> o("name", e.getKey(), "count", e.getValue())).collect(toArr()); }

    JsonElement topicPosts(Req r) {
        return page(r, published().stream().filter(p -> p.topics.contains(r.s("name"))).toList(), p -> post(p, r.me));
    }

    // ---- posts ----
    List<String> images(String html) {
        List<String> out = new ArrayList<>();
        Matcher m = IMG.matcher(html);
        while (m.find()) out.add(abs(m.group(1) != null ? m.group(1) : m.group(2)));
        return out;
    }

    P find(int id, U v) {
        P p = posts.get(id);
        if (p == null || (p.status != 1 && (v == null || (v.id != p.author && v.admin != 1)))) throw fail("作品不存在或已删除");
        return p;
    }

    boolean commented(P p, U v) { return v != null && comments.values().stream().anyMatch(c -> c.post == p.id && c.author == v.id); }

    boolean locked(P p, U v) {
        boolean gated = (p.pointsReq > 0 || p.commentReq == 1) && (!p.hidden.isEmpty() || !p.fileUrl.isEmpty());
        if (!gated || (v != null && (v.id == p.author || p.unlocked.contains(v.id)))) return false;
        return !(p.commentReq == 1 && commented(p, v));
    }

    int cost(P p, U v) { return isSvip(v) ? 0 : isVip(v) ? p.pointsReq / 2 : p.pointsReq; }

    JsonObject post(P p, U v) {
        U a = users.get(p.author);
        Cat c = cats.get(p.cat), parent = c == null ? null : cats.get(c.parent);
        Circle ci = circles.get(p.circle);
        List<String> imgs = images(p.content);
        Matcher vid = VIDEO.matcher(p.content);
        boolean lock = locked(p, v);
        String file = p.fileUrl.replaceFirst("\\s+提取码：.*$", "");
        return o("id", p.id, "title", p.title, "excerpt", plain(p.content).substring(0, Math.min(80, plain(p.content).length())), "images", imgs,
                "cover", imgs.isEmpty() ? "" : imgs.get(0), "video_url", vid.find() ? abs(vid.group(1)) : "",
                "category_id", p.cat, "category_title", c == null ? "" : c.title, "category_parent_id", parent == null ? 0 : parent.id,
                "category_parent_title", parent == null ? "" : parent.title, "category_description", c == null ? "" : c.desc,
                "circle_id", p.circle, "circle_name", ci == null ? "" : ci.name, "views", p.views, "likes", p.likes.size(), "comments", commentCount(p),
                "is_sticky", 0, "is_vip", 0, "is_svip", 0, "points_required", p.pointsReq, "comment_required", p.commentReq, "is_private", p.priv,
                "created_at", fmt(p.created), "time_text", ago(p.created), "author", user(a, v), "is_mine", v != null && v.id == p.author ? 1 : 0,
                "content", p.content, "content_text", plain(p.content), "content_images", imgs,
                "hidden_content", lock ? "" : p.hidden, "hidden_text", lock ? "" : plain(p.hidden), "hidden_images", lock ? List.of() : images(p.hidden),
                "has_hidden", p.hidden.isEmpty() ? 0 : 1, "allow_hidden", lock ? 0 : 1,
                "lock_reason", !lock ? "" : p.pointsReq > 0 ? "该内容需要 " + p.pointsReq + " 积分解锁" : "回复评论后可查看该内容",
                "need_vip", 0, "need_svip", 0, "unlock_cost", cost(p, v), "daily_remaining", -1, "daily_limit_reached", 0, "require_daily_unlock", 0,
                "daily_unlocked", 0, "is_unlocked", v != null && p.unlocked.contains(v.id) ? 1 : 0, "is_comment_unlocked", p.commentReq == 1 && commented(p, v) ? 1 : 0,
                "is_liked", v != null && p.likes.contains(v.id) ? 1 : 0, "is_faved", v != null && p.favs.contains(v.id) ? 1 : 0,
                "is_followed", v != null && follows(v.id, p.author) ? 1 : 0, "follows_me", v != null && follows(p.author, v.id) ? 1 : 0,
                "allow_comment", 1, "file_url", lock ? "" : file, "has_file", file.isEmpty() ? 0 : 1, "file_locked", lock && !file.isEmpty() ? 1 : 0,
                "file_name", "", "file_hint", lock || !p.fileUrl.contains("提取码") ? "" : p.fileUrl.replaceFirst("^.*?(提取码：.*)$", "$1"),
                "status", p.status, "ip_location", p.location, "updated_at", fmt(p.updated), "is_edited", p.edited ? 1 : 0,
                "edited_text", p.edited ? SHORT.format(Instant.ofEpochMilli(p.updated)) : "", "is_official", p.author == 0 ? 1 : 0);
    }

    JsonElement postDetail(Req r) {
        P p = find(r.i("id"), r.me);
        p.views++;
        return post(p, r.me);
    }

    P ownPost(Req r, int id) {
        U me = auth(r, true);
        P p = posts.get(id);
        if (p == null) throw fail("作品不存在或已删除");
        if (p.author != me.id) throw fail("只能编辑自己的作品");
        return p;
    }

    JsonElement postSave(Req r, P p) {
        U me = auth(r, true);
        String title = r.s("title"), content = r.p.getOrDefault("content", "").trim();
        int cat = r.i("category_id"), circle = r.i("circle_id");
        if (title.isEmpty()) throw fail("请填写标题");
        if (plain(content).isEmpty() && images(content).isEmpty() && !content.contains("<video")) throw fail("请填写正文内容");
        boolean moment = circle > 0 || cat == 0 || cat == CIRCLE_CAT;
        if (moment && circle <= 0) circle = p != null && p.circle > 0 ? p.circle : circles.keySet().iterator().next();
        if (moment && !circles.containsKey(circle)) throw fail("圈子不存在");
        if (!moment && !cats.containsKey(cat)) throw fail("请选择发帖分类");
        boolean created = p == null;
        if (created) { p = new P(); p.id = ++seq; p.author = me.id; p.created = p.replied = now(); p.location = r.s("location"); posts.put(p.id, p); }
        else p.edited = true;
        for (String t : r.s("topics").split(",")) {
            t = t.trim().replace("#", "");
            if (!t.isEmpty() && !content.contains("#" + t + "#")) content += "<p>#" + t + "#</p>";
        }
        p.title = title; p.content = content; p.cat = moment ? CIRCLE_CAT : cat; p.circle = moment ? circle : 0;
        if (r.p.containsKey("file_url")) p.fileUrl = r.s("file_url");
        if (r.p.containsKey("points_required")) p.pointsReq = Math.max(0, r.i("points_required"));
        if (r.p.containsKey("comment_required")) p.commentReq = r.i("comment_required") == 1 ? 1 : 0;
        if (r.p.containsKey("hidden_content")) p.hidden = r.p.get("hidden_content").trim();
        p.updated = now();
        p.topics.clear();
        Matcher m = TOPIC.matcher(plain(content));
        while (m.find() && p.topics.size() < 3) p.topics.add(m.group(1));
        r.msg = created ? "发布成功" : "已保存";
        return o("id", p.id, "status", p.status);
    }

    JsonElement postDelete(Req r) {
        U me = auth(r, true);
        P p = posts.get(r.i("id"));
        if (p == null) throw fail("作品不存在或已删除");
        if (p.author != me.id && me.admin != 1) throw fail("只能删除自己的作品");
        posts.remove(p.id);
        comments.values().removeIf(c -> c.post == p.id);
        r.msg = "已删除";
        return null;
    }

    JsonElement adminPostDelete(Req r) {
        admin(r);
        P p = posts.get(r.i("post_id"));
        if (p == null) throw fail("作品不存在或已删除");
        p.status = 2;
        notify(p.author, 0, "system", "你的作品《" + p.title + "》因违反社区规范已被下架", p.id, 0);
        r.msg = "已下架";
        return null;
    }

    JsonElement like(Req r) {
        U me = auth(r, true);
        P p = find(r.i("post_id"), me);
        boolean on = !r.s("do").equals("unlike");
        if (on && p.likes.add(me.id)) notify(p.author, me.id, "like", "赞了你的作品《" + p.title + "》", p.id, 0);
        if (!on) p.likes.remove(me.id);
        r.msg = on ? "已点赞" : "已取消点赞";
        return o("likes", p.likes.size(), "liked", on ? 1 : 0);
    }

    JsonElement postFav(Req r) {
        U me = auth(r, true);
        P p = find(r.i("post_id"), me);
        boolean on = !r.s("do").equals("remove");
        if (on && p.favs.add(me.id)) notify(p.author, me.id, "fav", "收藏了你的作品《" + p.title + "》", p.id, 0);
        if (!on) p.favs.remove(me.id);
        r.msg = on ? "已收藏" : "已取消收藏";
        return o("faved", on ? 1 : 0);
    }

    JsonElement follow(Req r) {
        U me = auth(r, true), u = target(r.i("target_id"));
        if (u.id == me.id) throw fail("不能关注自己");
        boolean on = follows.add(me.id + ">" + u.id);
        if (on) notify(u.id, me.id, "follow", "关注了你", 0, 0);
        else follows.remove(me.id + ">" + u.id);
        r.msg = on ? "关注成功" : "已取消关注";
        return o("followed", on ? 1 : 0);
    }

    JsonElement unlock(Req r) {
        U me = auth(r, true);
        P p = find(r.i("post_id"), me);
        if (!locked(p, me)) { r.msg = "已解锁"; return null; }
        if (p.pointsReq <= 0) throw fail("回复评论后即可查看");
        int cost = cost(p, me);
        if (me.points < cost) throw fail("积分不足，需要 " + cost + " 积分");
        if (cost > 0) addPoints(me, -cost, "解锁作品《" + p.title + "》");
        p.unlocked.add(me.id);
        r.msg = "解锁成功";
        return o("points", me.points);
    }

    JsonElement dailyUnlock(Req r) {
        U me = auth(r, true);
        P p = find(r.i("post_id"), me);
        if (!isVip(me)) throw fail("开通会员后可使用每日解锁");
        String key = me.id + "@" + today();
        if (dailyUnlocks.getOrDefault(key, 0) >= (isSvip(me) ? SVIP_DAILY : VIP_DAILY)) throw fail("今日解锁次数已用完");
        if (p.unlocked.add(me.id)) dailyUnlocks.merge(key, 1, Integer::sum);
        r.msg = "解锁成功";
        return null;
    }

    JsonElement report(Req r, String kind) {
        U me = auth(r, true);
        if (r.s("reason").isEmpty()) throw fail("请选择举报原因");
        reports.add(o("kind", kind, "reporter", me.id, "post_id", r.i("post_id"), "comment_id", r.i("comment_id"), "peer_id", r.i("peer_id"),
                "reason", r.s("reason"), "created_at", fmt(now())));
        r.msg = "举报已提交，我们会尽快处理";
        return null;
    }

    // ---- comments ----
    JsonObject comment(C c, U v) {
        U ru = c.replyUser > 0 ? users.get(c.replyUser) : null;
        return o("id", c.id, "post_id", c.post, "parent_id", c.parent, "is_top", c.top, "mentions", c.mentions, "reply_user_id", c.replyUser,
                "reply_nickname", ru == null ? "" : name(ru), "reply_avatar", ru == null ? "" : avatar(ru), "content", c.content,
                "likes", c.likes.size(), "liked", v != null && c.likes.contains(v.id) ? 1 : 0, "dislikes", c.dislikes.size(),
                "ip_location", c.location, "created_at", fmt(c.created), "time_text", ago(c.created), "author", user(users.get(c.author), v));
    }

    JsonElement commentsList(Req r) {
        P p = find(r.i("post_id"), r.me);
        List<C> list = comments.values().stream().filter(c -> c.post == p.id)
                .sorted(Comparator.comparingInt((C c) -> -c.top).thenComparingLong(c -> c.created)).toList();
        return page(r, list, c -> comment(c, r.me));
    }

    C findComment(Req r) {
        C c = comments.get(r.i("comment_id"));
        if (c == null) throw fail("评论不存在或已删除");
        return c;
    }

    JsonElement commentAdd(Req r) {
        U me = auth(r, true);
        P p = find(r.i("post_id"), me);
        String text = r.p.getOrDefault("content", "").trim();
        if (text.isEmpty()) throw fail("评论内容不能为空");
        C c = new C();
        c.id = ++seq; c.post = p.id; c.author = me.id; c.content = text; c.location = r.s("location"); c.created = now();
        C parent = comments.get(r.i("parent_id"));
        if (parent != null && parent.post == p.id) { c.parent = parent.id; c.replyUser = r.i("reply_user_id") > 0 ? r.i("reply_user_id") : parent.author; }
        Matcher m = MENTION.matcher(text);
        Set<Integer> told = new HashSet<>();
        while (m.find()) {
            String n = m.group(1);
            users.values().stream().filter(u -> u.id > 0 && (n.equals(u.nickname) || n.equals(u.username))).findFirst().ifPresent(u -> {
                c.mentions.add(o("id", u.id, "name", n));
                if (told.add(u.id)) notify(u.id, me.id, "mention", text, p.id, c.id);
            });
        }
        comments.put(c.id, c);
        p.replied = now();
        if (c.replyUser > 0 && told.add(c.replyUser)) notify(c.replyUser, me.id, "reply", text, p.id, c.id);
        if (!told.contains(p.author)) notify(p.author, me.id, "comment", text, p.id, c.id);
        r.msg = "评论成功";
        return o("id", c.id, "comment", comment(c, me));
    }

    JsonElement commentDelete(Req r, boolean asAdmin) {
        U me = asAdmin ? admin(r) : auth(r, true);
        C c = findComment(r);
        P p = posts.get(c.post);
        if (!asAdmin && c.author != me.id && (p == null || p.author != me.id)) throw fail("没有权限删除该评论");
        comments.values().removeIf(x -> x.id == c.id || x.parent == c.id);
        r.msg = "已删除";
        return null;
    }

    JsonElement commentTop(Req r) {
        U me = auth(r, true);
        C c = findComment(r);
        P p = posts.get(c.post);
        if (p == null || p.author != me.id) throw fail("只有作者可以置顶评论");
        if (c.parent != 0) throw fail("只能置顶一级评论");
        c.top = r.s("do").isEmpty() ? 1 - c.top : r.s("do").equals("top") ? 1 : 0;
        r.msg = c.top == 1 ? "已置顶" : "已取消置顶";
        return o("is_top", c.top);
    }

    JsonElement commentVote(Req r, boolean up) {
        U me = auth(r, true);
        C c = findComment(r);
        Set<Integer> set = up ? c.likes : c.dislikes;
        boolean on = set.add(me.id);
        if (!on) set.remove(me.id);
        if (on) (up ? c.dislikes : c.likes).remove(me.id);
        if (on && up) notify(c.author, me.id, "comment_like", "赞了你的评论：" + c.content, c.post, c.id);
        return up ? o("liked", on ? 1 : 0, "likes", c.likes.size()) : o("disliked", on ? 1 : 0, "dislikes", c.dislikes.size());
    }

    JsonElement commentShare(Req r) {
        U me = auth(r, true);
        C c = findComment(r);
        U to = target(r.i("to_user_id"));
        M m = send(me, to, "分享评论：" + c.content);
        m.postId = c.post;
        r.msg = "已分享给 " + name(to);
        return o("id", m.id);
    }

    // ---- me / lists ----
    JsonElement myPosts(Req r) {
        U me = auth(r, r.i("user_id") <= 0);
        int uid = r.i("user_id") > 0 ? r.i("user_id") : me.id;
        boolean own = me != null && me.id == uid, review = own && r.s("state").equals("review");
        String type = r.s("type");
        List<P> list = posts.values().stream().filter(p -> p.author == uid && (review ? p.status != 1 : p.status == 1)
                && (type.equals("works") ? p.circle == 0 : !type.equals("moments") || p.circle > 0))
                .sorted(Comparator.comparingLong((P p) -> -p.created)).toList();
        return page(r, list, p -> post(p, r.me));
    }

    JsonElement myPostCounts(Req r) {
        U me = auth(r, true);
        return o("works_review", posts.values().stream().filter(p -> p.author == me.id && p.status != 1 && p.circle == 0).count(),
                "moments_review", posts.values().stream().filter(p -> p.author == me.id && p.status != 1 && p.circle > 0).count());
    }

    JsonElement myFavorites(Req r) {
        U me = auth(r, true);
        if (r.s("type").equals("material"))
            return page(r, materials.keySet().stream().filter(id -> materialFavs.getOrDefault(id, Set.of()).contains(me.id)).toList(), id -> material(id, me));
        List<P> list = published().stream().filter(p -> p.favs.contains(me.id)).toList();
        return page(r, list, p -> post(p, me));
    }

    JsonElement myLikes(Req r) {
        U me = auth(r, true);
        return page(r, published().stream().filter(p -> p.likes.contains(me.id)).toList(), p -> post(p, me));
    }

    JsonElement myFollows(Req r) {
        U me = auth(r, r.i("user_id") <= 0);
        int uid = r.i("user_id") > 0 ? r.i("user_id") : me.id;
        boolean fans = r.s("mode").equals("fans");
        List<U> list = follows.stream().map(f -> f.split(">")).filter(f -> Integer.parseInt(f[fans ? 1 : 0]) == uid)
                .map(f -> users.get(Integer.parseInt(f[fans ? 0 : 1]))).filter(Objects::nonNull).toList();
        U owner = users.get(uid);
        if (owner != null && owner.privacyFollows == 0 && (me == null || me.id != uid)) return o("list", new JsonArray(), "total", list.size(), "has_more", 0);
        return page(r, list, u -> user(u, r.me));
    }

    // ---- notifications ----
    static String group(String type) {
        return switch (type) {
            case "like", "fav", "comment_like" -> "likes"; case "follow" -> "follows"; case "comment", "reply", "mention" -> "comments"; default -> "system";
        };
    }

    static String typeText(String type) {
        return switch (type) {
            case "like" -> "赞了你的作品"; case "fav" -> "收藏了你的作品"; case "comment_like" -> "赞了你的评论"; case "follow" -> "关注了你";
            case "comment" -> "评论了你的作品"; case "reply" -> "回复了你的评论"; case "mention" -> "在评论中@了你"; default -> "系统通知";
        };
    }

    List<N> myNotices(U me, String group) {
        return notices.stream().filter(n -> n.to == me.id && (group.isEmpty() || group(n.type).equals(group))).toList();
    }

    JsonElement notifications(Req r) {
        U me = auth(r, true);
        return page(r, myNotices(me, r.s("group")), n -> {
            P p = posts.get(n.postId);
            return o("id", n.id, "type", n.type, "type_text", typeText(n.type), "content", n.content, "post_id", n.postId, "comment_id", n.commentId,
                    "post_title", p == null ? "" : p.title, "is_read", n.read ? 1 : 0, "created_at", fmt(n.created), "time_text", ago(n.created),
                    "from_user", user(users.get(n.from), me));
        });
    }

    JsonElement noticeRead(Req r) {
        U me = auth(r, true);
        int id = r.i("id");
        myNotices(me, "").stream().filter(n -> id <= 0 || n.id == id).forEach(n -> n.read = true);
        r.msg = id > 0 ? "已读" : "已全部标为已读";
        return null;
    }

    JsonElement noticeClear(Req r) {
        U me = auth(r, true);
        notices.removeAll(myNotices(me, r.s("group")));
        r.msg = "已清空";
        return null;
    }

    JsonElement noticeDelete(Req r) {
        U me = auth(r, true);
        notices.removeIf(n -> n.to == me.id && n.id == r.i("id"));
        r.msg = "已删除";
        return null;
    }

    // ---- private messages ----
    M send(U from, U to, String content) {
        if (to.id == from.id) throw fail("不能给自己发消息");
        if (conv(to.id, from.id).blocked) throw fail("对方已拒收你的消息");
        if (to.privacyDm == 0 && from.admin != 1) throw fail("对方已关闭私信");
        if (content.isEmpty()) throw fail("消息内容不能为空");
        M m = new M();
        m.id = ++seq; m.from = from.id; m.to = to.id; m.content = content; m.created = now();
        messages.put(m.id, m);
        return m;
    }

    boolean sees(M m, int me) { return (m.from == me || m.to == me) && !m.deletedFor.contains(me); }

    List<M> between(int me, int peer) {
        Conv c = conv(me, peer);
        return messages.values().stream().filter(m -> sees(m, me) && (m.from == peer || m.to == peer) && m.id > c.clearAfter).toList();
    }

    String logTitle(JsonObject log) { return log == null ? "" : log.get("title").getAsString(); }

    JsonObject message(M m, U v) {
        P p = posts.get(m.postId);
        Circle c = circles.get(m.circleId);
        U su = m.shareUser > 0 ? users.get(m.shareUser) : null;
        List<String> imgs = p == null ? List.of() : images(p.content);
        return o("id", m.id, "sender_id", m.from, "receiver_id", m.to, "content", m.content, "is_mine", m.from == v.id ? 1 : 0, "is_read", m.read ? 1 : 0,
                "created_at", fmt(m.created), "time_text", ago(m.created), "post_id", m.postId, "post_title", p == null ? "" : p.title,
                "post_cover", imgs.isEmpty() ? "" : imgs.get(0), "circle_id", m.circleId, "circle_name", c == null ? "" : c.name,
                "share_user_id", m.shareUser, "share_user_name", su == null ? "" : name(su), "share_user_avatar", su == null ? "" : avatar(su),
                "share_user_location", su == null ? "" : su.location, "quote_id", m.quoteId, "quote_text", m.quoteText,
                "chat_log_title", logTitle(m.log), "chat_log_preview", m.log == null ? "" : m.log.get("preview").getAsString(),
                "is_followed", follows(v.id, m.from == v.id ? m.to : m.from) ? 1 : 0);
    }

    JsonElement conversations(Req r) {
        U me = auth(r, true);
        Map<Integer, List<M>> byPeer = new LinkedHashMap<>();
        messages.values().stream().filter(m -> sees(m, me.id)).forEach(m -> byPeer.computeIfAbsent(m.from == me.id ? m.to : m.from, k -> new ArrayList<>()).add(m));
        List<JsonObject> list = new ArrayList<>();
        byPeer.forEach((peer, all) -> {
            Conv c = conv(me.id, peer);
            List<M> ms = all.stream().filter(m -> m.id > c.clearAfter).toList();
            if (ms.isEmpty() || (c.hideAfter > 0 && ms.stream().noneMatch(m -> m.from == peer && m.id > c.hideAfter))) return;
            M last = ms.get(ms.size() - 1);
            P p = posts.get(last.postId);
            list.add(o("peer_id", peer, "last_message", last.log != null ? "[聊天记录]" : last.content, "last_time", fmt(last.created), "time_text", ago(last.created),
                    "unread", ms.stream().filter(m -> m.from == peer && !m.read).count(), "pinned", c.pinned ? 1 : 0, "muted", c.muted ? 1 : 0,
                    "last_post_title", p == null ? "" : p.title, "last_post_cover", p == null || images(p.content).isEmpty() ? "" : images(p.content).get(0),
                    "peer", user(users.get(peer), me)));
        });
        list.sort(Comparator.comparingInt((JsonObject e) -> -e.get("pinned").getAsInt())
                .thenComparing(e -> e.get("last_time").getAsString(), Comparator.reverseOrder()));
        return o("list", list);
    }

    JsonElement chat(Req r) {
        U me = auth(r, true), peer = target(r.i("peer_id"));
        Conv c = conv(me.id, peer.id);
        List<M> ms = between(me.id, peer.id).stream().filter(m -> m.created > now() - 7L * 86400_000).toList();
        ms.stream().filter(m -> m.to == me.id).forEach(m -> m.read = true);
        JsonObject d = o("list", ms.stream().map(m -> message(m, me)).collect(toArr()), "peer", user(peer, me), "retention_days", 7,
                "muted", c.muted ? 1 : 0, "blocked", c.blocked ? 1 : 0, "pinned", c.pinned ? 1 : 0,
                "follows_me", follows(peer.id, me.id) ? 1 : 0, "is_followed", follows(me.id, peer.id) ? 1 : 0);
        if (peer.id == 0) {
            d.addProperty("service_wechat_url", abs("/uploads/qr-wechat.png"));
            d.addProperty("service_official_url", abs("/uploads/qr-official.png"));
            d.add("faqs", faqs);
        }
        return d;
    }

    JsonElement messageSend(Req r) {
        U me = auth(r, true), to = target(r.i("receiver_id"));
        M m = send(me, to, r.p.getOrDefault("content", "").trim());
        m.postId = posts.containsKey(r.i("post_id")) ? r.i("post_id") : 0;
        m.circleId = circles.containsKey(r.i("circle_id")) ? r.i("circle_id") : 0;
        m.shareUser = users.containsKey(r.i("share_user_id")) ? r.i("share_user_id") : 0;
        m.quoteId = r.i("quote_id"); m.quoteText = r.s("quote_text");
        JsonObject d = o("id", m.id, "created_at", fmt(m.created), "time_text", ago(m.created));
        for (JsonElement f : faqs) {
            if (to.id != 0 || !f.getAsJsonObject().get("q").getAsString().equals(m.content)) continue;
            M a = send(to, me, f.getAsJsonObject().get("a").getAsString());
            d.addProperty("reply_id", a.id); d.addProperty("reply_content", a.content);
            d.addProperty("reply_created_at", fmt(a.created)); d.addProperty("reply_time_text", ago(a.created));
        }
        r.msg = "发送成功";
        return d;
    }

    M ownMessage(Req r, U me) {
        M m = messages.get(r.i("id"));
        if (m == null || !sees(m, me.id)) throw fail("消息不存在");
        return m;
    }

    JsonElement messageRecall(Req r) {
        U me = auth(r, true);
        M m = ownMessage(r, me);
        if (m.from != me.id) throw fail("只能撤回自己的消息");
        messages.remove(m.id);
        r.msg = "已撤回";
        return null;
    }

    JsonElement messageDelete(Req r) {
        U me = auth(r, true);
        ownMessage(r, me).deletedFor.add(me.id);
        r.msg = "已删除";
        return null;
    }

    JsonElement forwardMulti(Req r) {
        U me = auth(r, true), to = target(r.i("to_user_id"));
        List<M> picked = Arrays.stream(r.s("ids").split(",")).map(String::trim).filter(s -> s.matches("\\d+"))
                .map(s -> messages.get(Integer.parseInt(s))).filter(m -> m != null && sees(m, me.id)).toList();
        if (picked.isEmpty()) throw fail("请选择要转发的消息");
        JsonArray entries = new JsonArray();
        Set<String> names = new LinkedHashSet<>();
        StringBuilder preview = new StringBuilder();
        for (M m : picked) {
            U s = users.get(m.from);
            JsonObject msg = message(m, me);
            names.add(name(s));
            entries.add(o("sender_id", m.from, "name", name(s), "avatar", avatar(s), "content", m.content, "time_text", SHORT.format(Instant.ofEpochMilli(m.created)),
                    "date_text", DAY.format(Instant.ofEpochMilli(m.created)), "post_id", m.postId, "post_title", msg.get("post_title"),
                    "post_cover", msg.get("post_cover"), "circle_id", m.circleId, "circle_name", msg.get("circle_name")));
            if (entries.size() <= 3) preview.append(preview.length() > 0 ? "\n" : "").append(name(s)).append("：").append(m.content);
        }
        M m = send(me, to, "[聊天记录]");
        m.log = o("title", String.join("和", names) + "的聊天记录", "preview", preview.toString(), "entries", entries,
                "date_range", DAY.format(Instant.ofEpochMilli(picked.get(0).created)) + " ~ " + DAY.format(Instant.ofEpochMilli(picked.get(picked.size() - 1).created)));
        r.msg = "已转发";
        return o("id", m.id);
    }

    JsonElement chatLog(Req r) {
        U me = auth(r, true);
        M m = ownMessage(r, me);
        if (m.log == null) throw fail("聊天记录不存在");
        return o("title", m.log.get("title"), "date_range", m.log.get("date_range"), "list", m.log.get("entries"));
    }

    JsonElement chatSetting(String a, Req r) {
        U me = auth(r, true), peer = target(r.i("peer_id"));
        Conv c = conv(me.id, peer.id);
        boolean on = !r.s("on").equals("0");
        int last = messages.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
        switch (a) {
            case "chat_pin" -> { c.pinned = on; r.msg = on ? "已置顶" : "已取消置顶"; }
            case "chat_mute" -> { c.muted = on; r.msg = on ? "已开启免打扰" : "已关闭免打扰"; }
            case "chat_block" -> { c.blocked = on; r.msg = on ? "已拉黑" : "已解除拉黑"; }
            case "chat_hide" -> { c.hideAfter = on ? last : 0; r.msg = "已隐藏"; }
            default -> { c.clearAfter = last; c.hideAfter = 0; r.msg = "已删除"; }
        }
        return null;
    }

    JsonElement serviceQr(Req r) {
        auth(r, true);
        String url = abs(r.s("kind").equals("official") ? "/uploads/qr-official.png" : "/uploads/qr-wechat.png");
        return o("url", url, "content", "[img]" + url + "[/img]");
    }

    JsonElement upload(Req r, boolean voice) {
        auth(r, true);
        if (r.file == null || r.file.length == 0) throw fail("请选择文件");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!ext.matches("[a-z0-9]{1,5}")) ext = voice ? "m4a" : "jpg";
        String path = "/uploads/" + (voice ? "v" : "i") + (++seq) + "." + ext;
        files.put(path, r.file);
        r.msg = "上传成功";
        return o("url", abs(path));
    }

    // ---- membership, points, mall ----
    JsonElement cardInfo(Req r) {
        U me = auth(r, true);
        int used = dailyUnlocks.getOrDefault(me.id + "@" + today(), 0), vipLimit = isSvip(me) ? -1 : VIP_DAILY;
        return o("is_vip", isVip(me) ? 1 : 0, "is_svip", isSvip(me) ? 1 : 0, "vip_expire", user(me, me).get("vip_expire"), "points", me.points,
                "unlock_quotas", o("free", o("can", 1, "limit", -1, "remaining", -1),
                        "vip", o("can", isVip(me) ? 1 : 0, "limit", vipLimit, "remaining", Math.max(0, vipLimit - used)),
                        "svip", o("can", isSvip(me) ? 1 : 0, "limit", SVIP_DAILY, "remaining", Math.max(0, SVIP_DAILY - used))),
                "vip_unlock_limit", VIP_DAILY, "svip_unlock_limit", SVIP_DAILY, "sites", new JsonArray());
    }

    JsonElement cardRedeem(Req r) {
        auth(r, true);
        if (r.s("card_no").isEmpty()) throw fail("请输入卡密");
        throw fail("卡密不存在或已被使用");
    }

    JsonObject fakaBase(U me) {
        return o("user_points", me.points, "exchange_points", FAKA_COST, "history_count", faka.getOrDefault(me.id, List.of()).size(),
                "material_manager_url", "", "an_plugin_url", "");
    }

    JsonElement fakaInfo(Req r) { return fakaBase(auth(r, true)); }

    JsonElement fakaHistory(Req r) {
        U me = auth(r, true);
        JsonObject d = fakaBase(me);
        d.add("list", G.toJsonTree(faka.getOrDefault(me.id, List.of())));
        return d;
    }

    String key(String prefix) {
        String hex = new java.math.BigInteger(64, rnd).toString(36).toUpperCase();
        return prefix + "-" + (hex + "000000000000").substring(0, 12).replaceAll("(.{4})(?!$)", "$1-");
    }

    JsonElement fakaExchange(Req r) {
        U me = auth(r, true);
        if (me.points < FAKA_COST) throw fail("积分不足，需要 " + FAKA_COST + " 积分");
        addPoints(me, -FAKA_COST, "兑换授权卡密");
        String k = key("PK");
        faka.computeIfAbsent(me.id, x -> new ArrayList<>()).add(0, o("id", ++seq, "card_key", k, "used_at", fmt(now())));
        JsonObject d = fakaBase(me);
        d.addProperty("card_key", k);
        r.msg = "领取成功";
        return d;
    }

    JsonElement pointsLog(Req r) {
        U me = auth(r, true);
        List<JsonObject> log = pointsLog.getOrDefault(me.id, List.of());
        return o("points", me.points, "list", log.subList(0, Math.min(log.size(), r.i("limit") > 0 ? r.i("limit") : 100)));
    }

    JsonElement mallCats() { return G.toJsonTree(List.of(o("id", 1, "name", "虚拟卡密"), o("id", 2, "name", "实物周边"))); }

    int bought(U me, Item it) { return me == null ? 0 : (int) orders.stream().filter(x -> x.user == me.id && x.item == it.id).count(); }

    static String typeLabel(String type) { return type.equals("physical") ? "实物" : type.equals("card") ? "卡密" : "会员"; }

    JsonObject item(Item it, U me) {
        String icon = abs("/uploads/mall-" + it.id + ".png");
        return o("id", it.id, "type", it.type, "type_label", typeLabel(it.type), "title", it.title, "subtitle", it.subtitle, "points", it.points,
                "stock", it.unlimited ? 0 : it.stock, "stock_unlimited", it.unlimited, "max_per_user", it.max,
                "limit_left", it.max > 0 ? Math.max(0, it.max - bought(me, it)) : -1, "activation_url", it.act, "days", 0, "is_svip", 0,
                "category_id", it.cat, "description", it.desc, "covers", List.of(icon), "icon", icon, "detail_images", List.of(), "detail_html", "");
    }

    JsonElement mallList(Req r) {
        U me = r.me;
        int cat = r.i("category_id");
        JsonObject d = page(r, items.values().stream().filter(it -> cat <= 0 || it.cat == cat).toList(), it -> item(it, me));
        d.addProperty("points", me == null ? 0 : me.points);
        d.addProperty("is_vip", isVip(me) ? 1 : 0);
        d.addProperty("is_svip", isSvip(me) ? 1 : 0);
        d.add("categories", mallCats());
        return d;
    }

    JsonElement mallDetail(Req r) {
        Item it = items.get(r.i("item_id"));
        if (it == null) throw fail("商品不存在");
        return o("item", item(it, r.me), "points", r.me == null ? 0 : r.me.points, "categories", mallCats());
    }

    JsonElement mallExchange(Req r) {
        U me = auth(r, true);
        Item it = items.get(r.i("item_id"));
        if (it == null) throw fail("商品不存在");
        if (!it.unlimited && it.stock <= 0) throw fail("商品已兑完");
        if (it.max > 0 && bought(me, it) >= it.max) throw fail("已达到每人限兑数量");
        if (me.points < it.points) throw fail("积分不足，需要 " + it.points + " 积分");
        Order od = new Order();
        if (it.type.equals("physical")) {
            od.name = r.s("receiver_name"); od.phone = r.s("receiver_phone"); od.addr = r.s("receiver_address");
            if (od.name.isEmpty() || !od.phone.matches("^1[3-9]\\d{9}$") || od.addr.length() < 6) throw fail("请填写完整的收货信息");
        }
        od.id = ++seq; od.user = me.id; od.item = it.id; od.points = it.points; od.time = now();
        od.no = "M" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(TZ).format(Instant.now()) + od.id;
        od.code = it.type.equals("card") ? key("MALL") : "";
        od.status = it.type.equals("physical") ? "pending" : "completed";
        orders.add(0, od);
        if (!it.unlimited) it.stock--;
        addPoints(me, -it.points, "兑换「" + it.title + "」");
        r.msg = "兑换成功";
        return o("points", me.points, "title", it.title, "code", od.code, "activation_url", it.act, "order_id", od.id, "order_no", od.no);
    }

    JsonElement mallOrders(Req r) {
        U me = auth(r, true);
        return o("list", orders.stream().filter(x -> x.user == me.id && !x.hidden).map(x -> {
            Item it = items.get(x.item);
            return o("id", x.id, "item_id", x.item, "order_no", x.no, "title", it.title, "icon", abs("/uploads/mall-" + it.id + ".png"), "type", it.type,
                    "type_label", typeLabel(it.type), "points", x.points, "code", x.code, "activation_url", it.act, "status", x.status,
                    "status_text", x.status.equals("pending") ? "待发货" : "已完成", "receiver_name", x.name, "receiver_phone", x.phone,
                    "receiver_address", x.addr, "tracking_company", "", "tracking_no", "", "shipped_at", "", "vip_expire", "", "time", fmt(x.time));
        }).collect(toArr()));
    }

    JsonElement mallOrderDelete(Req r) {
        U me = auth(r, true);
        Order od = orders.stream().filter(x -> x.id == r.i("order_id") && x.user == me.id).findFirst().orElseThrow(() -> fail("记录不存在"));
        od.hidden = true;
        r.msg = "已删除";
        return null;
    }

    JsonObject material(int id, U me) {
        JsonObject m = materials.get(id).deepCopy();
        boolean vipOnly = m.get("is_vip").getAsInt() == 1, allow = !vipOnly || isVip(me);
        for (String k : new String[]{"thumb", "file_url"}) m.addProperty(k, abs(m.get(k).getAsString()));
        m.add("images", G.toJsonTree(List.of(m.get("thumb").getAsString())));
        m.addProperty("allow_download", allow ? 1 : 0);
        m.addProperty("vip_reason", allow ? "" : "VIP 会员可下载该素材");
        if (!allow) m.addProperty("file_url", "");
        m.addProperty("is_faved", me != null && materialFavs.getOrDefault(id, Set.of()).contains(me.id) ? 1 : 0);
        return m;
    }

    JsonElement materialDetail(Req r) {
        if (!materials.containsKey(r.i("id"))) throw fail("素材不存在");
        JsonObject m = materials.get(r.i("id"));
        m.addProperty("view_count", m.get("view_count").getAsInt() + 1);
        return material(r.i("id"), r.me);
    }

    JsonElement materialFav(Req r) {
        U me = auth(r, true);
        if (!materials.containsKey(r.i("id"))) throw fail("素材不存在");
        Set<Integer> favs = materialFavs.computeIfAbsent(r.i("id"), k -> new HashSet<>());
        boolean on = favs.add(me.id);
        if (!on) favs.remove(me.id);
        r.msg = on ? "已收藏" : "已取消收藏";
        return o("faved", on ? 1 : 0);
    }
}
