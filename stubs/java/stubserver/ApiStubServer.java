// Stand-in for the shop's API server (the real one cannot be had here). It answers every endpoint of
// com.pribevia.nft.api.ApiService (POST /api/v1/..., JSON body with session_key; reply = Base64 of IV +
// AES/CBC/PKCS5 ciphertext of {"data":..,"meta":..}) from its own in-memory state, seeded from
// stubserver/seed.json. It also plays Qiniu's storage for uploads (form upload on POST / -> {"hash","key"},
// files served on GET /files/<key>) and draws the images (/img/..) and small web pages its data links to.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's API, Qiniu-style uploads, pay strings and IM signs from in-memory state. Where
 * it copies public services, its signatures differ from theirs: upload tokens and the WeChat and
 * Alipay pay info are HMAC-SHA256 under a secret drawn at each start, and IM signs are HMAC-SHA256
 * under the seed's im_secret. These are checked only by this server's own code, and upload tokens
 * and pay info stop matching after a restart.
 */
public final class ApiStubServer {

    // ---------------------------------------------------------------- state

    static final class User {
        int id, certLevel; // cert_level: 0 none, 1 under review, 2 verified, 3 face check pending
        long certSubmittedOn;
        Long unregisterOn;
        String phone, username, avatarUrl = "", walletAddress, inviteCode, invitedBy, realName, cardNo, payPassword, getuiCid, addrName, addrPhone, addrDetail;
    }

    static final class Product { // type 0 sale, 1 lottery (enroll + draw), 2 web link, 3 sale (other kind)
        JsonObject seed;
        int id, type, total, remain, limit = 1, isRewardInstance, minted;
        double price;
        long openOn, endOn, enrollEndOn, rewardOn;
        boolean drawn;
        Set<Integer> subscribers = new HashSet<>(), enrolled = new LinkedHashSet<>(), winners = new HashSet<>();
    }

    static final class Order {
        String no, channel, payInfo;
        int userId, productId, status; // 0 unpaid, 2 paid, 3 cancelled (expired unpaid)
        long createdOn, expireOn, updatedOn;
    }

    static final class Nft {
        String code, serial, hash, tx;
        int productId, ownerId;
        final List<JsonObject> records = new ArrayList<>();
    }

    /** One stay of an NFT with a user: status 1 held, 2 transferred away; fromType 1 bought, 2 transferred in, 3 drawn. */
    static final class Holding {
        int id, userId, fromType, fromUserId, status = 1;
        String nftCode, orderNo, toAddress;
        long since, until;
    }

    static final class Detect { int userId; String scene, nonce, name, cardNo; }

    static final class Sms { String code; long sentOn; int tries; }

    /** A failing reply: meta.code and meta.error_message. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson SEED = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RNG = new SecureRandom();
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    private static final String[] FROM = {"", "购买", "转赠", "中签"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base, aesKey = aesKey(), secret = hex(random(16));
    private final JsonObject seed;
    private final Map<Integer, JsonObject> creators = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Sms> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>(), uverifyTokens = new HashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Nft> nfts = new LinkedHashMap<>();
    private final List<Holding> holdings = new ArrayList<>();
    private final Map<String, Detect> detects = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long clockOffset;
    private int nextUserId = 30001, nextHoldingId = 1, orderSeq = 1;
    private String latestVersion, minVersion;

    // ---------------------------------------------------------------- start / stop

    /** Starts on 127.0.0.1; port 0 takes any free port (see url()). */
    public static ApiStubServer start(int port) throws IOException { return new ApiStubServer(port); }

    private ApiStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = loadSeed(base);
        loadState();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        log("listening on " + base);
    }

    public String url() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped " + base);
    }

    /** Usage: ApiStubServer [port] (8089 if not given, 0 = any free port). Runs until the process is ended. */
    public static void main(String[] args) throws IOException {
        ApiStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    // ---------------------------------------------------------------- calls for tests and runs

    /** The last SMS code "sent" to this phone number (also printed to the log), or null. */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    /** What the carrier's one-tap service would hand the app: a token that phoneLoginUseUVerify takes once. */
    public synchronized String issueUVerifyToken(String phone) {
        String token = "uv-" + hex(random(12));
        uverifyTokens.put(token, phone);
        return token;
    }

    /** The payment provider's notice that an order was paid: marks it paid, mints its NFT to the buyer, returns the NFT code. */
    public synchronized String markPaid(String outTradeNo) {
        tick();
        Order o = orders.get(outTradeNo);
        if (o == null || o.status != 0) throw new IllegalStateException("no unpaid order " + outTradeNo);
        o.status = 2;
        o.updatedOn = now();
        return mint(products.get(o.productId), users.get(o.userId), 1, 0, o.no).code;
    }

    /** Moves the server's clock on (sale start, enroll end, draw, order expiry, cert review, code expiry). */
    public synchronized void advanceClock(long seconds) { clockOffset += seconds; tick(); }

    /** Ends every session of the user, so the next call with one of its keys gets meta.code 401. */
    public synchronized void endSessions(String phone) { sessions.values().removeIf(id -> users.get(id).phone.equals(phone)); }

    /** Latest app version (an older App-Version header gets an upgrade) and the oldest allowed one (older: forced). */
    public synchronized void setVersions(String latest, String min) { latestVersion = latest; minVersion = min; }

    /** What the server holds for a user, as JSON: {"me": (as getMe), "nfts": [codes owned], "getui_cid", "feedbacks": [..]}, or null. */
    public synchronized String snapshot(String phone) {
        tick();
        User u = byPhone(phone);
        if (u == null) return null;
        List<String> owned = new ArrayList<>();
        for (Nft n : nfts.values()) if (n.ownerId == u.id) owned.add(n.code);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : feedbacks) if (f.get("user_id").getAsInt() == u.id) mine.add(f);
        return GSON.toJson(obj("me", userJson(u), "nfts", owned, "getui_cid", u.getuiCid, "feedbacks", mine));
    }

    /** An uploaded file by its key (its hash when the app gave no key), or null. */
    public synchronized byte[] file(String key) { return files.get(key); }

    /** Checks a sign from im/timSign; for the IM stand-in's login. */
    public static boolean checkTimSign(String userId, String sign) {
        try {
            String[] p = new String(Base64.getUrlDecoder().decode(sign), UTF_8).split(":");
            return p.length == 3 && p[0].equals(userId) && Long.parseLong(p[1]) > System.currentTimeMillis() / 1000
                    && p[2].equals(hex(hmac(ImSecret.VALUE, p[0] + ":" + p[1])));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static final class ImSecret { static final String VALUE = loadSeed("").get("im_secret").getAsString(); }

    // ---------------------------------------------------------------- seed

    private static JsonObject loadSeed(String base) {
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            byte[] raw = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/resources/stubserver/seed.json"));
            return JsonParser.parseString(new String(raw, UTF_8).replace("{base}", base)).getAsJsonObject(); // lenient: comments ok
        } catch (IOException e) {
            throw new IllegalStateException("stubserver/seed.json not found", e);
        }
    }

    private void loadState() {
        long start = now();
        latestVersion = s(seed, "latest_version", "1.0.0");
        minVersion = s(seed, "min_version", "0");
        for (JsonElement e : seed.getAsJsonArray("creators")) creators.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) { // fields by name: is_reward_instance -> isRewardInstance, enrolled ...
            JsonObject j = e.getAsJsonObject();
            Product p = SEED.fromJson(j, Product.class);
            p.seed = j;
            p.openOn = start + i(j, "open_in", 0);
            p.endOn = j.has("end_in") ? start + i(j, "end_in", 0) : 0;
            p.enrollEndOn = start + i(j, "enroll_end_in", 0);
            p.rewardOn = start + i(j, "reward_in", 0);
            products.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) { // fields by name: wallet_address -> walletAddress ...
            User u = SEED.fromJson(e, User.class);
            u.certSubmittedOn = start;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) { // what seeded users own: bought and paid
            JsonObject j = e.getAsJsonObject();
            if (j.has("owns")) for (JsonElement pid : j.getAsJsonArray("owns")) {
                Order o = newOrder(users.get(i(j, "id", 0)), products.get(pid.getAsInt()), "4");
                o.status = 2;
                mint(products.get(o.productId), users.get(o.userId), 1, 0, o.no);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.startsWith("/api/v1/") && "POST".equals(method)) api(ex, path.substring("/api/v1/".length()));
            else if (path.equals("/") && "POST".equals(method)) upload(ex);
            else if ("GET".equals(method)) get(ex, path);
            else send(ex, 405, "text/plain", new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws Exception {
        String text = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim(), error = "", who = "-";
        JsonObject meta = new JsonObject();
        JsonElement data;
        int code = 0;
        synchronized (this) {
            try {
                JsonObject body = parseBody(text);
                who = session(body) == null ? "-" : session(body).phone;
                tick();
                data = dispatch(endpoint, body, ex, meta);
                if (data == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + endpoint).getBytes(UTF_8));
                    return;
                }
            } catch (Fail f) {
                data = JsonNull.INSTANCE;
                code = f.code;
                error = f.getMessage();
            }
        }
        JsonObject m = obj("code", code, "hostname", "stubserver", "error_message", error, "success", code == 0, "count", 0, "real_count", 0, "next_url", "");
        for (Map.Entry<String, JsonElement> e : meta.entrySet()) m.add(e.getKey(), e.getValue()); // paging fields of the list
        log(endpoint + " [" + who + "] -> " + (code == 0 ? "ok" : code + " " + error));
        send(ex, 200, "text/plain; charset=utf-8", encrypt(GSON.toJson(obj("data", data, "meta", m))).getBytes(UTF_8));
    }

    /** HeaderInterceptor makes every body a JSON object (form fields included). */
    private static JsonObject parseBody(String text) {
        try {
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "请求格式错误");
        }
    }

    private JsonElement dispatch(String ep, JsonObject b, HttpExchange ex, JsonObject meta) {
        switch (ep) {
            case "misc/config": return config(ex.getRequestHeaders().getFirst("App-Version"));
            case "auth/sendCode": return sendCode(b);
            case "auth/phoneLogin": return phoneLogin(b);
            case "auth/phoneLoginUseUVerify": return uverifyLogin(b);
            case "user/me": return obj("me", userJson(me(b)), "session_key", str(b, "session_key"));
            case "user/update": return updateUser(me(b), b);
            case "user/address": return addressJson(me(b));
            case "user/updateAddress": return updateAddress(me(b), b);
            case "user/syncGetuiCid": return obj("cid", me(b).getuiCid = need(b, "cid", "cid不能为空"));
            case "qiniu/getUploadToken": return uploadToken(me(b));
            case "product/list": return productList(session(b), ex.getRequestURI().getRawQuery(), meta);
            case "product/detail": return obj("product", productJson(product(b), session(b)));
            case "product/subscribe": return subscribe(me(b), product(b));
            case "product/enroll": return enroll(me(b), product(b));
            case "product/reward_result": return rewardResult(me(b), product(b));
            case "order/create": return createOrder(me(b), product(b), b);
            case "order/repay": return repay(me(b), b);
            case "order/detail": return obj("order", orderJson(myOrder(me(b), b)));
            case "order/my": return myOrders(me(b), b);
            case "collection/list": return collections(me(b), b);
            case "nft/detail": return nftDetail(me(b), b);
            case "nft/tran": return transfer(me(b), b);
            case "nft/walletAddress2user": return walletUser(me(b), b);
            case "nft/share_link": return shareLink(session(b), b);
            case "misc/detectAuth": return detectAuth(me(b), b);
            case "misc/getDetectInfo": return detectInfo(me(b), b);
            case "misc/canTalk": return canTalk(me(b), b);
            case "misc/feedback": return feedback(me(b), b);
            case "im/timSign": return obj("sign", timSign(me(b).id));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- auth and users

    private User session(JsonObject b) {
        Integer id = sessions.get(str(b, "session_key"));
        return id == null ? null : users.get(id);
    }

    private User me(JsonObject b) {
        User u = session(b);
        if (u == null) throw new Fail(401, "请登录");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** The number as codes and users know it: "13800000001" for calling code 86, else "+<code><number>". */
    private static String phoneOf(JsonObject b) {
        String phone = need(b, "number", "请输入手机号"), cc = str(b, "calling_code") == null ? "86" : str(b, "calling_code").replace("+", "");
        if (!("86".equals(cc) ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}"))) throw new Fail(400, "手机号格式错误");
        return "86".equals(cc) ? phone : "+" + cc + phone;
    }

    private JsonElement sendCode(JsonObject b) {
        String phone = phoneOf(b);
        Sms last = codes.get(phone), sms = new Sms();
        long resend = i(seed, "sms_resend_seconds", 60);
        if (last != null && now() - last.sentOn < resend) throw new Fail(429, "验证码发送过于频繁，请稍后再试");
        sms.code = String.format("%06d", RNG.nextInt(1000000));
        sms.sentOn = now();
        codes.put(phone, sms);
        lastCodes.put(phone, sms.code);
        log("[sms] to " + phone + ": 验证码 " + sms.code + "，" + i(seed, "sms_code_seconds", 300) / 60 + "分钟内有效");
        return obj("number", phone, "resend_in", resend);
    }

    private JsonElement phoneLogin(JsonObject b) {
        String phone = phoneOf(b), code = need(b, "code", "请输入验证码");
        Sms sms = codes.get(phone);
        if (sms == null) throw new Fail(400, "请先获取验证码");
        if (now() - sms.sentOn > i(seed, "sms_code_seconds", 300)) {
            codes.remove(phone);
            throw new Fail(400, "验证码已过期，请重新获取");
        }
        if (!sms.code.equals(code)) {
            if (++sms.tries >= 5) codes.remove(phone);
            throw new Fail(400, "验证码错误");
        }
        codes.remove(phone);
        return login(phone, str(b, "invite_code"));
    }

    private JsonElement uverifyLogin(JsonObject b) {
        String phone = uverifyTokens.remove(need(b, "token", "一键登录失败，请使用验证码登录"));
        if (phone == null) throw new Fail(400, "一键登录失败，请使用验证码登录");
        return login(phone, str(b, "invite_code"));
    }

    /** Logs in (a new number becomes a new user; a known invite code records the inviter) and opens a session. */
    private JsonElement login(String phone, String invite) {
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.phone = phone;
            u.username = "藏家" + phone.substring(phone.length() - 4);
            u.walletAddress = "0x" + hex(digest("SHA-1", (phone + "/" + u.id).getBytes(UTF_8)));
            u.inviteCode = "U" + u.id;
            for (User inviter : users.values()) if (inviter.inviteCode.equalsIgnoreCase(invite)) u.invitedBy = inviter.inviteCode;
            users.put(u.id, u);
            log("new user " + u.id + " " + phone + (u.invitedBy != null ? " invited by " + u.invitedBy : ""));
        }
        u.unregisterOn = null; // logging in again cancels a pending unregister
        String key = hex(random(16));
        sessions.put(key, u.id);
        return obj("me", userJson(u), "session_key", key);
    }

    private JsonObject userJson(User u) {
        return obj("avatar_url", u.avatarUrl, "has_password", false, "has_pay_password", u.payPassword != null, "id", u.id,
                "phone_number", u.phone, "username", u.username, "wallet_address", u.walletAddress,
                "home_link", base + "/web/home/" + u.id, "cert_level", u.certLevel);
    }

    private JsonElement updateUser(User u, JsonObject b) {
        String name = str(b, "username"), avatar = str(b, "avatar_url");
        if (name == null && avatar == null) throw new Fail(400, "没有需要修改的资料");
        if (name != null && (name.codePointCount(0, name.length()) < 2 || name.codePointCount(0, name.length()) > 16))
            throw new Fail(400, "昵称长度需为2-16个字");
        if (avatar != null && !avatar.matches("https?://\\S+")) throw new Fail(400, "头像地址无效");
        if (name != null) u.username = name;
        if (avatar != null) u.avatarUrl = avatar;
        return userJson(u);
    }

    private JsonElement addressJson(User u) { return obj("detail", u.addrDetail, "phone", u.addrPhone, "user_id", u.id, "username", u.addrName); }

    private JsonElement updateAddress(User u, JsonObject b) {
        String name = need(b, "username", "请填写收货人姓名"), phone = need(b, "phone", "请填写手机号"), detail = need(b, "detail", "请填写详细地址");
        if (name.codePointCount(0, name.length()) < 2) throw new Fail(400, "收货人姓名至少2个字");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式错误");
        u.addrName = name;
        u.addrPhone = phone;
        u.addrDetail = detail;
        return addressJson(u);
    }

    // ---------------------------------------------------------------- config, uploads, IM, feedback

    private JsonElement config(String appVersion) {
        String v = appVersion == null ? "0" : appVersion;
        JsonObject upgrade = !newer(latestVersion, v) ? null
                : obj("url", s(seed, "upgrade_url", base + "/web/download"), "message", s(seed, "upgrade_message", null), "force", newer(minVersion, v));
        return obj("upgrade", upgrade, "showInvisibleBtn", seed.get("show_invisible_btn").getAsBoolean(),
                "invisibleBtnTip", s(seed, "invisible_btn_tip", ""), "helperAccount", s(seed, "helper_account", ""),
                "me_query_link", s(seed, "me_query_link", ""), "helperTip", s(seed, "helper_tip", ""), "banners", seed.get("banners"));
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k], "版本号错误") : 0, q = k < y.length ? num(y[k], "版本号错误") : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    /** A Qiniu-shaped upload token (accessKey:sign:policy) that only this server accepts; host is where files are read. */
    private JsonElement uploadToken(User u) {
        // Qiniu signs the URL-safe Base64 put policy with HMAC-SHA1 under the account's secret
        // key, but this token uses HMAC-SHA256 under this run's secret. The upload handler checks
        // that HMAC again, so a token from an earlier start gets "bad token" even before its
        // deadline.
        String policy = b64url(GSON.toJson(obj("scope", "nft-stub", "deadline", now() + 3600, "uid", u.id)).getBytes(UTF_8));
        return obj("token", "stubak:" + b64url(hmac(secret, policy)) + ":" + policy, "host", base + "/files");
    }

    /** Qiniu's form upload: fields token, file, key (optional); 200 {"hash","key"} or an {"error"} as Qiniu answers. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
        String[] t = new String(parts.getOrDefault("token", new byte[0]), UTF_8).split(":");
        String error = null, reply;
        synchronized (this) {
            if (t.length != 3 || !t[1].equals(b64url(hmac(secret, t[2])))) error = "bad token";
            else if (JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), UTF_8)).getAsJsonObject()
                    .get("deadline").getAsLong() < now()) error = "expired token";
            else if (!parts.containsKey("file")) error = "file is empty";
            if (error == null) {
                byte[] data = parts.get("file");
                String hash = qetag(data), key = parts.containsKey("key") ? new String(parts.get("key"), UTF_8) : hash;
                files.put(key, data);
                reply = GSON.toJson(obj("hash", hash, "key", key));
            } else {
                reply = GSON.toJson(obj("error", error));
            }
            log("upload -> " + reply);
        }
        ex.getResponseHeaders().set("X-Reqid", hex(random(8)));
        send(ex, error == null ? 200 : error.equals("file is empty") ? 400 : 401, "application/json", reply.getBytes(UTF_8));
    }

    /**
     * Unlike Tencent Cloud IM's UserSig, which is a compressed JSON ticket, this sign is only
     * "userId:expiry:hex HMAC-SHA256 of userId:expiry" in URL-safe Base64. It is valid for seven
     * days of real time (clockOffset does not move it), and checkTimSign reads it back.
     */
    private static String timSign(int userId) {
        String body = userId + ":" + (System.currentTimeMillis() / 1000 + 7 * 86400);
        return b64url((body + ":" + hex(hmac(ImSecret.VALUE, body))).getBytes(UTF_8));
    }

    private JsonElement canTalk(User u, JsonObject b) {
        User peer = users.get(num(need(b, "user_id", "参数错误"), "用户不存在"));
        if (peer == null) throw new Fail(404, "用户不存在");
        return obj("canTalk", peer.id != u.id, "permission", new JsonObject());
    }

    /** report_type "1" is the unregister request (it takes effect later; logging in again cancels it). */
    private JsonElement feedback(User u, JsonObject b) {
        String desc = need(b, "desc", "请填写反馈内容"), type = str(b, "report_type") == null ? "0" : str(b, "report_type");
        JsonArray imgs = b.has("imgs") && b.get("imgs").isJsonArray() ? b.getAsJsonArray("imgs") : new JsonArray();
        if (imgs.size() > 3) throw new Fail(400, "最多上传3张图片");
        for (JsonElement img : imgs) {
            String url = img.isJsonPrimitive() ? img.getAsString() : img.toString(), prefix = base + "/files/";
            if (!url.startsWith(prefix) || !files.containsKey(url.substring(prefix.length()))) throw new Fail(400, "图片不存在：" + url);
        }
        JsonObject f = obj("id", feedbacks.size() + 1, "user_id", u.id, "report_type", type, "desc", desc, "imgs", imgs,
                "reported_user_id", str(b, "reported_user_id"), "contact", str(b, "contact"), "created_on", now());
        feedbacks.add(f);
        if ("1".equals(type)) u.unregisterOn = now();
        return obj("id", f.get("id"));
    }

    // ---------------------------------------------------------------- face check and pay password

    /** scene "0": real-name check (name + ID number, or the stored ones at cert level 3); "1": face check for the pay password. */
    private JsonElement detectAuth(User u, JsonObject b) {
        Detect d = new Detect();
        d.userId = u.id;
        d.scene = need(b, "scene", "参数错误");
        if ("0".equals(d.scene)) {
            d.name = u.certLevel == 3 && str(b, "username") == null ? u.realName : str(b, "username");
            d.cardNo = u.certLevel == 3 && str(b, "card_no") == null ? u.cardNo : str(b, "card_no");
            if (d.name == null || d.name.isEmpty() || d.cardNo == null) throw new Fail(400, "请输入姓名和身份证号");
            if (!validCard(d.cardNo)) throw new Fail(400, "身份证号格式错误");
            if (u.certLevel == 1 || u.certLevel == 2) throw new Fail(409, "您已提交实名认证");
            for (User o : users.values()) if (o != u && d.cardNo.equalsIgnoreCase(o.cardNo)) throw new Fail(409, "该身份证已被其他账号认证");
        } else if ("1".equals(d.scene)) {
            if (u.certLevel == 0 || u.certLevel == 3) throw new Fail(403, "请先完成实名认证");
            d.name = u.realName;
            d.cardNo = u.cardNo;
        } else {
            throw new Fail(400, "参数错误");
        }
        d.nonce = hex(random(16));
        String orderNo = "FACE" + now() + hex(random(4)), appId = s(seed, "webank_app_id", "");
        detects.put(orderNo, d);
        return obj("code", "0", "faceId", "face-" + hex(random(8)), "idNo", d.cardNo.replaceAll("(?<=.{3}).(?=.{4})", "*"),
                "licence", b64url(hmac(secret, appId)), "msg", "请求成功", "name", d.name, "nonce", d.nonce, "orderNo", orderNo,
                "sign", hex(digest("SHA-1", (appId + orderNo + d.nonce + u.id).getBytes(UTF_8))),
                "userId", String.valueOf(u.id), "version", "1.0.0", "webankAppId", appId);
    }

    /** After the face SDK: the order from detectAuth (with its nonce) sets cert level 1, or the pay password. */
    private JsonElement detectInfo(User u, JsonObject b) {
        String orderNo = need(b, "order_no", "认证信息不存在");
        Detect d = detects.get(orderNo);
        if (d == null || d.userId != u.id || !d.nonce.equals(str(b, "nonce"))) throw new Fail(404, "认证信息不存在");
        if ("1".equals(d.scene)) {
            String pwd = str(b, "new_pay_password");
            if (pwd == null || !pwd.matches("\\d{6}")) throw new Fail(400, "支付密码需为6位数字");
            u.payPassword = pwd;
        } else {
            u.realName = d.name;
            u.cardNo = d.cardNo;
            u.certLevel = 1; // under review until cert_review_seconds have passed (tick)
            u.certSubmittedOn = now();
        }
        detects.remove(orderNo);
        return obj("cert_level", u.certLevel, "has_pay_password", u.payPassword != null);
    }

    private static boolean validCard(String card) {
        if (card.matches("\\d{15}")) return true;
        if (!card.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (card.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    // ---------------------------------------------------------------- products

    private Product product(JsonObject b) {
        Product p = products.get(num(need(b, "product_id", "商品不存在"), "商品不存在"));
        if (p == null) throw new Fail(404, "商品不存在");
        return p;
    }

    private String status(Product p) {
        long t = now();
        if (t < p.openOn) return "not_start";
        if (p.type == 1) {
            if (t < p.enrollEndOn) return "begin_enroll";
            if (t < p.rewardOn) return "end_enroll";
            draw(p);
            return "rewarded";
        }
        if (p.type == 2) return "ready_for_sale";
        if (p.endOn != 0 && t >= p.endOn) return "end";
        return p.remain <= 0 ? "sold_out" : "ready_for_sale";
    }

    /** At reward_on, once: winners drawn among the enrolled (as many as there are pieces); each gets an NFT. */
    private void draw(Product p) {
        if (p.drawn) return;
        p.drawn = true;
        List<Integer> pool = new ArrayList<>(p.enrolled);
        Collections.shuffle(pool, new Random(p.id));
        for (int uid : pool.subList(0, Math.min(p.remain, pool.size()))) {
            p.winners.add(uid);
            p.remain--;
            mint(p, users.get(uid), 3, 0, null);
        }
        log("draw of product " + p.id + ": winners " + p.winners + " of " + p.enrolled);
    }

    private JsonObject creatorJson(int id) {
        JsonObject c = creators.get(id);
        return c == null ? null : obj("avatar_url", c.get("avatar_url"), "desc", c.get("desc"), "id", id, "title", c.get("title"));
    }

    private JsonObject productJson(Product p, User u) {
        String title = s(p.seed, "title", ""), img = base + "/img/";
        boolean exceed = u != null && (p.type == 1 ? p.enrolled.contains(u.id) : activeOrders(u, p) >= p.limit);
        return obj("id", p.id, "product_type", p.type, "title", title, "desc", s(p.seed, "desc", title + " · 数字藏品"),
                "cover_img", s(p.seed, "cover_img", img + "cover-" + p.id + ".png"),
                "list_cover_img", s(p.seed, "list_cover_img", img + "list-" + p.id + ".png"),
                "details", s(p.seed, "details", img + "details-" + p.id + ".png"), "detail_title", s(p.seed, "detail_title", "作品详情"),
                "ann_title", s(p.seed, "ann_title", "购买须知"),
                "announcement", s(p.seed, "announcement", "数字藏品为虚拟数字商品，一经售出不支持退换；仅限实名认证用户购买。"),
                "media_link", s(p.seed, "media_link", img + "media-" + p.id + ".png"),
                "creator", creatorJson(i(p.seed, "creator", 0)), "issuer", creatorJson(i(p.seed, "issuer", 0)),
                "open_on", p.openOn, "reward_on", p.rewardOn, "person_limit_num", p.limit, "price", p.price, "price_s", priceS(p.price),
                "product_status", status(p), "remain_num", p.remain, "total_num", p.total,
                "tags", p.seed.has("tags") ? p.seed.get("tags") : new JsonArray(), "target_link", s(p.seed, "target_link", ""),
                "is_reward_instance", p.isRewardInstance, "exceed_limit", exceed, "is_subscribe", u != null && p.subscribers.contains(u.id));
    }

    /** Pages of page_size; meta.next_url is the next page's absolute URL (the app sends it as the `next` header), "" at the end. */
    private JsonElement productList(User u, String query, JsonObject meta) {
        Matcher m = Pattern.compile("(?:^|&)page=([^&]*)").matcher(query == null ? "" : query);
        int page = m.find() ? num(m.group(1), "页码错误") : 1, size = i(seed, "page_size", 5);
        if (page < 1) throw new Fail(400, "页码错误");
        List<Product> all = new ArrayList<>(products.values());
        List<JsonObject> list = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) list.add(productJson(all.get(k), u));
        meta.addProperty("count", all.size());
        meta.addProperty("real_count", list.size());
        meta.addProperty("next_url", page * size < all.size() ? base + "/api/v1/product/list?page=" + (page + 1) : "");
        return obj("products", list);
    }

    private JsonElement subscribe(User u, Product p) {
        if (!"not_start".equals(status(p))) throw new Fail(409, "商品已开始，无需预约");
        if (!p.subscribers.add(u.id)) throw new Fail(409, "您已预约");
        return obj("product_id", p.id, "is_subscribe", true);
    }

    private JsonElement enroll(User u, Product p) {
        if (p.type != 1) throw new Fail(400, "该商品无需报名");
        if (!"begin_enroll".equals(status(p))) throw new Fail(409, "当前不在报名时间");
        if (u.certLevel != 2) throw new Fail(403, "请先完成实名认证");
        if (!p.enrolled.add(u.id)) throw new Fail(409, "您已报名");
        return obj("product_id", p.id, "enrolled", p.enrolled.size());
    }

    private JsonElement rewardResult(User u, Product p) {
        if (p.type != 1) throw new Fail(400, "该商品没有抽签");
        if (!"rewarded".equals(status(p))) throw new Fail(409, "尚未开奖");
        if (!p.enrolled.contains(u.id)) throw new Fail(404, "您未报名该商品");
        boolean won = p.winners.contains(u.id);
        return obj("is_reward", won, "msg", won ? "恭喜您中签，藏品已发放至您的账户" : "很遗憾，您未中签");
    }

    // ---------------------------------------------------------------- orders

    private int activeOrders(User u, Product p) {
        int n = 0;
        for (Order o : orders.values()) if (o.userId == u.id && o.productId == p.id && o.status != 3) n++;
        return n;
    }

    /** What the app hands the payment SDK: a WeChat PayReq as JSON ("1"; "5" = H5, the page in package) or an Alipay order string ("4"). */
    private String payInfo(Order o, String channel) {
        Product p = products.get(o.productId);
        String nonce = hex(random(8)), ts = String.valueOf(now()), prepay = "wx" + o.no + hex(random(4));
        switch (channel) {
            case "1":
            case "5":
                String pack = "1".equals(channel) ? "Sign=WXPay" : "prepay_id=" + base + "/pay/h5?out_trade_no=" + o.no;
                // WeChat Pay signs every PayReq field (appid, noncestr, package, partnerid,
                // prepayid, timestamp) with the merchant key. This sign covers only prepayid,
                // noncestr and timestamp, as upper-case hex HMAC-SHA256 under this run's secret.
                return GSON.toJson(obj("appid", "wxstub0000000001", "partnerid", "1900000109", "prepayid", prepay, "timestamp", ts,
                        "package", pack, "noncestr", nonce, "sign", hex(hmac(secret, prepay + nonce + ts)).toUpperCase(Locale.ROOT)));
            case "4":
                String biz = GSON.toJson(obj("out_trade_no", o.no, "total_amount", String.format(Locale.ROOT, "%.2f", p.price),
                        "subject", s(p.seed, "title", ""), "product_code", "QUICK_MSECURITY_PAY"));
                String args = "app_id=2021000000000001&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&notify_url="
                        + enc(base + "/pay/notify") + "&sign_type=RSA2&timestamp=" + enc(TIME.format(Instant.ofEpochSecond(now()))) + "&version=1.0";
                // sign_type says RSA2, but unlike Alipay, which signs with the merchant's RSA
                // private key (SHA256withRSA), this is Base64 HMAC-SHA256 under this run's secret.
                // It is also computed over the already URL-encoded argument string.
                return args + "&sign=" + enc(Base64.getEncoder().encodeToString(hmac(secret, args)));
            default:
                throw new Fail(400, "不支持的支付方式");
        }
    }

    private Order newOrder(User u, Product p, String channel) {
        Order o = new Order();
        o.no = "T" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZONE).format(Instant.ofEpochSecond(now())) + String.format("%04d", orderSeq++);
        o.userId = u.id;
        o.productId = p.id;
        o.channel = channel;
        o.payInfo = payInfo(o, channel);
        o.createdOn = o.updatedOn = now();
        o.expireOn = o.createdOn + i(seed, "order_expire_seconds", 900);
        p.remain--;
        orders.put(o.no, o);
        return o;
    }

    private JsonElement createOrder(User u, Product p, JsonObject b) {
        String channel = need(b, "pay_channel", "请选择支付方式"), status = status(p);
        if (p.type == 1) throw new Fail(403, "抽签商品请先报名");
        if (p.type == 2) throw new Fail(403, "该商品不支持购买");
        if (u.certLevel != 2) throw new Fail(403, "请先完成实名认证");
        if (!"ready_for_sale".equals(status)) throw new Fail(409, "not_start".equals(status) ? "商品尚未开售" : "sold_out".equals(status) ? "商品已售罄" : "商品已停售");
        if (activeOrders(u, p) >= p.limit) throw new Fail(409, "超出限购数量");
        Order o = newOrder(u, p, channel);
        log("order " + o.no + " for product " + p.id + " by " + u.phone + ", channel " + channel + ", unpaid");
        return obj("order", orderEntity(o));
    }

    private JsonElement repay(User u, JsonObject b) {
        Order o = myOrder(u, b);
        if (o.status == 2) throw new Fail(409, "订单已支付");
        if (o.status == 3) throw new Fail(409, "订单已取消");
        String channel = need(b, "pay_channel", "请选择支付方式");
        o.payInfo = payInfo(o, channel);
        o.channel = channel;
        o.updatedOn = now();
        return obj("order", orderEntity(o));
    }

    private Order myOrder(User u, JsonObject b) {
        Order o = orders.get(need(b, "order_id", "订单不存在"));
        if (o == null || o.userId != u.id) throw new Fail(404, "订单不存在");
        return o;
    }

    /** status "" all, "0" unpaid, "2" paid, "3" cancelled; newest first. */
    private JsonElement myOrders(User u, JsonObject b) {
        String status = str(b, "status") == null ? "" : str(b, "status");
        if (!status.matches("|0|2|3")) throw new Fail(400, "订单状态错误");
        List<JsonObject> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId == u.id && (status.isEmpty() || o.status == Integer.parseInt(status))) list.add(0, orderJson(o));
        return obj("orders", list);
    }

    /** OrderEntity: what create and repay return, with pay_info. */
    private JsonObject orderEntity(Order o) {
        Product p = products.get(o.productId);
        return obj("id", o.no, "pay_channel", o.channel, "pay_info", o.payInfo, "price", String.format(Locale.ROOT, "%.2f", p.price),
                "product_type", String.valueOf(p.type), "status", String.valueOf(o.status), "updated_on", String.valueOf(o.updatedOn),
                "created_on", String.valueOf(o.createdOn), "user_id", String.valueOf(o.userId));
    }

    /** ProductOrderEntity: the order as the list and the detail show it. */
    private JsonObject orderJson(Order o) {
        Product p = products.get(o.productId);
        return obj("id", o.no, "status", o.status, "order_status", o.status == 0 ? "待支付" : o.status == 2 ? "已支付" : "已取消",
                "product", productJson(p, users.get(o.userId)), "price_s", priceS(p.price), "created_on", o.createdOn,
                "expire_on", o.expireOn, "out_trade_no", o.no);
    }

    // ---------------------------------------------------------------- NFTs

    private Nft mint(Product p, User u, int fromType, int fromUserId, String orderNo) {
        Nft n = new Nft();
        n.productId = p.id;
        n.serial = String.format("#%04d/%d", ++p.minted, p.total);
        n.code = "NFT" + p.id + String.format("%06d", p.minted);
        n.hash = "0x" + hex(digest("SHA-256", n.code.getBytes(UTF_8)));
        nfts.put(n.code, n);
        give(n, u, fromType, fromUserId, orderNo, "铸造并" + FROM[fromType] + "发放给 " + u.username);
        return n;
    }

    /** The NFT goes to u: a chain record (title, time, new tx code) and a new holding. */
    private void give(Nft n, User u, int fromType, int fromUserId, String orderNo, String title) {
        n.ownerId = u.id;
        n.tx = "0x" + hex(digest("SHA-256", (n.code + n.records.size() + now() + hex(random(4))).getBytes(UTF_8)));
        n.records.add(obj("title", title, "build_on", now(), "tx_code", n.tx));
        Holding h = new Holding();
        h.id = nextHoldingId++;
        h.userId = u.id;
        h.nftCode = n.code;
        h.fromType = fromType;
        h.fromUserId = fromUserId;
        h.orderNo = orderNo;
        h.since = now();
        holdings.add(h);
    }

    private JsonObject nftClass(Product p) {
        JsonObject j = productJson(p, null);
        return obj("name", j.get("title"), "media_type", i(p.seed, "media_type", 1), "media_link", j.get("media_link"),
                "issuer", j.get("issuer"), "creator", j.get("creator"), "hash_code", "0x" + hex(digest("SHA-256", ("class-" + p.id).getBytes(UTF_8))),
                "details", j.get("details"), "detail_title", j.get("detail_title"), "desc", j.get("desc"), "cover_img", j.get("cover_img"),
                "list_cover_img", j.get("list_cover_img"), "build_on", p.openOn, "announcement", j.get("announcement"), "ann_title", j.get("ann_title"));
    }

    /** scene "0": what the user holds now; "1": every NFT the user has held (the records), newest first. */
    private JsonElement collections(User u, JsonObject b) {
        String scene = need(b, "scene", "参数错误");
        if (!scene.matches("[01]")) throw new Fail(400, "参数错误");
        List<JsonObject> list = new ArrayList<>();
        for (Holding h : holdings) {
            if (h.userId != u.id || ("0".equals(scene) && h.status != 1)) continue;
            Nft n = nfts.get(h.nftCode);
            Product p = products.get(n.productId);
            User from = users.get(h.fromUserId);
            List<JsonObject> data = new ArrayList<>(List.of(obj("title", "获得方式", "content", FROM[h.fromType]),
                    obj("title", "获得时间", "content", TIME.format(Instant.ofEpochSecond(h.since)))));
            if (h.status == 2) data.add(obj("title", "转赠时间", "content", TIME.format(Instant.ofEpochSecond(h.until))));
            if (h.status == 2) data.add(obj("title", "接收地址", "content", h.toAddress));
            list.add(0, obj("collection_status", h.status == 1 ? "持有中" : "已转赠",
                    "from_order", h.orderNo == null ? null : orderJson(orders.get(h.orderNo)), "from_type", h.fromType,
                    "from_user", from == null ? creatorJson(i(p.seed, "issuer", 0)) : obj("avatar_url", from.avatarUrl, "desc", "", "id", from.id, "title", from.username),
                    "id", h.id, "nft_code", n.code, "nft_serial_no", n.serial, "product", nftClass(p), "status", h.status, "data_list", data));
        }
        return obj("collections", list);
    }

    private Nft nft(JsonObject b) {
        Nft n = nfts.get(need(b, "nft_code", "藏品不存在"));
        if (n == null) throw new Fail(404, "藏品不存在");
        return n;
    }

    private JsonElement nftDetail(User u, JsonObject b) {
        Nft n = nft(b);
        User owner = users.get(n.ownerId);
        return obj("nft", obj("can_transfer", n.ownerId == u.id, "hash_code", n.hash, "tx_code", n.tx, "serial_no", n.serial,
                "owner", obj("username", owner.username, "avatar_url", owner.avatarUrl), "nft_class", nftClass(products.get(n.productId)),
                "records", n.records));
    }

    private User byWallet(String address) {
        for (User u : users.values()) if (address.equalsIgnoreCase(u.walletAddress)) return u;
        return null;
    }

    private JsonElement walletUser(User u, JsonObject b) {
        User o = byWallet(need(b, "address", "请输入正确的地址"));
        if (o == null) throw new Fail(404, "未找到该地址对应的用户");
        return obj("user", obj("avatar_url", o.avatarUrl, "username", o.username));
    }

    /** Checks owner and pay password, then moves the NFT to the wallet address's user (with a record and holdings). */
    private JsonElement transfer(User u, JsonObject b) {
        Nft n = nft(b);
        String address = need(b, "to_address", "请输入接收地址"), pwd = need(b, "pay_password", "请输入支付密码");
        if (n.ownerId != u.id) throw new Fail(403, "该藏品不属于您");
        if (u.payPassword == null) throw new Fail(403, "请先设置支付密码");
        if (!u.payPassword.equals(pwd)) throw new Fail(403, "支付密码错误");
        User to = byWallet(address);
        if (to == null) throw new Fail(404, "接收地址不存在");
        if (to.id == u.id) throw new Fail(400, "不能转赠给自己");
        for (Holding h : holdings) {
            if (h.userId == u.id && h.nftCode.equals(n.code) && h.status == 1) {
                h.status = 2;
                h.until = now();
                h.toAddress = to.walletAddress;
            }
        }
        give(n, to, 2, u.id, null, u.username + " 转赠给 " + to.username);
        log("transfer " + n.code + " from " + u.phone + " to " + to.phone);
        return obj("msg", "转赠成功");
    }

    private JsonElement shareLink(User u, JsonObject b) {
        String invite = u == null ? "" : "?invite=" + u.inviteCode;
        if (str(b, "nft_code") != null) return obj("link", base + "/share/nft/" + nft(b).code + invite);
        if (str(b, "product_id") != null) return obj("link", base + "/share/product/" + product(b).id + invite);
        throw new Fail(400, "参数错误");
    }

    // ---------------------------------------------------------------- time passing

    private long now() { return System.currentTimeMillis() / 1000 + clockOffset; }

    /** What time does by itself: unpaid orders expire (stock back), draws happen, cert reviews pass. */
    private void tick() {
        long t = now();
        for (Order o : orders.values()) {
            if (o.status == 0 && t >= o.expireOn) {
                o.status = 3;
                o.updatedOn = t;
                products.get(o.productId).remain++;
            }
        }
        for (Product p : products.values()) status(p);
        for (User u : users.values()) if (u.certLevel == 1 && t >= u.certSubmittedOn + i(seed, "cert_review_seconds", 600)) u.certLevel = 2;
    }

    // ---------------------------------------------------------------- GET: files, images, pages

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/")) {
            BufferedImage img = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.75f);
            for (int y = 0; y < 360; y++) for (int x = 0; x < 360; x++) img.setRGB(x, y, (y / 60 + x / 60) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
            return;
        }
        byte[] data;
        synchronized (this) {
            data = path.startsWith("/files/") ? files.get(path.substring("/files/".length())) : null;
        }
        if (data != null) send(ex, 200, data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "image/png" : "image/jpeg", data);
        else if (!path.matches("/(web|share|pay)/.+")) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "text/html; charset=utf-8", ("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + path
                + "</title></head><body><h3>" + path + "</h3><p>" + ex.getRequestURI().getRawQuery() + "</p></body></html>").getBytes(UTF_8));
    }

    // ---------------------------------------------------------------- small helpers

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return parts;
        byte[] delim = ("--" + m.group(1)).getBytes(UTF_8), gap = "\r\n\r\n".getBytes(UTF_8);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            int start = pos + delim.length, head = indexOf(body, gap, start);
            next = indexOf(body, delim, start);
            if (next < 0 || head < 0 || head > next) break;
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(body, start, head - start, UTF_8));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** Qiniu's etag: 0x16 + SHA-1 of data up to 4 MB, else 0x96 + SHA-1 of the 4 MB blocks' SHA-1s; URL-safe Base64. */
    static String qetag(byte[] data) {
        int block = 4 << 20;
        if (data.length <= block) return b64url(concat(new byte[]{0x16}, digest("SHA-1", data)));
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        for (int k = 0; k < data.length; k += block) sums.writeBytes(digest("SHA-1", Arrays.copyOfRange(data, k, Math.min(data.length, k + block))));
        return b64url(concat(new byte[]{(byte) 0x96}, digest("SHA-1", sums.toByteArray())));
    }

    /** The key CryptoUtils decrypts with: com.pribevia.nft.util.CryptoUtils.AES_KEY, the one place it is written. */
    private static String aesKey() {
        try {
            return (String) Class.forName("com.pribevia.nft.util.CryptoUtils").getField("AES_KEY").get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            String key = System.getProperty("stubserver.aesKey");
            if (key == null) throw new IllegalStateException("CryptoUtils.AES_KEY not on the class path: give -Dstubserver.aesKey=...");
            return key;
        }
    }

    private String encrypt(String plain) throws Exception {
        byte[] iv = random(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(concat(iv, cipher.doFinal(plain.getBytes(UTF_8))));
    }

    /** A JSON object from name, value pairs (String, Number, Boolean, JsonElement, Collection or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (!(v instanceof Collection)) return new JsonPrimitive(v.toString());
        JsonArray a = new JsonArray();
        for (Object x : (Collection<?>) v) a.add(json(x));
        return a;
    }

    /** A request field as trimmed text, or null when absent / JSON null. */
    private static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String need(JsonObject b, String k, String message) {
        String v = str(b, k);
        if (v == null || v.isEmpty()) throw new Fail(400, message);
        return v;
    }

    private static int num(String v, String message) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, message);
        }
    }

    private static String s(JsonObject o, String k, String def) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def; }

    private static int i(JsonObject o, String k, int def) { return o.has(k) ? o.get(k).getAsInt() : def; }

    private static String priceS(double price) { return String.format(Locale.ROOT, "¥%.2f", price); }

    private static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RNG.nextBytes(b);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String b64url(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    private static void log(String line) { System.out.println("[stubserver] " + line); }
}
