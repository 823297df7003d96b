/*
 * Stand-in for the app's server (the cloud-phone backend, a server that commands other machines,
 * so it is not rebuilt). It answers, on loopback, the endpoints that the app's service/api objects
 * call, in the envelope the HTTP layer parses ({code, msg, tops, data}), from in-memory state seeded
 * from seed.json beside this file. Endpoints are matched on the last two segments of the path.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** Business codes the app reads: 0 success, 2 token expired (logs the user out). */
    public static final int OK = 0, TOKEN_EXPIRED = 2, FAILED = 1;

    interface Route {
        Object answer(Call call) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its form and query fields, and the token header. */
    static class Call {
        final Map<String, String> fields = new HashMap<>();
        String token;

        String need(String name) throws ApiError {
            String v = fields.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(FAILED, "缺少参数 " + name);
            }
            return v;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    /** mobile -> user */
    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** token -> mobile */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** mobile -> the captcha last shown for it */
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** mobile -> last SMS code sent to it */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** the seed data, live: a test may change what the server answers */
    public final Map<String, Object> seed;
    /** the endpoints called, in order */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;

    public ApiServer() {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        Map<String, Object> s = in == null ? new HashMap<String, Object>() : gson.<Map<String, Object>>fromJson(
                new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        seed = s;
        Object seedUsers = s.get("users");
        if (seedUsers instanceof List) {
            for (Object u : (List<?>) seedUsers) {
                @SuppressWarnings("unchecked") Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) u);
                users.put((String) user.get("mobile"), user);
            }
        }
        accountRoutes();
        startRoutes();
        streamRoutes();
        gameRoutes();
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/img/", this::image);
        server.createContext("/apk/", this::apk);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app (its setting api.base.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The captcha last shown for a mobile number (what the user would read off the picture). */
    public String captchaOf(String mobile) {
        return captchas.get(mobile);
    }

    /** The SMS code last sent to a mobile number (what the user would read on the phone). */
    public String smsCodeOf(String mobile) {
        return smsCodes.get(mobile);
    }

    private void handle(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.token = ex.getRequestHeaders().getFirst("token");
        String query = ex.getRequestURI().getRawQuery();
        parseForm(query, call.fields);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), call.fields);
        if (call.token == null || call.token.isEmpty()) {
            call.token = call.fields.get("token");
        }
        String[] parts = ex.getRequestURI().getPath().split("/");
        String key = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : "";
        if (key.equals("SmsCode/Vcode")) {
            // the image captcha: a placeholder picture; the code it stands for goes to the console
            String code = String.format("%04d", random.nextInt(10000));
            captchas.put(call.fields.getOrDefault("mobile", ""), code);
            System.out.println("[api] captcha for " + call.fields.get("mobile") + ": " + code);
            png(ex, 0xEEEEEE);
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        calls.add(key);
        Route route = routes.get(key);
        try {
            if (route == null) {
                throw new ApiError(404, "未知接口 " + key);
            }
            Object data = route.answer(call);
            envelope.put("code", OK);
            envelope.put("msg", "成功");
            envelope.put("tops", "");
            envelope.put("data", data == null ? "" : data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
            envelope.put("tops", "");
            envelope.put("data", "");
        }
        System.out.println("[api] " + key + " " + call.fields.keySet() + " -> " + envelope.get("code"));
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A placeholder image for every image URL this server hands out: one solid square. */
    private void image(HttpExchange ex) throws IOException {
        png(ex, ex.getRequestURI().getPath().hashCode() & 0xFFFFFF);
    }

    private void png(HttpExchange ex, int rgb) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** An image URL on this server. */
    String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> seedMap(String key) {
        Object v = seed.get(key);
        return v instanceof Map ? new LinkedHashMap<>((Map<String, Object>) v) : new LinkedHashMap<String, Object>();
    }

    // ---- start: splash, home pop-ups ----

    /** users (mobile) that got their coupons already */
    final Map<String, Boolean> couponsGiven = new ConcurrentHashMap<>();

    private void startRoutes() {
        routes.put("HomePage/OpeningPageImg", c -> {
            Map<String, Object> image = seedMap("splash");
            image.put("img", img("splash"));
            Map<String, Object> pack = new LinkedHashMap<>();
            pack.put("img_list", java.util.Collections.singletonList(image));
            return pack;
        });
        routes.put("ClientInfo/CheckUpgrade", c -> {
            Map<String, Object> up = seedMap("upgrade");
            int newest = ((Number) up.get("version_code")).intValue();
            int mine = Integer.parseInt(c.fields.getOrDefault("version_code", "0"));
            up.put("is_upgrade", newest > mine ? 1 : 0);
            up.put("download_url", baseUrl() + "apk/app.apk");
            return up;
        });
        routes.put("Notice/GetNoticeInfo", c -> {
            Map<String, Object> info = seedMap("notice");
            return info;
        });
        routes.put("ActivityInfo/SendboxLayer", c -> {
            account(c);
            Map<String, Object> layer = seedMap("sendbox_layer");
            layer.put("layer_img", img("sendbox"));
            return java.util.Collections.singletonList(layer);
        });
        routes.put("ActivityInfo/SendShareCard", c -> {
            account(c);
            return null;
        });
        routes.put("ActivityInfo/ActivityName", c -> {
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("list", seed.getOrDefault("activities", new java.util.ArrayList<>()));
            return list;
        });
        routes.put("UserDevice/DeviceConfig", c -> {
            account(c);
            return seedMap("device_config");
        });
        routes.put("ClientInfo/MyStatus", c -> {
            account(c);
            return seedMap("my_status");
        });
        // the pay status is asked for on the empty path
        routes.put("", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> status = new LinkedHashMap<>();
            boolean recharged = Boolean.TRUE.equals(user.get("recharged"));
            status.put("is_recharge", recharged);
            status.put("first_recharge_type10", !recharged);
            status.put("sign", false);
            status.put("content", "");
            return status;
        });
        routes.put("Coupons/GiveCoupons", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> coupons = new LinkedHashMap<>();
            boolean first = couponsGiven.put((String) user.get("mobile"), true) == null;
            coupons.put("list", first ? seed.getOrDefault("coupons", new java.util.ArrayList<>()) : new java.util.ArrayList<>());
            return coupons;
        });
    }

    // ---- account ----

    private void accountRoutes() {
        routes.put("SmsCode/VVcode", c -> {
            // a captcha shown for the number must be typed back; a screen that shows none sends an empty one
            String shown = captchas.remove(c.need("mobile"));
            String typed = c.fields.getOrDefault("vcode", "");
            if ((shown != null || !typed.isEmpty()) && !typed.equals(shown)) {
                throw new ApiError(FAILED, "图形验证码错误");
            }
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(c.need("mobile"), code);
            System.out.println("[api] SMS code for " + c.need("mobile") + ": " + code);
            return null;
        });
        routes.put("Login/Register", c -> {
            String mobile = c.need("mobile");
            checkCode(mobile, c.need("vcode"));
            if (users.containsKey(mobile)) {
                throw new ApiError(FAILED, "用户已存在");
            }
            newUser(mobile, c.need("password"));
            return login(mobile);
        });
        routes.put("Login/MobileLogin", c -> {
            Map<String, Object> user = users.get(c.need("mobile"));
            if (user == null || !c.need("password").equals(user.get("password"))) {
                throw new ApiError(FAILED, "手机号或密码错误");
            }
            Object known = user.get("devices");
            if (known instanceof List && !((List<?>) known).contains(c.fields.get("equipment"))) {
                // a login from a phone the account has not used yet: verified by SMS first (flag "1")
                Map<String, Object> verify = publicView(user);
                verify.put("flag", "1");
                return verify;
            }
            return login(c.need("mobile"));
        });
        routes.put("Login/QuickLogin", c -> {
            String mobile = c.need("mobile");
            checkCode(mobile, c.need("vcode"));
            if (!users.containsKey(mobile)) {
                newUser(mobile, "");
            }
            return login(mobile);
        });
        routes.put("Login/DeviceVCode", c -> {
            String mobile = c.need("mobile");
            checkCode(mobile, c.need("vcode"));
            Map<String, Object> user = users.get(mobile);
            if (user == null || !c.need("password").equals(user.get("password"))) {
                throw new ApiError(FAILED, "手机号或密码错误");
            }
            Object known = user.get("devices");
            if (known instanceof List) {
                @SuppressWarnings("unchecked") List<Object> devices = (List<Object>) known;
                devices.add(c.fields.get("equipment"));
            }
            return login(mobile);
        });
        routes.put("Login/EditPassword", c -> {
            String mobile = c.need("mobile");
            checkCode(mobile, c.need("vcode"));
            Map<String, Object> user = users.get(mobile);
            if (user == null) {
                throw new ApiError(FAILED, "用户不存在");
            }
            user.put("password", c.need("password"));
            return login(mobile);
        });
        routes.put("Login/AutoLogin", c -> account(c));
        routes.put("UserInfo/GetAccountInfo", c -> account(c));
        routes.put("ThirdBind/Phone", c -> {
            Map<String, Object> user = users.get(account(c).get("mobile"));
            String mobile = c.need("mobile");
            checkCode(mobile, c.need("vcode"));
            if (users.containsKey(mobile) && users.get(mobile) != user) {
                throw new ApiError(FAILED, "该手机号已绑定其他账号");
            }
            // the account moves to the bound number, with the password set for it (0 = bound)
            String before = (String) users.remove(user.get("mobile")).get("mobile");
            user.put("mobile", mobile);
            user.put("password", c.need("password"));
            user.put("phoneisbind", 0);
            users.put(mobile, user);
            sessions.replaceAll((token, m) -> m.equals(before) ? mobile : m);
            return account(c);
        });
        routes.put("UserInfo/AddUserAlipayInfo", c -> {
            Map<String, Object> user = users.get(account(c).get("mobile"));
            user.put("alipay_name", c.need("name"));
            user.put("alipay_account", c.need("account"));
            user.put("alipayisbind", 0);
            return null;
        });
    }

    /** An SMS code is good once. */
    private void checkCode(String mobile, String code) throws ApiError {
        if (!smsCodes.remove(mobile, code)) {
            throw new ApiError(FAILED, "验证码错误");
        }
    }

    private void newUser(String mobile, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("user_id", String.valueOf(10000 + users.size()));
        user.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("flag", "0");
        user.put("script", 0);
        user.put("is_push", 1);
        user.put("new_user", true);
        // 0 = bound: a number that signed up by SMS alone has no password yet, so it is not bound
        user.put("phoneisbind", password.isEmpty() ? 1 : 0);
        user.put("wxisbind", 1);
        user.put("alipayisbind", 1);
        users.put(mobile, user);
    }

    /** A new session for the user: its account info, with the token, without the password. */
    private Map<String, Object> login(String mobile) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, mobile);
        Map<String, Object> user = users.get(mobile);
        user.put("token", token);
        user.put("rtime", String.valueOf(System.currentTimeMillis() / 1000));
        return publicView(user);
    }

    /** The account of the caller's token; an unknown token answers "token expired". */
    Map<String, Object> account(Call c) throws ApiError {
        String mobile = c.token == null ? null : sessions.get(c.token);
        if (mobile == null) {
            throw new ApiError(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        Map<String, Object> view = publicView(users.get(mobile));
        view.put("token", c.token);
        return view;
    }

    private static Map<String, Object> publicView(Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.remove("password");
        return view;
    }

    // ---- streaming: start a device's game, the demo play; the device stand-in asks for tokens ----

    /** demo plays: verify token -> [mobile, game_id, as_port] */
    final Map<String, Object[]> demoPlays = new ConcurrentHashMap<>();
    final java.util.concurrent.atomic.AtomicInteger demoCount = new java.util.concurrent.atomic.AtomicInteger();

    /** The caller's stream devices (seed "stream_devices", each with its owner's mobile). */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> streamDevices(Map<String, Object> user) {
        List<Map<String, Object>> mine = new java.util.ArrayList<>();
        for (Object d : (List<Object>) seed.getOrDefault("stream_devices", new java.util.ArrayList<>())) {
            if (user == null || user.get("mobile").equals(((Map<String, Object>) d).get("owner"))) {
                mine.add((Map<String, Object>) d);
            }
        }
        return mine;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> part(Map<String, Object> device, String key) {
        return (Map<String, Object>) device.get(key);
    }

    /** The wap_verify of the running device (or demo play) behind a server_port, null when none is. */
    public String streamToken(int serverPort) {
        for (Map<String, Object> d : streamDevices(null)) {
            Map<String, Object> server = part(d, "server");
            if (((Number) server.get("begin_time")).longValue() > 0 && ((Number) server.get("server_port")).intValue() == serverPort) {
                return (String) part(d, "device").get("wap_verify");
            }
        }
        for (Map.Entry<String, Object[]> play : demoPlays.entrySet()) {
            if ((Integer) play.getValue()[2] == serverPort) {
                return play.getKey();
            }
        }
        return null;
    }

    private void streamRoutes() {
        routes.put("UserDevice/MultiDeviceList", c -> {
            List<String> ids = java.util.Arrays.asList(c.need("device_ids").split(","));
            List<Map<String, Object>> found = new java.util.ArrayList<>();
            for (Map<String, Object> d : streamDevices(account(c))) {
                if (ids.contains(part(d, "device").get("my_device_id"))) {
                    found.add(d);
                }
            }
            return found;
        });
        routes.put("GameInfo/StartGame", c -> {
            Map<String, Object> user = account(c);
            for (Map<String, Object> d : streamDevices(user)) {
                if (c.need("device_id").equals(part(d, "device").get("my_device_id"))) {
                    if (!c.need("game_id").equals(part(d, "game").get("game_id"))) {
                        throw new ApiError(FAILED, "设备上没有这个游戏");
                    }
                    // the device boots its game on the stream server, which lives on this machine
                    Map<String, Object> server = part(d, "server");
                    server.put("server_id", "s-" + part(d, "device").get("my_device_id"));
                    server.put("server_ip", "127.0.0.1");
                    server.put("begin_time", System.currentTimeMillis() / 1000);
                    return null;
                }
            }
            throw new ApiError(FAILED, "设备不存在");
        });
        // the stream panel's "finish offline" switch (device.finish_offline: 0 on, 1 off)
        routes.put("ServerReport/FinishOffline", c -> {
            for (Map<String, Object> d : streamDevices(account(c))) {
                if (c.need("device_id").equals(part(d, "device").get("my_device_id"))) {
                    part(d, "device").put("finish_offline", "open".equals(c.need("tag")) ? 0 : 1);
                    return null;
                }
            }
            throw new ApiError(FAILED, "设备不存在");
        });
        routes.put("GameInfo/PlayGame", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> demo = seedMap("demo_game");
            if (!c.need("game_id").equals(demo.get("game_id"))) {
                throw new ApiError(FAILED, "该游戏暂不支持试玩");
            }
            String verify = Long.toHexString(random.nextLong());
            // a free demo device: 192.168.2.(n+1)
            int port = 12400 + 255 * 2 + demoCount.incrementAndGet();
            demoPlays.put(verify, new Object[]{user.get("mobile"), c.need("game_id"), port});
            Map<String, Object> start = new LinkedHashMap<>();
            start.put("cn_ip", "127.0.0.1");
            start.put("as_port", port);
            start.put("ws_port", "");
            start.put("verify", verify);
            start.put("audioTrackConfig", demo.get("voice_flag"));
            return start;
        });
        routes.put("GameInfo/PlayStopGame", c -> {
            Map<String, Object> user = account(c);
            boolean stopped = demoPlays.values().removeIf(p -> p[0].equals(user.get("mobile")) && p[1].equals(c.fields.get("game_id")));
            if (!stopped) {
                throw new ApiError(FAILED, "没有进行中的试玩");
            }
            return null;
        });
    }

    // ---- games: discovery, search, the game page, APK downloads ----

    /** app id -> times its APK was downloaded to the end (DownloadCallback), searches picked (SearchCallback) */
    final Map<String, Integer> downloads = new ConcurrentHashMap<>(), searchPicks = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> seedList(String key) {
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Object o : (List<Object>) seed.getOrDefault(key, new java.util.ArrayList<>())) {
            list.add(o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : (Map<String, Object>) null);
        }
        return list;
    }

    /** A seeded game as the app reads it: its icon, its APK on this server and the APK's size. */
    Map<String, Object> game(Map<String, Object> g) {
        String id = (String) g.get("id");
        g.put("icon_url", img("game" + id));
        g.put("logo", img("game" + id));
        g.put("download_url", baseUrl() + "apk/" + id + ".apk");
        g.put("size", String.valueOf(apkBytes(g).length));
        g.put("downloads", ((Number) g.get("downloads")).longValue() + downloads.getOrDefault(id, 0));
        g.put("screens_url", java.util.Arrays.asList(img("screen" + id + "a"), img("screen" + id + "b")));
        g.put("game_desc", g.get("desc"));
        return g;
    }

    List<Map<String, Object>> games() {
        List<Map<String, Object>> games = new java.util.ArrayList<>();
        for (Map<String, Object> g : seedList("games")) {
            games.add(game(g));
        }
        return games;
    }

    Map<String, Object> gameById(String key, String value) throws ApiError {
        for (Map<String, Object> g : games()) {
            if (value.equals(g.get(key))) {
                return g;
            }
        }
        throw new ApiError(FAILED, "游戏不存在");
    }

    /** An APK-shaped file for a seeded game: a zip with its manifest (package, version) and apk_kb KiB of code. */
    static byte[] apkBytes(Map<String, Object> g) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"" + g.get("pkgname") + "\" versionCode=\"" + ((Number) g.get("version_code")).intValue()
                        + "\" versionName=\"" + g.get("version_name") + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
                byte[] code = new byte[((Number) g.get("apk_kb")).intValue() * 1024];
                new Random(g.get("id").hashCode()).nextBytes(code);
                zip.setLevel(0);
                zip.write(code);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /apk/{id}.apk: a game's APK, from a Range's start when one is asked for, sent at about 256 KiB/s. */
    private void apk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/apk/".length()).replace(".apk", "");
        byte[] apk = null;
        for (Map<String, Object> g : seedList("games")) {
            if (name.equals(g.get("id"))) {
                apk = apkBytes(g);
            }
        }
        if (apk == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        System.out.println("[api] apk " + name + (from > 0 ? " from " + from : ""));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = from; i < apk.length; i += 64 * 1024) {
                out.write(apk, i, Math.min(64 * 1024, apk.length - i));
                out.flush();
                Thread.sleep(250);
            }
        } catch (InterruptedException | IOException e) {
            // the app paused or dropped the download
        }
    }

    private void gameRoutes() {
        routes.put("GameCategory/ListLatestFree", c -> {
            List<Map<String, Object>> games = games();
            int limit = Integer.parseInt(c.fields.getOrDefault("limit", "10"));
            int from = Math.min(games.size(), (Integer.parseInt(c.fields.getOrDefault("page", "1")) - 1) * limit);
            return games.subList(from, Math.min(games.size(), from + limit));
        });
        routes.put("GameCategory/GameList", c -> {
            List<Map<String, Object>> games = games();
            String category = c.need("category_id");
            games.removeIf(g -> !category.equals(g.get("category_id")));
            return games;
        });
        // the ranking: most downloaded first, with the trend of the last downloads
        routes.put("GameCategory/RankList", c -> {
            List<Map<String, Object>> games = games();
            games.sort((a, b) -> Long.compare(((Number) b.get("downloads")).longValue(), ((Number) a.get("downloads")).longValue()));
            for (Map<String, Object> g : games) {
                g.put("trend", downloads.containsKey(g.get("id")) ? 1 : 0);
            }
            return games;
        });
        routes.put("GameCategory/ListRecommended", c -> {
            List<Map<String, Object>> cards = new java.util.ArrayList<>();
            for (Map<String, Object> g : games()) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("id", g.get("id"));
                card.put("title", g.get("game_name") + "：" + g.get("recommend"));
                card.put("img", img("rcmd" + g.get("id")));
                card.put("jump_type", "2");
                card.put("jump_id", g.get("id"));
                card.put("jump_url", "");
                card.put("create_time", String.valueOf(((Number) g.get("seller_time")).longValue()));
                cards.add(card);
            }
            return cards;
        });
        routes.put("GameCategory/CategoryList", c -> {
            List<Map<String, Object>> categories = seedList("game_categories");
            for (Map<String, Object> cat : categories) {
                cat.put("icon", img("category" + cat.get("category_id")));
            }
            return categories;
        });
        routes.put("Slide/Find", c -> slides("slide_pic", "img", "title", "desc", "url"));
        routes.put("Slide/GameCenter", c -> slides("slide_pic", "slide_pic", "slide_name", "slide_des", "slide_url"));
        routes.put("GameCategory/GetGameDetails", c -> {
            Map<String, Object> app = gameById("id", c.need("app_id"));
            Map<String, Object> detail = new LinkedHashMap<>();
            List<Map<String, Object>> same = games();
            same.removeIf(g -> !g.get("category_id").equals(app.get("category_id")) || g.get("id").equals(app.get("id")));
            detail.put("app", app);
            detail.put("list", same);
            return detail;
        });
        routes.put("GameCategory/AllGameList", c -> games());
        // the hot words: the games searched for most, then the seeded ones
        routes.put("GameCategory/HotSearch", c -> {
            List<Map<String, Object>> hot = new java.util.ArrayList<>();
            List<Object> ids = new java.util.ArrayList<>(searchPicks.keySet());
            ids.sort((a, b) -> searchPicks.get(b) - searchPicks.get(a));
            for (Object id : (List<?>) seed.getOrDefault("game_hot_search", new java.util.ArrayList<>())) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            for (Object id : ids) {
                hot.add(gameById("id", (String) id));
            }
            return hot;
        });
        routes.put("GameCategory/SearchCallback", c -> {
            searchPicks.merge((String) gameById("id", c.need("appid")).get("id"), 1, Integer::sum);
            return null;
        });
        routes.put("GameCategory/DownloadCallback", c -> {
            downloads.merge((String) gameById("id", c.need("appid")).get("id"), 1, Integer::sum);
            return null;
        });
    }

    /** The slides: one a game, opening its page. */
    private Map<String, Object> slides(String id, String img, String title, String desc, String url) {
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> g : games()) {
            Map<String, Object> slide = new LinkedHashMap<>();
            slide.put("id", g.get("id"));
            slide.put(img, img("slide" + g.get("id")));
            slide.put(title, g.get("game_name"));
            slide.put(desc, g.get("recommend"));
            slide.put(url, "");
            list.add(slide);
        }
        Map<String, Object> slides = new LinkedHashMap<>();
        slides.put("list", list);
        slides.put("movetime", 3);
        return slides;
    }
}
