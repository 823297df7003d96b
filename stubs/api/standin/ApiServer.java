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
        messageRoutes();
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/img/", this::image);
        server.createContext("/zip/", this::zip);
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

    /** sessions (token) that were shown the sandbox layer */
    final Map<String, Boolean> layerShown = new ConcurrentHashMap<>();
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
            // the layer shows once a session
            account(c);
            if (layerShown.put(c.token, true) != null) {
                return new java.util.ArrayList<>();
            }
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

    // ---- messages, share, activities, settings ----

    /** mobile + "/" + msg_id -> that message's state for the user: read, received, address */
    public final Map<String, Map<String, Object>> msgStates = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> seedList(String key) {
        Object v = seed.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new java.util.ArrayList<Map<String, Object>>();
    }

    /** The seeded message with that id, and the caller's state of it. */
    private Map<String, Object> message(Call c, Map<String, Object> user) throws ApiError {
        String id = c.need("msg_id");
        for (Map<String, Object> m : seedList("messages")) {
            if (id.equals(String.valueOf(((Number) m.get("msg_id")).intValue()))) {
                return m;
            }
        }
        throw new ApiError(FAILED, "消息不存在");
    }

    private Map<String, Object> msgState(Map<String, Object> user, Object msgId) {
        return msgStates.computeIfAbsent(user.get("mobile") + "/" + ((Number) msgId).intValue(), k -> new ConcurrentHashMap<>());
    }

    private void receive(Map<String, Object> user, Map<String, Object> m) throws ApiError {
        if (msgState(user, m.get("msg_id")).putIfAbsent("received", true) != null) {
            throw new ApiError(FAILED, "奖励已领取");
        }
    }

    /** The caller's own user record (not a copy). */
    private Map<String, Object> me(Call c) throws ApiError {
        return users.get((String) account(c).get("mobile"));
    }

    private void messageRoutes() {
        shareRoutes();
        // settings kept on the server: game notices (is_push 1 on) and the game assistant (script 0 allowed)
        routes.put("UserInfo/ChangePush", c -> {
            String status = c.need("status");
            if (!status.matches("[01]")) {
                throw new ApiError(FAILED, "参数错误");
            }
            me(c).put("is_push", Integer.parseInt(status));
            return null;
        });
        routes.put("UserInfo/ChangeScript", c -> {
            String tag = c.need("tag");
            if (!tag.equals("open") && !tag.equals("close")) {
                throw new ApiError(FAILED, "参数错误");
            }
            me(c).put("script", tag.equals("open") ? 0 : 1);
            return null;
        });
        // the message dot shows while a message is unread
        routes.put("ClientInfo/MyStatus", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> status = seedMap("my_status");
            boolean unread = false;
            for (Map<String, Object> m : seedList("messages")) {
                unread |= !msgState(user, m.get("msg_id")).containsKey("read");
            }
            status.put("user_msg", unread);
            return status;
        });
        routes.put("MsgCenter/Announcement", c -> {
            int page = Integer.parseInt(c.fields.getOrDefault("page", "1")), limit = Integer.parseInt(c.fields.getOrDefault("limit", "10"));
            List<Map<String, Object>> all = seedList("announcements");
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("list", all.subList(Math.min(all.size(), Math.max(0, page - 1) * limit), Math.min(all.size(), Math.max(1, page) * limit)));
            return list;
        });
        routes.put("MsgCenter/Index", c -> {
            Map<String, Object> user = account(c);
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Map<String, Object> m : seedList("messages")) {
                Map<String, Object> brief = new LinkedHashMap<>(m);
                Map<String, Object> state = msgState(user, m.get("msg_id"));
                brief.put("state", state.containsKey("read") ? 1 : 0);
                brief.put("receive_state", m.containsKey("receive_type") ? (state.containsKey("received") ? 1 : 0) : -1);
                list.add(brief);
            }
            return list;
        });
        routes.put("MsgCenter/Details", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> m = message(c, user);
            Map<String, Object> state = msgState(user, m.get("msg_id"));
            state.put("read", true);
            Map<String, Object> basic = new LinkedHashMap<>();
            for (String k : new String[]{"title", "msg", "create_time", "msg_id", "msg_type"}) {
                basic.put(k, m.get(k));
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("basic", basic);
            if (m.containsKey("btn_type")) {
                Map<String, Object> button = new LinkedHashMap<>();
                button.put("btn_type", m.get("btn_type"));
                button.put("btn_name", m.get("btn_name"));
                button.put("receive_type", m.get("receive_type"));
                button.put("receive_state", state.containsKey("received") ? 1 : 0);
                detail.put("button", button);
                detail.put("time", java.util.Collections.singletonMap("set_meal_type", m.getOrDefault("set_meal_type", 0)));
                detail.put("share_card", java.util.Collections.singletonMap("use_type", m.getOrDefault("use_type", 0)));
            }
            detail.put("card_info", m.get("card_info"));
            return detail;
        });
        routes.put("UserDevice/DirectlyReceive", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> bargain = shareEntry(c.need("msg_id"), "id");
            if (bargain != null && c.need("msg_type").equals(bargain.get("msgType"))) {
                // a privilege whose bargain succeeded is taken once
                if (!"2".equals(bargain.get("status"))) {
                    throw new ApiError(FAILED, "当前状态不可领取");
                }
                bargain.put("status", "1");
                return null;
            }
            Map<String, Object> m = message(c, user);
            if (((Number) m.getOrDefault("receive_type", 0)).intValue() != 2) {
                throw new ApiError(FAILED, "该奖励需选择设备领取");
            }
            receive(user, m);
            return null;
        });
        routes.put("UserDevice/DeviceRevice", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> m = message(c, user);
            Map<String, Object> device = null;
            for (Map<String, Object> d : seedList("msg_devices")) {
                device = c.need("device_id").equals(d.get("device_id")) ? d : device;
            }
            if (device == null) {
                throw new ApiError(FAILED, "设备不存在");
            }
            receive(user, m);
            @SuppressWarnings("unchecked") Map<String, Object> info = (Map<String, Object>) device.get("device");
            int days = ((Number) m.getOrDefault("days", 1)).intValue() + Integer.parseInt(("0" + info.get("time_left")).replaceAll("\\D", ""));
            info.put("time_left", days + "天");
            return null;
        });
        routes.put("UserDevice/AddDevice", c -> {
            account(c);
            return seedList("msg_devices");
        });
        routes.put("MsgCenter/SaveAddress", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> m = message(c, user);
            Map<String, Object> address = new LinkedHashMap<>();
            for (String k : new String[]{"link_name", "link_mobile", "province_name", "city_name", "area_name", "detail"}) {
                address.put(k, c.fields.getOrDefault(k, ""));
            }
            if (!c.need("link_mobile").matches("1\\d{10}")) {
                throw new ApiError(FAILED, "手机号格式不正确");
            }
            receive(user, m);
            msgState(user, m.get("msg_id")).put("address", address);
            return null;
        });
        routes.put("MsgCenter/GetAddress", c -> {
            Map<String, Object> user = account(c);
            return msgState(user, message(c, user).get("msg_id")).get("address");
        });
    }

    // ---- share, privileges, share box ----

    /** mobile -> the share channels reported, in order */
    public final Map<String, List<String>> shareReports = new ConcurrentHashMap<>();
    /** mobile -> boxes opened */
    final Map<String, Integer> boxesOpened = new ConcurrentHashMap<>();

    /** The privilege (bargain) entry whose field has that value, or null. */
    private Map<String, Object> shareEntry(String value, String field) {
        for (Map<String, Object> e : seedList("share_list")) {
            if (value.equals(e.get(field))) {
                return e;
            }
        }
        return null;
    }

    /** What a share carries: texts and links built from the code shared. */
    private Map<String, Object> share(String code, String title) {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", title);
        share.put("content", "注册即送免费云手机时长, 邀请码 " + code);
        share.put("shareurl", baseUrl() + "share?code=" + code);
        share.put("web_url", baseUrl() + "share?code=" + code);
        share.put("logourl", img("logo"));
        share.put("image", img("share-" + code));
        share.put("qrcode", img("qr-" + code));
        share.put("wx_type", 0);
        return share;
    }

    private void report(Call c, String... entry) throws ApiError {
        String channel = c.need("share_channel");
        if (!channel.matches("[1-4]")) {
            throw new ApiError(FAILED, "分享渠道错误");
        }
        shareReports.computeIfAbsent((String) account(c).get("mobile"), k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(channel + String.join("", entry));
    }

    /** An activity page package: a zip holding the page (index.html) of the activity it is named after. */
    private void zip(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/|\\.zip$", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            zip.write(("<html><body><h1>" + name + "</h1><script>AndroidKeeper_Context.jsReady();</script></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private void shareRoutes() {
        // the activities of the Mine grid; their pages come as zips from this server
        routes.put("ActivityInfo/ActivityName", c -> {
            List<Map<String, Object>> list = new java.util.ArrayList<>(seedList("activities"));
            for (Map<String, Object> a : seedList("web_activities")) {
                Map<String, Object> item = new LinkedHashMap<>(a);
                item.put("icon", img("act-" + a.get("id")));
                item.put("zip", baseUrl() + "zip/" + a.get("id") + ".zip");
                item.put("web_url", baseUrl() + "web/" + a.get("id") + "?from=app");
                list.add(item);
            }
            Map<String, Object> activities = new LinkedHashMap<>();
            activities.put("update_time", seed.getOrDefault("web_activities_time", "1"));
            activities.put("list", list);
            return activities;
        });
        routes.put("UserShare/CopyWriter", c -> share(String.valueOf(account(c).get("user_id")), "一起来玩云手机"));
        routes.put("UserShare/ShareCallback", c -> {
            report(c);
            return null;
        });
        routes.put("UserShare/ShareCardCallback", c -> {
            report(c, " card ", c.need("msg_id"));
            return null;
        });
        routes.put("UserShare/ShareCardCopy", c -> {
            Map<String, Object> share = share(String.valueOf(account(c).get("user_id")), "送你一张体验卡");
            share.put("msg_id", message(c, null).get("msg_id").toString());
            share.put("wx_type", 1);
            return share;
        });
        routes.put("UserShare/ShareInfo", c -> {
            account(c);
            if (shareEntry(c.need("code"), "share_code") == null) {
                throw new ApiError(FAILED, "分享码无效");
            }
            return share(c.need("code"), "帮我砍一刀, 免费领云手机");
        });
        routes.put("UserDevice/ShareList", c -> {
            account(c);
            return seedList("share_list");
        });
        routes.put("UserDevice/BargainList", c -> {
            account(c);
            Map<String, Object> e = shareEntry(c.need("id"), "id");
            if (e == null) {
                throw new ApiError(FAILED, "记录不存在");
            }
            return e.getOrDefault("helpers", new java.util.ArrayList<>());
        });
        // one cut of the price a share earns: the deduction grows, one helper fewer is needed
        routes.put("UserDevice/Bargain", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> e = shareEntry(c.need("code"), "share_code");
            if (e == null) {
                throw new ApiError(FAILED, "分享码无效");
            }
            @SuppressWarnings("unchecked") List<Map<String, Object>> helpers = (List<Map<String, Object>>) e.computeIfAbsent("helpers", k -> new java.util.ArrayList<>());
            for (Map<String, Object> h : helpers) {
                if (user.get("nickname").equals(h.get("uname"))) {
                    throw new ApiError(FAILED, "已经砍过价了");
                }
            }
            if (!"0".equals(e.get("status"))) {
                throw new ApiError(FAILED, "砍价已结束");
            }
            double cut = 1.5, deduction = Double.parseDouble(String.valueOf(e.get("deduction"))) + cut;
            int num = Integer.parseInt(String.valueOf(e.get("num"))) - 1;
            e.put("deduction", String.valueOf(deduction));
            e.put("num", String.valueOf(num));
            e.put("status", num <= 0 ? "2" : "0");
            Map<String, Object> helper = new LinkedHashMap<>();
            helper.put("uname", user.get("nickname"));
            helper.put("msg", "帮你砍了一刀");
            helper.put("price", String.valueOf(cut));
            helper.put("create_time", String.valueOf(System.currentTimeMillis()));
            helper.put("type", c.fields.getOrDefault("type", "0"));
            helpers.add(helper);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bargain", cut);
            result.put("deduction", deduction);
            result.put("money", String.valueOf(deduction));
            result.put("sku", e.get("name"));
            return result;
        });
        // zero-buy: a device to be had for free once enough friends cut its price; the first cut is the user's own
        routes.put("UserDevice/GetFreeDevice", c -> {
            Map<String, Object> user = account(c);
            String device = c.need("device_id");
            String code = "ZB" + user.get("user_id") + "D" + device;
            Map<String, Object> e = shareEntry(code, "share_code");
            if (e == null) {
                e = new LinkedHashMap<>();
                e.put("id", String.valueOf(40 + seedList("share_list").size()));
                e.put("name", "设备" + device + "续费");
                e.put("icon", "");
                e.put("status", "0");
                e.put("deduction", "1.0");
                e.put("num", "3");
                e.put("end_time", System.currentTimeMillis() / 1000 + 86400);
                e.put("share_code", code);
                e.put("msgType", "9");
                seedList("share_list").add(e);
            }
            Map<String, Object> zeroBuy = new LinkedHashMap<>();
            zeroBuy.put("share_code", code);
            zeroBuy.put("deduction", Double.parseDouble(String.valueOf(e.get("deduction"))));
            return zeroBuy;
        });
        routes.put("UserShare/IsShowShareBox", c -> {
            Map<String, Object> box = seedMap("share_box");
            box.put("icon", img("share-box"));
            return box;
        });
        routes.put("ActivityInfo/ShareBoxRules", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> rules = seedMap("share_box");
            Map<String, Object> red = new LinkedHashMap<>();
            red.put("num", ((Number) rules.get("num")).intValue() - boxesOpened.getOrDefault((String) user.get("mobile"), 0));
            red.put("info", rules.get("info"));
            return red;
        });
        // a box holds the next prize of the list; the prize comes as a message to claim on a device
        routes.put("ActivityInfo/OpenShareBox", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> rules = seedMap("share_box");
            int opened = boxesOpened.getOrDefault((String) user.get("mobile"), 0);
            if (opened >= ((Number) rules.get("num")).intValue()) {
                throw new ApiError(FAILED, "开箱次数已用完");
            }
            boxesOpened.put((String) user.get("mobile"), opened + 1);
            @SuppressWarnings("unchecked") List<String> prizes = (List<String>) rules.get("prizes");
            String prize = prizes.get(opened % prizes.size());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msg_id", 100 + seedList("messages").size());
            m.put("msg_type", 1);
            m.put("title", "宝箱奖励");
            m.put("msg", "宝箱开出 " + prize + ", 选择设备领取");
            m.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("btn_type", 0);
            m.put("btn_name", "领取");
            m.put("receive_type", 1);
            m.put("days", prize.endsWith("天") ? Integer.parseInt(prize.replaceAll("\\D", "")) : 0);
            seedList("messages").add(m);
            Map<String, Object> box = new LinkedHashMap<>();
            box.put("msgid", m.get("msg_id").toString());
            box.put("msgtype", "1");
            box.put("info", prize);
            box.put("msg", m.get("msg"));
            return box;
        });
    }
}
