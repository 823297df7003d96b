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
        /** the envelope's tops, where an answer has one */
        String tops = "";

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
    /** token -> when its session began; a user with `session_seconds` is logged out after that long */
    final Map<String, Long> sessionStarts = new ConcurrentHashMap<>();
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
        messageRoutes();
        deviceRoutes();
        streamRoutes();
        payRoutes();
        gameRoutes();
        vowRoutes();
        uploadRoutes();
        screenRoutes();
        taskRoutes();
        freeRoutes();
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/img/", this::image);
        server.createContext("/zip/", this::zip);
        server.createContext("/apk/", this::apk);
        server.createContext("/pns/", this::packageNames);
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
            envelope.put("tops", call.tops);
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
            if (eq >= 0) {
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
            Object known = user.get("phones");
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
            Object known = user.get("phones");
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
            String before = (String) user.get("mobile");
            users.remove(before);
            user.put("mobile", mobile);
            user.put("password", c.need("password"));
            user.put("phoneisbind", 0);
            users.put(mobile, user);
            sessions.replaceAll((token, m) -> m.equals(before) ? mobile : m);
            return account(c);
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
        sessionStarts.put(token, System.currentTimeMillis());
        Map<String, Object> user = users.get(mobile);
        user.put("token", token);
        user.put("rtime", String.valueOf(System.currentTimeMillis() / 1000));
        return publicView(user);
    }

    /** The account of the caller's token; an unknown token answers "token expired". */
    Map<String, Object> account(Call c) throws ApiError {
        String mobile = c.token == null ? null : sessions.get(c.token);
        Object lifetime = mobile == null ? null : users.get(mobile).get("session_seconds");
        if (lifetime != null && System.currentTimeMillis() - sessionStarts.get(c.token) > ((Number) lifetime).longValue() * 1000) {
            sessions.remove(c.token);
            mobile = null;
        }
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

    /** The wap_verify of the running device (or demo play) behind a server_port, null when none is. */
    public String streamToken(int serverPort) {
        for (List<Map<String, Object>> mine : devices.values()) {
            for (Map<String, Object> d : mine) {
                if (Boolean.TRUE.equals(d.get("online")) && streamPort(d) == serverPort) {
                    return "v" + d.get("id");
                }
            }
        }
        for (Map.Entry<String, Object[]> play : demoPlays.entrySet()) {
            if ((Integer) play.getValue()[2] == serverPort) {
                return play.getKey();
            }
        }
        return null;
    }

    /** Each device streams from its own port on the device stand-in's routing (192.168.0.id). */
    static int streamPort(Map<String, Object> d) {
        return 12400 + Integer.parseInt((String) d.get("id"));
    }

    private void streamRoutes() {
        routes.put("GameInfo/StartGame", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if (!c.need("game_id").equals(d.get("game_id"))) {
                throw new ApiError(FAILED, "设备上没有这个游戏");
            }
            // a paid device with no days, hours or happy time left does not start (BnV2Device.isHasNoTimeLeft)
            if (!isFree(d) && !hasPaidTime(d)) {
                throw new ApiError(FAILED, "设备时长已用完，请续费后再启动");
            }
            // the device boots its game on the stream server, which lives on this machine
            d.put("online", true);
            log(d, "启动游戏 " + game(c.need("game_id")).get("game_name"));
            return null;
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
            // the card's days go onto one of the caller's own devices
            Map<String, Object> device = device(c, c.need("device_id"));
            receive(user, m);
            device.put("days", ((Number) device.getOrDefault("days", 0)).intValue() + ((Number) m.getOrDefault("days", 1)).intValue());
            return null;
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
            // it shows while the user has boxes left to open
            String mobile = (String) account(c).get("mobile");
            box.put("is_show", Boolean.TRUE.equals(box.get("is_show")) && boxesOpened.getOrDefault(mobile, 0) < ((Number) box.get("num")).intValue());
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

    // ---- devices (J19-J31): each user's devices, the games and channels they run, tasks, logs ----

    /** mobile -> that user's devices (flat state: id, name, game_id, channel_id, days, hour, ...) */
    public final Map<String, List<Map<String, Object>>> devices = new ConcurrentHashMap<>();
    /** device id -> its log, newest first */
    final Map<String, List<Map<String, Object>>> deviceLogs = new ConcurrentHashMap<>();
    private int nextDevice = 100;

    @SuppressWarnings("unchecked")
    private void deviceRoutes() {
        // users whose devices remind (a free device running, a trial device), with their devices
        for (Object u : (List<?>) seed.getOrDefault("device_users", new java.util.ArrayList<>())) {
            Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) u);
            users.put((String) user.get("mobile"), user);
        }
        Object seeded = seed.get("devices");
        if (seeded instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) seeded).entrySet()) {
                List<Map<String, Object>> list = new java.util.concurrent.CopyOnWriteArrayList<>();
                for (Object d : (List<?>) e.getValue()) {
                    list.add(new LinkedHashMap<>((Map<String, Object>) d));
                }
                devices.put(e.getKey(), list);
            }
        }
        routes.put("UserDevice/Index", c -> {
            List<Map<String, Object>> mine = devicesOf(c);
            String game = c.fields.get("game_id");
            int limit = Integer.parseInt(c.fields.getOrDefault("limit", "10"));
            int from = (Integer.parseInt(c.fields.getOrDefault("page", "1")) - 1) * limit;
            List<Object> page = new java.util.ArrayList<>();
            for (int i = from; i < Math.min(mine.size(), from + limit); i++) {
                page.add(deviceView(mine.get(i)));
            }
            if (game == null && from + limit > mine.size()) {
                // the "add a device" tile closes the list
                page.add(java.util.Collections.singletonMap("isadd", true));
            }
            return page;
        });
        routes.put("UserDevice/MultiDeviceList", c -> {
            List<Object> found = new java.util.ArrayList<>();
            for (String id : c.need("device_ids").split(",")) {
                for (Map<String, Object> d : devicesOf(c)) {
                    if (id.equals(d.get("id"))) {
                        found.add(deviceView(d));
                    }
                }
            }
            return found;
        });
        routes.put("UserDevice/AddDevice", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", String.valueOf(++nextDevice));
            d.put("name", "云手机" + nextDevice);
            d.put("days", 0);
            d.put("hour", 0);
            devicesOf(c).add(d);
            log(d, "新增设备");
            return deviceView(d);
        });
        routes.put("UserDevice/IsZeroBuy", c -> {
            account(c);
            return seedMap("zero_buy");
        });
        routes.put("channelInfo/Index", c -> {
            account(c);
            return java.util.Collections.singletonMap("list", game(c.need("game_id")).get("channels"));
        });
        routes.put("GameInfo/AddGame", c -> choose(device(c, c.need("my_device_id")), c));
        routes.put("GameInfo/StopGame", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if (!Boolean.TRUE.equals(d.get("online"))) {
                throw new ApiError(FAILED, "设备未运行");
            }
            d.put("online", false);
            log(d, "停止游戏 " + game((String) d.get("game_id")).get("game_name"));
            return null;
        });
        // the package names of the games a user may upload: the catalog's, one a line (served at /pns/)
        routes.put("Usergames/GetPkg", c -> java.util.Collections.singletonMap("url", baseUrl() + "pns/games" + seedCopies("catalog").size()));
        routes.put("V2/GetMyInstallGames", c -> {
            account(c);
            List<Object> list = new java.util.ArrayList<>();
            for (Object g : (List<?>) seed.get("games")) {
                Map<String, Object> game = gameView(new LinkedHashMap<>((Map<String, Object>) g));
                Map<String, Object> channel = (Map<String, Object>) ((List<?>) game.get("channels")).get(0);
                game.put("channel_id", channel.get("channel_id"));
                game.put("channel_name", channel.get("channel_name"));
                list.add(game);
            }
            return list;
        });
        routes.put("V2/GetMyGames", c -> {
            Map<String, Object> user = account(c);
            return user.getOrDefault("my_games", new java.util.ArrayList<>());
        });
        routes.put("slide/index", c -> {
            Map<String, Object> slides = seedMap("slides");
            List<Object> list = new java.util.ArrayList<>();
            for (Object o : (List<?>) slides.get("list")) {
                Map<String, Object> slide = new LinkedHashMap<>((Map<String, Object>) o);
                slide.put("img", img("slide" + list.size()));
                list.add(slide);
            }
            slides.put("list", list);
            return slides;
        });
        routes.put("ServerReport/FinishOffline", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            boolean open = c.need("tag").equals("open");
            d.put("finish_offline", open ? 0 : 1);
            log(d, open ? "开启完成后下线" : "关闭完成后下线");
            return null;
        });
        // a game's smart reminders, as seeded for it (seed key game_reminders)
        routes.put("ServerReport/GetContent", c -> {
            game(c.need("game_id"));
            return seedMap("game_reminders").getOrDefault(c.need("game_id"), new java.util.ArrayList<>());
        });
        routes.put("DeviceLog/GetPushLog", c -> {
            device(c, c.need("device_id"));
            List<Map<String, Object>> log = deviceLogs.getOrDefault(c.need("device_id"), new java.util.ArrayList<>());
            int limit = Integer.parseInt(c.need("limit")), from = (Integer.parseInt(c.need("page")) - 1) * limit;
            return java.util.Collections.singletonMap("list", log.subList(Math.min(from, log.size()), Math.min(from + limit, log.size())));
        });
        routes.put("UserDevice/EditDeviceName", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            d.put("name", c.need("device_name"));
            return null;
        });
        routes.put("UserDevice/DeleteDevice", c -> {
            devicesOf(c).remove(device(c, c.need("device_id")));
            return null;
        });
        routes.put("GameTask/Index", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            List<Object> list = new java.util.ArrayList<>();
            for (Object t : (List<?>) game(c.need("game_id")).get("tasks")) {
                Map<String, Object> task = new LinkedHashMap<>((Map<String, Object>) t);
                task.put("has_option", taskOptions(task.get("task_id")) == null ? "0" : "1");
                task.put("task_icon", img("task" + task.get("task_id")));
                task.put("task_status", tasksOf(d).contains(task.get("task_id")) ? 1 : 0);
                list.add(task);
            }
            return list;
        });
        routes.put("GameTask/Submit", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if (!Boolean.TRUE.equals(d.get("online"))) {
                throw new ApiError(FAILED, "游戏未启动");
            }
            if (!tasksOf(d).contains(c.need("task_id"))) {
                tasksOf(d).add(c.need("task_id"));
                log(d, "添加任务 " + taskName(d, c.need("task_id")));
            }
            return "";
        });
        routes.put("GameTask/Remove", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if (tasksOf(d).remove(c.need("task_id"))) {
                log(d, "移除任务 " + taskName(d, c.need("task_id")));
            }
            return "";
        });
        routes.put("PhoneDeviceInfo/DeviceSort", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            Map<String, Object> models = new LinkedHashMap<>();
            models.put("version", d.get("model"));
            models.put("device_version", seed.get("phone_models"));
            return models;
        });
        routes.put("PhoneDeviceInfo/DeviceInfoBind", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            for (Object m : (List<?>) seed.get("phone_models")) {
                Map<String, Object> model = (Map<String, Object>) m;
                if (c.need("version").equals(model.get("version")) && ((Number) model.get("choice")).intValue() == 1) {
                    d.put("model", model.get("version"));
                    log(d, "更换机型 " + model.get("version"));
                    return "";
                }
            }
            throw new ApiError(FAILED, "该型号不可选");
        });
        routes.put("Usergames/GetLoginCfg", c -> {
            Map<String, Object> d = device(c, c.need("did"));
            Map<String, Object> cfg = new LinkedHashMap<>();
            cfg.put("qq", 0);
            cfg.put("wx", d.getOrDefault("wx", 0));
            return cfg;
        });
        routes.put("Usergames/LoginCfg", c -> {
            Map<String, Object> d = device(c, c.need("did"));
            if (!c.need("act").equals("wx")) {
                throw new ApiError(FAILED, "不支持的设置");
            }
            d.put("wx", Integer.parseInt(c.need("")));
            return "";
        });
        // the device config follows the caller's devices: its running free device, its trial devices
        routes.put("UserDevice/DeviceConfig", c -> {
            Map<String, Object> config = seedMap("device_config");
            Map<String, Object> free = new LinkedHashMap<>((Map<String, Object>) config.get("free_device"));
            Object rate = account(c).get("global_rate");
            if (rate != null) {
                free.put("global_rate", rate);
            }
            List<Object> trials = new java.util.ArrayList<>();
            for (Map<String, Object> d : devicesOf(c)) {
                if (isFree(d)) {
                    free.put("device_id", Integer.parseInt((String) d.get("id")));
                    free.put("is_running", Boolean.TRUE.equals(d.get("online")));
                }
                if (Boolean.TRUE.equals(d.get("is_experience"))) {
                    trials.add(Integer.parseInt((String) d.get("id")));
                }
            }
            config.put("free_device", free);
            Map<String, Object> tiyan = new LinkedHashMap<>();
            tiyan.put("num", trials.size());
            tiyan.put("dids", trials);
            config.put("tiyan_device", tiyan);
            return config;
        });
        routes.put("UserArchive/ClearUserSingleDevice", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if (!c.need("game_id").equals(d.get("game_id"))) {
                throw new ApiError(FAILED, "设备上没有这个游戏");
            }
            log(d, "清除存档 " + game(c.need("game_id")).get("game_name"));
            return "";
        });
        routes.put("UserDevice/TiyanDeviceTip", c -> {
            Map<String, Object> tips = new LinkedHashMap<>();
            for (Map<String, Object> d : devicesOf(c)) {
                if (Boolean.TRUE.equals(d.get("is_experience"))) {
                    Map<String, Object> tip = seedMap("tiyan_tip");
                    tip.put("tip", d.get("name") + "：" + tip.get("tip"));
                    tips.put("tips", tip);
                }
            }
            return tips;
        });
    }

    /** The ids of the tasks added on a device. */
    @SuppressWarnings("unchecked")
    List<String> tasksOf(Map<String, Object> d) {
        return (List<String>) d.computeIfAbsent("tasks", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    String taskName(Map<String, Object> d, String taskId) throws ApiError {
        for (Object t : (List<?>) game((String) d.get("game_id")).get("tasks")) {
            if (taskId.equals(((Map<String, Object>) t).get("task_id"))) {
                return (String) ((Map<String, Object>) t).get("task_name");
            }
        }
        throw new ApiError(FAILED, "任务不存在");
    }

    /** The caller's devices. */
    List<Map<String, Object>> devicesOf(Call c) throws ApiError {
        return devices.computeIfAbsent((String) account(c).get("mobile"), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** One of the caller's devices; another user's device is not found. */
    Map<String, Object> device(Call c, String id) throws ApiError {
        for (Map<String, Object> d : devicesOf(c)) {
            if (id.equals(d.get("id"))) {
                return d;
            }
        }
        throw new ApiError(FAILED, "设备不存在");
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> game(String id) throws ApiError {
        for (Object g : (List<?>) seed.get("games")) {
            if (id.equals(((Map<String, Object>) g).get("game_id"))) {
                return (Map<String, Object>) g;
            }
        }
        throw new ApiError(FAILED, "游戏不存在");
    }

    /** A game with its images on this server. */
    private Map<String, Object> gameView(Map<String, Object> game) {
        String id = (String) game.get("game_id");
        game.put("icon", img("icon" + id));
        game.put("logo", img("logo" + id));
        game.put("img_big", img("big" + id));
        game.put("img_small", img("small" + id));
        return game;
    }

    /** Sets the game and channel of a device: the channel must be one of the game's. */
    @SuppressWarnings("unchecked")
    private Object choose(Map<String, Object> d, Call c) throws ApiError {
        Map<String, Object> game = game(c.need("game_id"));
        for (Object ch : (List<?>) game.get("channels")) {
            Map<String, Object> channel = (Map<String, Object>) ch;
            if (c.need("channel_id").equals(String.valueOf(((Number) channel.get("channel_id")).intValue()))) {
                if (Boolean.TRUE.equals(d.get("online")) && !c.need("game_id").equals(d.get("game_id"))) {
                    throw new ApiError(11006, "设备正在运行其他游戏");
                }
                d.put("game_id", c.need("game_id"));
                d.put("channel_id", c.need("channel_id"));
                log(d, "选择游戏 " + game.get("game_name") + " " + channel.get("channel_name"));
                return new LinkedHashMap<String, Object>();
            }
        }
        throw new ApiError(FAILED, "区服不存在");
    }

    private void log(Map<String, Object> d, String text) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", String.valueOf(deviceLogs.getOrDefault((String) d.get("id"), new java.util.ArrayList<>()).size() + 1));
        entry.put("content", text);
        entry.put("timestamp", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        deviceLogs.computeIfAbsent((String) d.get("id"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, entry);
    }

    static boolean isFree(Map<String, Object> d) {
        return ((Number) d.getOrDefault("free_device", 0)).intValue() != 0;
    }

    /** Days or hours of paid time are left on the device. */
    static boolean hasPaidTime(Map<String, Object> d) {
        return ((Number) d.getOrDefault("days", 0)).intValue() + ((Number) d.getOrDefault("hour", 0)).intValue() > 0;
    }

    /** A device as the app reads it: device, game, time and server parts. */
    @SuppressWarnings("unchecked")
    Map<String, Object> deviceView(Map<String, Object> d) throws ApiError {
        Map<String, Object> view = new LinkedHashMap<>();
        int days = ((Number) d.getOrDefault("days", 0)).intValue(), hour = ((Number) d.getOrDefault("hour", 0)).intValue();
        boolean free = isFree(d);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("my_device_id", d.get("id"));
        device.put("device_name", d.get("name"));
        device.put("wap_verify", "v" + d.get("id"));
        device.put("vip_type", d.getOrDefault("vip_type", 1));
        device.put("free_device", free ? 1 : 0);
        device.put("free_game_verify", d.getOrDefault("free_game_verify", 0));
        device.put("finish_offline", d.getOrDefault("finish_offline", 1));
        // a free device has a share of time each day, "hh:mm" of it left today
        device.put("time_left", free ? d.getOrDefault("today_left", "00:00") : days + "天" + hour + "小时");
        device.put("time_left_flag", free || hasPaidTime(d) ? 1 : 0);
        device.put("is_experience", d.getOrDefault("is_experience", false));
        view.put("device", device);
        Map<String, Object> time = new LinkedHashMap<>();
        time.put("days", days);
        time.put("hour", hour);
        time.put("happy_time", 0);
        time.put("indicator_level", days > 7 ? 1 : days > 0 ? 2 : 3);
        view.put("time", time);
        if (d.get("game_id") != null) {
            Map<String, Object> game = gameView(new LinkedHashMap<>(game((String) d.get("game_id"))));
            game.remove("channels");
            game.remove("tasks");
            game.put("is_svip", ((Number) game.get("is_svip")).intValue() == 1);
            game.put("channel_id", d.get("channel_id"));
            for (Object ch : (List<?>) game(game.get("game_id").toString()).get("channels")) {
                if (String.valueOf(((Number) ((Map<String, Object>) ch).get("channel_id")).intValue()).equals(d.get("channel_id"))) {
                    game.put("channel_name", ((Map<String, Object>) ch).get("channel_name"));
                }
            }
            view.put("game", game);
        }
        boolean online = Boolean.TRUE.equals(d.get("online"));
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("server_id", online ? "1" : "0");
        server.put("server_ip", "127.0.0.1");
        server.put("server_port", online ? streamPort(d) : 0);
        server.put("begin_time", online ? System.currentTimeMillis() / 1000 : 0);
        view.put("server", server);
        if (online && !tasksOf(d).isEmpty()) {
            Map<String, Object> running = new LinkedHashMap<>();
            running.put("task_name", taskName(d, tasksOf(d).get(0)));
            running.put("task_status", "运行中");
            view.put("task", java.util.Collections.singletonList(running));
        }
        view.put("hasbind", online);
        return view;
    }

    // ---- pay and wallet (J37-J44): products, balances, coupons, orders, recharge and wallet records ----

    /** mobile -> balance (yuan) */
    public final Map<String, Double> balances = new ConcurrentHashMap<>();
    /** mobile -> that user's coupons (with "used") */
    public final Map<String, List<Map<String, Object>>> userCoupons = new ConcurrentHashMap<>();
    /** order id -> order (mobile, device, type, vip_type, price, deduction, coupon, status) */
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** mobile -> recharge records, newest first */
    public final Map<String, List<Map<String, Object>>> rechargeLogs = new ConcurrentHashMap<>();
    /** mobile -> withdraw records, newest first */
    final Map<String, List<Map<String, Object>>> withdrawLogs = new ConcurrentHashMap<>();
    /** mobile -> the Alipay account for withdrawals */
    final Map<String, Map<String, Object>> alipayAccounts = new ConcurrentHashMap<>();
    private int nextOrder = 1000;

    @SuppressWarnings("unchecked")
    private void payRoutes() {
        Map<String, Object> pay = seedMap("pay");
        for (Map.Entry<String, Object> e : ((Map<String, Object>) pay.getOrDefault("balance", new HashMap<>())).entrySet()) {
            balances.put(e.getKey(), ((Number) e.getValue()).doubleValue());
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) pay.getOrDefault("coupons", new HashMap<>())).entrySet()) {
            List<Map<String, Object>> list = new java.util.concurrent.CopyOnWriteArrayList<>();
            for (Object o : (List<?>) e.getValue()) {
                list.add(new LinkedHashMap<>((Map<String, Object>) o));
            }
            userCoupons.put(e.getKey(), list);
        }
        routes.put("UserDevice/List", c -> {
            List<Object> list = new java.util.ArrayList<>();
            for (Map<String, Object> d : devicesOf(c)) {
                Map<String, Object> view = deviceView(d);
                Map<String, Object> simple = new LinkedHashMap<>();
                simple.put("device_id", d.get("id"));
                simple.put("device_name", d.get("name"));
                simple.put("free_device", ((Map<String, Object>) view.get("device")).get("free_device"));
                simple.put("days", d.getOrDefault("days", 0));
                simple.put("hours", d.getOrDefault("hour", 0));
                Map<String, Object> device = (Map<String, Object>) view.get("device");
                device.put("autopay", d.getOrDefault("autopay", false));
                device.put("autopay_sku", d.getOrDefault("autopay_sku", ""));
                device.put("autopay_renew", d.getOrDefault("autopay_renew", ""));
                simple.put("device", device);
                list.add(simple);
            }
            return list;
        });
        routes.put("Order/ProdectInfo", c -> {
            account(c);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("discount", "1");
            info.put("instruction", pay.get("instruction"));
            info.put("vip_type_map", pay.get("products"));
            return info;
        });
        routes.put("UserInfo/GetBalance", c -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("balance", balanceOf(c));
            b.put("today_gains", 0);
            return b;
        });
        routes.put("Coupons/BestCoupon", c -> {
            Map<String, Object> best = null;
            double bestOff = 0;
            int type = Integer.parseInt(c.need("type"));
            for (Map<String, Object> cp : couponsOf(c)) {
                // the saving on the VIP plan of those days
                double money = Double.parseDouble((String) cp.get("money"));
                double price = ((Number) product(1, type).get("newmoney")).doubleValue();
                double off = ((Number) cp.get("money_type")).intValue() == 2 ? price * (1 - money / 10) : Math.min(money, price);
                if (usable(cp, type) && off > bestOff) {
                    best = cp;
                    bestOff = off;
                }
            }
            return "1".equals(c.fields.get("autopay")) ? null : best;
        });
        routes.put("Coupons/CouponsList", c -> {
            List<Object> list = new java.util.ArrayList<>();
            int type = Integer.parseInt(c.fields.getOrDefault("type", "0"));
            for (Map<String, Object> cp : couponsOf(c)) {
                Map<String, Object> view = new LinkedHashMap<>(cp);
                view.put("status", usable(cp, type) ? "1" : "0");
                list.add(view);
            }
            return list;
        });
        routes.put("Order/AutopayUserAgreement", c -> java.util.Collections.singletonMap("agreement", pay.get("agreement")));
        routes.put("Order/PlaceAnOrder", c -> {
            Map<String, Object> user = account(c);
            Map<String, Object> d = device(c, c.need("device_id"));
            int type = Integer.parseInt(c.need("order_type")), vipType = Integer.parseInt(c.need("vip_type"));
            boolean autopay = "1".equals(c.fields.get("autopay"));
            Map<String, Object> item = product(vipType, type);
            double price = autopay && ((Number) ((Map<String, Object>) item.get("autopay")).get("enable")).intValue() == 1
                    ? Double.parseDouble((String) ((Map<String, Object>) item.get("autopay")).get("pay_first"))
                    : ((Number) item.get("newmoney")).doubleValue();
            Map<String, Object> coupon = null;
            if (!c.fields.getOrDefault("coupons_id", "").isEmpty()) {
                for (Map<String, Object> cp : couponsOf(c)) {
                    if (cp.get("id").equals(c.fields.get("coupons_id")) && usable(cp, type) && !autopay) {
                        coupon = cp;
                    }
                }
                if (coupon == null) {
                    throw new ApiError(FAILED, "优惠券不可用");
                }
                double money = Double.parseDouble((String) coupon.get("money"));
                price = ((Number) coupon.get("money_type")).intValue() == 2 ? price * money / 10 : Math.max(0, price - money);
            }
            double deduction = Math.min(Math.min(Double.parseDouble(c.fields.getOrDefault("deduction", "0")), balanceOf(c)), price);
            price = Math.round((price - deduction) * 100) / 100.0;
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", "YP" + (++nextOrder));
            order.put("mobile", user.get("mobile"));
            order.put("device", d);
            order.put("type", type);
            order.put("vip_type", vipType);
            order.put("sku", item.get("name"));
            order.put("autopay", autopay);
            order.put("deduction", deduction);
            order.put("coupon", coupon);
            order.put("actual_price", price);
            order.put("status", 0);
            orders.put((String) order.get("order_id"), order);
            if (price == 0) {
                reportPaid((String) order.get("order_id"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("order_id", order.get("order_id"));
            answer.put("actual_price", price);
            answer.put("callback", baseUrl() + "Order/Notify");
            answer.put("order_str", autopay ? "alipays://platformapi/startapp?appId=20000067&order_id=" + order.get("order_id") : "");
            answer.put("status", order.get("status"));
            return answer;
        });
        routes.put("Order/AutopaySignRes", c -> {
            Map<String, Object> order = orders.get(c.need("orderid"));
            return java.util.Collections.singletonMap("status", order != null && ((Number) order.get("status")).intValue() == 1 ? 1 : 2);
        });
        routes.put("RechargeLog/RechargeLog", c -> {
            List<Map<String, Object>> log = rechargeLogs.getOrDefault((String) account(c).get("mobile"), new java.util.ArrayList<>());
            int limit = Integer.parseInt(c.need("limit")), from = (Integer.parseInt(c.need("page")) - 1) * limit;
            return log.subList(Math.max(0, Math.min(from, log.size())), Math.max(0, Math.min(from + limit, log.size())));
        });
        routes.put("UserShare/ShareLinks", c -> {
            Map<String, Object> order = orders.get(c.need("order_id"));
            if (order == null || !order.get("mobile").equals(account(c).get("mobile")) || ((Number) order.get("status")).intValue() != 1) {
                throw new ApiError(FAILED, "订单未支付");
            }
            // a plan of 30 days or more gives a prize box
            boolean box = (Integer) order.get("type") >= 30;
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", "我在云手机充值了" + order.get("sku") + "套餐");
            share.put("content", "一起来玩云手机");
            share.put("shareurl", baseUrl() + "share/" + order.get("order_id"));
            share.put("image", img("share"));
            share.put("give_box", box);
            share.put("give_num", box ? "1" : "0");
            share.put("lotterybox_url", box ? "about:blank" : "");
            share.put("give_box_expire", box ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 7 * 86400000L)) : "");
            return share;
        });
        routes.put("UserInfo/MyWallet", c -> {
            Map<String, Object> wallet = new LinkedHashMap<>();
            wallet.put("balance", String.format("%.2f", balanceOf(c)));
            double today = 0;
            String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            List<Map<String, Object>> gains = gainsOf(c);
            for (Map<String, Object> g : gains) {
                today += String.valueOf(g.get("create_time")).startsWith(date) ? Double.parseDouble((String) g.get("gains")) : 0;
            }
            wallet.put("today_gains", String.format("%.2f", today));
            wallet.put("gains_log", gains);
            return wallet;
        });
        routes.put("UserInfo/ExistUserWithDrawMoneyInfo", c -> {
            Map<String, Object> exist = new LinkedHashMap<>();
            exist.put("apipay", alipayAccounts.containsKey((String) account(c).get("mobile")));
            exist.put("wechat", false);
            return exist;
        });
        routes.put("UserInfo/AddUserAlipayInfo", c -> {
            if (!c.need("mobile").matches("1\\d{10}")) {
                throw new ApiError(FAILED, "手机号格式不正确");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("name", c.need("name"));
            info.put("mobile", c.need("mobile"));
            info.put("account", c.need("account"));
            alipayAccounts.put((String) account(c).get("mobile"), info);
            // the account info shows it bound (0 = bound)
            Map<String, Object> user = users.get(account(c).get("mobile"));
            user.put("alipay_account", c.need("account"));
            user.put("alipayisbind", 0);
            return "";
        });
        routes.put("UserInfo/WithDarwMoney", c -> {
            String mobile = (String) account(c).get("mobile");
            if (!"1".equals(c.need("channel")) || !alipayAccounts.containsKey(mobile)) {
                throw new ApiError(FAILED, "请先绑定支付宝账户");
            }
            double money;
            try {
                money = Double.parseDouble(c.need("money"));
            } catch (NumberFormatException e) {
                throw new ApiError(FAILED, "提现金额不正确");
            }
            if (money < 1 || money > balanceOf(c)) {
                throw new ApiError(FAILED, money < 1 ? "提现金额至少1元" : "余额不足");
            }
            balances.put(mobile, balanceOf(c) - money);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("order_id", "TX" + (++nextOrder));
            record.put("total_fee", String.format("%.2f", money));
            record.put("trade_no", "");
            record.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            record.put("notify_time", "");
            withdrawLogs.computeIfAbsent(mobile, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, record);
            return "";
        });
        routes.put("UserInfo/WithDrawMoneyRecord", c -> withdrawLogs.getOrDefault((String) account(c).get("mobile"), new java.util.ArrayList<>()));
        routes.put("UserDevice/GetFreeDevice", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            Map<String, Object> zeroBuy = seedMap("zero_buy");
            if (((Number) zeroBuy.get("isopen")).intValue() != 1 || hasPaidTime(d)) {
                throw new ApiError(FAILED, "该设备不能参加免费领时长");
            }
            Map<String, Object> bargain = new LinkedHashMap<>(zeroBuy);
            bargain.put("share_code", "ZB" + d.get("id") + account(c).get("user_id"));
            // the share that earns it joins the share list, so that friends can cut its price
            if (shareEntry((String) bargain.get("share_code"), "share_code") == null) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", bargain.get("share_code"));
                e.put("name", d.get("name") + "免费时长");
                e.put("icon", "");
                e.put("status", "0");
                e.put("deduction", String.valueOf(zeroBuy.get("deduction")));
                e.put("num", "3");
                e.put("end_time", System.currentTimeMillis() / 1000 + 7 * 86400);
                e.put("share_code", bargain.get("share_code"));
                e.put("msgType", "9");
                seedList("share_list").add(e);
            }
            return bargain;
        });
    }

    /** The caller's gains (shares, invitations), seeded, newest first. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> gainsOf(Call c) throws ApiError {
        Object seeded = ((Map<String, Object>) seedMap("pay").getOrDefault("gains", new HashMap<>())).get(account(c).get("mobile"));
        return seeded == null ? new java.util.ArrayList<>() : (List<Map<String, Object>>) seeded;
    }

    /**
     * A payment reported for an order (what the payment provider's notice would tell the server):
     * the balance and coupon are spent, the device gets the plan's days, a recharge record is made.
     * Orders of zero amount finish so when placed; others only by this call.
     */
    @SuppressWarnings("unchecked")
    public void reportPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null || ((Number) order.get("status")).intValue() == 1) {
            return;
        }
        String mobile = (String) order.get("mobile");
        order.put("status", 1);
        balances.put(mobile, balances.getOrDefault(mobile, 0.0) - (Double) order.get("deduction"));
        if (order.get("coupon") != null) {
            ((Map<String, Object>) order.get("coupon")).put("used", true);
        }
        Map<String, Object> d = (Map<String, Object>) order.get("device");
        d.put("days", ((Number) d.getOrDefault("days", 0)).intValue() + (Integer) order.get("type"));
        d.put("vip_type", order.get("vip_type"));
        users.get(mobile).put("recharged", true);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("orderid", orderId);
        log.put("charge_money", String.valueOf((Double) order.get("actual_price") + (Double) order.get("deduction")));
        log.put("charge_sku", order.get("sku"));
        log.put("charge_device_name", d.get("name"));
        log.put("deviceno", d.get("id"));
        log.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        log.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        log.put("vip_type", order.get("vip_type"));
        log.put("autopay", order.get("autopay"));
        rechargeLogs.computeIfAbsent(mobile, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, log);
    }

    double balanceOf(Call c) throws ApiError {
        return balances.getOrDefault((String) account(c).get("mobile"), 0.0);
    }

    List<Map<String, Object>> couponsOf(Call c) throws ApiError {
        return userCoupons.computeIfAbsent((String) account(c).get("mobile"), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A coupon is usable once, on the plans (days) it names. */
    static boolean usable(Map<String, Object> coupon, int type) {
        return !Boolean.TRUE.equals(coupon.get("used")) && ((List<?>) coupon.get("types")).contains((double) type);
    }

    /** The plan of that VIP type (1 VIP, 2 SVIP) and days. */
    @SuppressWarnings("unchecked")
    Map<String, Object> product(int vipType, int type) throws ApiError {
        for (Object g : (List<?>) seedMap("pay").get("products")) {
            if (((Number) ((Map<String, Object>) g).get("type")).intValue() == vipType) {
                for (Object i : (List<?>) ((Map<String, Object>) g).get("items")) {
                    if (((Number) ((Map<String, Object>) i).get("type")).intValue() == type) {
                        return (Map<String, Object>) i;
                    }
                }
            }
        }
        throw new ApiError(FAILED, "套餐不存在");
    }

    // ---- games: discovery, search, the game page, APK downloads ----

    /** app id -> times its APK was downloaded to the end (DownloadCallback), searches picked (SearchCallback) */
    final Map<String, Integer> downloads = new ConcurrentHashMap<>(), searchPicks = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> seedCopies(String key) {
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
        // the screenshots' shape: "1" upright, "2" lying
        g.put("screen_type", "1");
        g.put("game_desc", g.get("desc"));
        return g;
    }

    List<Map<String, Object>> games() {
        List<Map<String, Object>> games = new java.util.ArrayList<>();
        for (Map<String, Object> g : seedCopies("catalog")) {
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

    /** /apk/{id}.apk: a game's APK (app.apk: the app's upgrade), from a Range's start when one is asked for, sent at about 256 KiB/s. */
    private void apk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/apk/".length()).replace(".apk", "");
        byte[] apk = "app".equals(name) ? apkBytes(seedMap("upgrade")) : null;
        for (Map<String, Object> g : seedCopies("catalog")) {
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
            List<Map<String, Object>> categories = seedCopies("game_categories");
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

    // ---- the vow pool: wishes for games, their assists, a wished game's page (J45, J46) ----

    /** mobile -> the ids of the wishes that user assisted */
    public final Map<String, java.util.Set<String>> assists = new ConcurrentHashMap<>();

    /** A wish as the caller sees it: 1 open to assist, 2 opening at its uptime, 3 assisted by the caller. */
    private Map<String, Object> wish(Map<String, Object> seeded, String mobile) {
        Map<String, Object> w = new LinkedHashMap<>(seeded);
        String id = (String) w.get("game_id");
        int count = ((Number) w.get("assist_count")).intValue();
        for (java.util.Set<String> mine : assists.values()) {
            count += mine.contains(id) ? 1 : 0;
        }
        w.put("assist_count", String.valueOf(count));
        w.put("logo", img("wish" + id));
        if (w.get("uptime") != null) {
            w.put("uptime", String.valueOf(((Number) w.get("uptime")).longValue()));
        }
        w.put("status", w.get("uptime") != null ? 2 : assists.getOrDefault(mobile, java.util.Collections.emptySet()).contains(id) ? 3 : 1);
        return w;
    }

    private List<Map<String, Object>> wishes(Call c) {
        String mobile = c.token == null ? null : sessions.get(c.token);
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> w : seedCopies("wishes")) {
            list.add(wish(w, mobile));
        }
        return list;
    }

    private Map<String, Object> wish(Call c, String id) throws ApiError {
        for (Map<String, Object> w : wishes(c)) {
            if (id.equals(w.get("game_id"))) {
                return w;
            }
        }
        throw new ApiError(FAILED, "游戏不存在");
    }

    /** The game the devices run under that id, or null. */
    private Map<String, Object> playable(String id) {
        try {
            return game(id);
        } catch (ApiError e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void vowRoutes() {
        // the wishes, most assisted first
        routes.put("GameWish/WishList", c -> {
            List<Map<String, Object>> list = wishes(c);
            list.sort((a, b) -> Integer.parseInt((String) b.get("assist_count")) - Integer.parseInt((String) a.get("assist_count")));
            return list;
        });
        // the wishes that open, latest first
        routes.put("GameWish/UpList", c -> {
            List<Map<String, Object>> list = wishes(c);
            list.removeIf(w -> w.get("uptime") == null);
            list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("uptime")), Long.parseLong((String) a.get("uptime"))));
            return list;
        });
        routes.put("GameWish/addWish", c -> {
            String mobile = (String) account(c).get("mobile");
            Map<String, Object> w = wish(c, c.need("id"));
            if (((Number) w.get("status")).intValue() == 2) {
                throw new ApiError(FAILED, "该游戏即将开放，无需助力");
            }
            if (!assists.computeIfAbsent(mobile, k -> ConcurrentHashMap.newKeySet()).add(c.need("id"))) {
                throw new ApiError(FAILED, "您已助力过该游戏");
            }
            return null;
        });
        // a wish's page: 1 playable (a game the devices run), 3 opening soon, 4 assisted, 0 open to assist
        routes.put("GameWish/getDetail", c -> {
            Map<String, Object> app = wish(c, c.need("game_id"));
            Map<String, Object> game = playable((String) app.get("game_id"));
            int status = ((Number) app.get("status")).intValue();
            app.put("type", game != null ? 1 : status == 2 ? 3 : status == 3 ? 4 : 0);
            app.put("is_svip", game != null && ((Number) game.get("is_svip")).intValue() == 1);
            List<Object> tasks = new java.util.ArrayList<>();
            for (Object t : game == null ? java.util.Collections.emptyList() : (List<?>) game.get("tasks")) {
                tasks.add(((Map<String, Object>) t).get("task_name"));
            }
            app.put("task", tasks);
            for (String time : new String[]{"seller_time", "version_uptime"}) {
                app.put(time, app.get(time) == null ? "" : String.valueOf(((Number) app.get(time)).longValue()));
            }
            app.put("screens_url", java.util.Arrays.asList(img("wish" + app.get("game_id") + "a"), img("wish" + app.get("game_id") + "b")));
            app.put("screen_type", "1");
            // the other wishes of its category
            List<Map<String, Object>> same = wishes(c);
            same.removeIf(w -> !w.get("category_id").equals(app.get("category_id")) || w.get("game_id").equals(app.get("game_id")));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("app", app);
            detail.put("list", same);
            return detail;
        });
        // the tasks the assistant runs in a game
        routes.put("GameWish/GetTaskList", c -> {
            Map<String, Object> game = playable(c.need("game_id"));
            List<Object> tasks = game == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>((List<?>) game.get("tasks"));
            return tasks.subList(0, Math.min(tasks.size(), Integer.parseInt(c.need("limit"))));
        });
    }

    // ---- game upload: upload info, the upload's status, the files kept by the upload stand-in ----

    /** upload token -> the upload record it was given for */
    final Map<String, Map<String, Object>> uploadTokens = new ConcurrentHashMap<>();
    /** file key -> the file the upload stand-in took */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** The records of a user's uploaded games (seed "my_games": mobile -> records), as GetMyGames lists them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> myGames(Call c) throws ApiError {
        account(c);
        return (List<Map<String, Object>>) users.get(sessions.get(c.token)).computeIfAbsent("my_games", k -> new java.util.ArrayList<>());
    }

    private Map<String, Object> upRecord(Call c) throws ApiError {
        for (Map<String, Object> r : myGames(c)) {
            if (c.need("cid").equals(String.valueOf(((Number) r.get("id")).intValue()))) {
                return r;
            }
        }
        throw new ApiError(FAILED, "上传任务不存在");
    }

    @SuppressWarnings("unchecked")
    private void uploadRoutes() {
        // the seed's lists, live: a test may change them
        for (Map.Entry<String, Object> e : seedMap("my_games").entrySet()) {
            users.get(e.getKey()).put("my_games", e.getValue());
        }
        // one upload task at a time: another package's unfinished task answers code 1; the same file goes on with its record
        routes.put("V2/GetUpInfo", c -> {
            List<Map<String, Object>> mine = myGames(c);
            String pkg = c.need("packagename"), hash = c.need("hash");
            Map<String, Object> record = null;
            for (Map<String, Object> r : mine) {
                if (((Number) r.get("status")).intValue() == 0 && !pkg.equals(r.get("package_name"))) {
                    throw new ApiError(FAILED, "您有未完成的上传任务");
                }
                record = pkg.equals(r.get("package_name")) && hash.equals(r.get("hash")) ? r : record;
            }
            if (record == null) {
                record = new LinkedHashMap<>();
                record.put("id", mine.stream().mapToInt(r -> ((Number) r.get("id")).intValue()).max().orElse(0) + 1);
                record.put("package_name", pkg);
                record.put("game_name", c.need("gamename"));
                record.put("version", c.need("version"));
                record.put("hash", hash);
                record.put("status", 0);
                mine.add(record);
            }
            Map<String, Object> upinfo = new LinkedHashMap<>();
            upinfo.put("packpath", "usergames/" + sessions.get(c.token) + "/");
            upinfo.put("filename", hash + ".apk");
            String policy = "{\"scope\":\"usergames:" + upinfo.get("packpath") + upinfo.get("filename")
                    + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "standin:" + Integer.toHexString(random.nextInt()) + ":"
                    + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            upinfo.put("token", token);
            upinfo.put("domain", baseUrl());
            record.put("key", upinfo.get("packpath") + "" + upinfo.get("filename"));
            uploadTokens.put(token, record);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cid", record.get("id"));
            info.put("isup", ((Number) record.get("status")).intValue() == 0 ? 1 : 0);
            info.put("upinfo", upinfo);
            return info;
        });
        // status 1: the file is up, the game goes to review (-1); status 0: the task is cancelled
        routes.put("V2/UpStatus", c -> {
            Map<String, Object> record = upRecord(c);
            if (c.need("status").equals("1")) {
                if (!uploads.containsKey(String.valueOf(record.get("key")))) {
                    throw new ApiError(FAILED, "文件未上传");
                }
                record.put("status", -1);
            } else {
                myGames(c).remove(record);
                uploads.remove(String.valueOf(record.get("key")));
            }
            return null;
        });
    }

    /** A form upload the upload stand-in took: the token must be one handed out for that key and the file the one announced (its MD5). */
    String receiveUpload(String token, String key, byte[] file) throws ApiError {
        Map<String, Object> record = token == null ? null : uploadTokens.get(token);
        if (record == null || !String.valueOf(record.get("key")).equals(key)) {
            throw new ApiError(401, "bad token");
        }
        try {
            String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(file)));
            if (!md5.equalsIgnoreCase(String.valueOf(record.get("hash")))) {
                throw new ApiError(406, "file hash mismatch");
            }
            uploads.put(key, file);
            System.out.println("[upload] " + key + " " + file.length + " bytes");
            return md5;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void packageNames(HttpExchange ex) throws IOException {
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> g : seedCopies("catalog")) {
            names.append(g.get("pkgname")).append('\n');
        }
        byte[] body = names.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- screens nothing in the app starts (J65): the home game list, the free-game choice ----

    @SuppressWarnings("unchecked")
    private void screenRoutes() {
        // the home list: the device games with their update time and task rate (seed key home_games)
        routes.put("GameWish/SelectGame", c -> {
            List<Object> list = new java.util.ArrayList<>();
            for (Map<String, Object> h : seedCopies("home_games")) {
                Map<String, Object> g = game((String) h.get("game_id"));
                h.put("game_name", g.get("game_name"));
                h.put("logo", img("logo" + g.get("game_id")));
                List<Object> tags = new java.util.ArrayList<>();
                for (Object t : (List<?>) g.get("tasks")) {
                    tags.add(((Map<String, Object>) t).get("task_name"));
                }
                h.put("game_tag", tags);
                h.put("is_svip", ((Number) g.get("is_svip")).intValue() == 1);
                h.put("type", g.get("task_open"));
                list.add(h);
            }
            int size = Integer.parseInt(c.need("pageSize")), from = (Integer.parseInt(c.need("page")) - 1) * size;
            return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
        });
        // the games a device can take: all of them, or for a free device those that are not SVIP
        for (String path : new String[]{"GameInfo/Index", "GameInfo/FreeList"}) {
            routes.put(path, c -> {
                account(c);
                List<Object> list = new java.util.ArrayList<>();
                for (Object o : (List<?>) seed.get("games")) {
                    Map<String, Object> g = (Map<String, Object>) o;
                    if (path.endsWith("Index") || ((Number) g.get("is_svip")).intValue() == 0) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("gameid", g.get("game_id"));
                        item.put("gamename", g.get("game_name"));
                        item.put("game_name", g.get("game_name"));
                        item.put("gamelogo", img("logo" + g.get("game_id")));
                        item.put("channelid", String.valueOf(((Number) ((Map<String, Object>) ((List<?>) g.get("channels")).get(0)).get("channel_id")).intValue()));
                        item.put("is_svip", ((Number) g.get("is_svip")).intValue() == 1);
                        list.add(item);
                    }
                }
                int limit = Integer.parseInt(c.need("limit")), from = (Integer.parseInt(c.need("page")) - 1) * limit;
                return java.util.Collections.singletonMap("list", list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size())));
            });
        }
        // a game may go on one of the caller's devices; an SVIP game only on an SVIP device
        routes.put("GameInfo/CheckGame", c -> {
            Map<String, Object> d = device(c, c.need("device"));
            if (((Number) game(c.need("gameid")).get("is_svip")).intValue() == 1 && ((Number) d.getOrDefault("vip_type", 1)).intValue() != 2) {
                throw new ApiError(FAILED, "该游戏仅限SVIP云手机");
            }
            return new LinkedHashMap<String, Object>();
        });
    }

    // ---- a task's options (J29): the seed's task_options, and what each device saved for a task ----

    /** The options a task offers (seed task_options), or null. */
    List<?> taskOptions(Object taskId) {
        return (List<?>) seedMap("task_options").get(taskId);
    }

    @SuppressWarnings("unchecked")
    private void taskRoutes() {
        // the options of a task, in tops what the device saved for it
        routes.put("GameTask/Option", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            game(c.need("game_id"));
            List<?> options = taskOptions(c.need("task_id"));
            if (options == null) {
                throw new ApiError(FAILED, "该任务没有选项");
            }
            c.tops = ((Map<String, String>) d.getOrDefault("task_options", new HashMap<>())).getOrDefault(c.need("task_id"), "");
            return options;
        });
        // a submit with options saves them once the task is added; the ids chosen must be the task's own
        Route submit = routes.get("GameTask/Submit");
        routes.put("GameTask/Submit", c -> {
            if (!"1".equals(c.fields.get("has_option"))) {
                return submit.answer(c);
            }
            List<Object> known = new java.util.ArrayList<>();
            for (Object o : taskOptions(c.need("task_id"))) {
                Map<String, Object> option = (Map<String, Object>) o;
                known.add(option.get("option_id"));
                List<Object> choices = new java.util.ArrayList<>((List<?>) option.getOrDefault("option_data", new java.util.ArrayList<>()));
                for (Object group : (List<?>) option.getOrDefault("option_category", new java.util.ArrayList<>())) {
                    choices.addAll((List<?>) ((Map<String, Object>) group).get("option_data"));
                }
                for (Object choice : choices) {
                    known.add(((Map<String, Object>) choice).get("id"));
                }
            }
            Map<String, Object> data = gson.fromJson(c.need("option_data"), new TypeToken<Map<String, Object>>() { }.getType());
            if (!known.containsAll((List<?>) data.getOrDefault("menuselect_ids", new java.util.ArrayList<>()))) {
                throw new ApiError(FAILED, "选项不存在");
            }
            Object answer = submit.answer(c);
            Map<String, Object> d = device(c, c.need("device_id"));
            ((Map<String, String>) d.computeIfAbsent("task_options", k -> new ConcurrentHashMap<String, String>()))
                    .put(c.need("task_id"), c.need("option_data"));
            log(d, "设置任务选项 " + taskName(d, c.need("task_id")));
            return answer;
        });
    }

    // ---- the free-device center (J47) and the home search, wishing into the vow pool (J49) ----

    /** The caller's free device, null when it has none. */
    Map<String, Object> freeDevice(Call c) throws ApiError {
        for (Map<String, Object> d : devicesOf(c)) {
            if (isFree(d)) {
                return d;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void freeRoutes() {
        // the free games: each on its free channel, as the list row reads them
        routes.put("GameInfo/FreeGameList", c -> {
            List<Object> list = new java.util.ArrayList<>();
            for (Map<String, Object> row : seedCopies("free_games")) {
                Map<String, Object> game = game((String) row.get("game_id"));
                row.put("game_name", game.get("game_name"));
                row.put("logo", img("logo" + row.get("game_id")));
                row.put("is_svip", ((Number) game.get("is_svip")).intValue() == 1);
                list.add(row);
            }
            return list;
        });
        // the free device plays one game at a time, while today's free time lasts
        routes.put("GameInfo/AddFree", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if ("00:00".equals(d.get("today_left"))) {
                throw new ApiError(11039, "今日免费时长已用完");
            }
            return choose(d, c);
        });
        routes.put("UserDevice/FreeDeviceInfo", c -> {
            Map<String, Object> d = freeDevice(c);
            if (d == null) {
                throw new ApiError(FAILED, "没有免费设备");
            }
            boolean online = Boolean.TRUE.equals(d.get("online"));
            return java.util.Collections.singletonMap("running_channel", online ? Integer.parseInt((String) d.get("channel_id")) : 0);
        });
        // the home search: the wishes whose name holds the word, typed as the wish's page types them
        routes.put("GameWish/Search", c -> {
            String name = c.need("name");
            List<Object> found = new java.util.ArrayList<>();
            for (Map<String, Object> w : wishes(c)) {
                if (((String) w.get("game_name")).contains(name)) {
                    Map<String, Object> game = playable((String) w.get("game_id"));
                    int status = ((Number) w.get("status")).intValue();
                    w.put("type", game != null ? 1 : status == 2 ? 3 : status == 3 ? 4 : 0);
                    w.put("is_svip", game != null && ((Number) game.get("is_svip")).intValue() == 1);
                    w.put("version_uptime", String.valueOf(((Number) w.getOrDefault("version_uptime", 0)).longValue()));
                    found.add(w);
                }
            }
            return found;
        });
        // a wish for a game by its name: a new wish in the pool, or an assist of the one of that name
        routes.put("GameWish/addAssist", c -> {
            String mobile = (String) account(c).get("mobile");
            String name = c.need("name").trim();
            String id = null;
            for (Map<String, Object> w : seedCopies("wishes")) {
                id = name.equals(w.get("game_name")) ? (String) w.get("game_id") : id;
            }
            if (id == null) {
                Map<String, Object> w = new LinkedHashMap<>();
                id = String.valueOf(4000 + seedList("wishes").size());
                w.put("game_id", id);
                w.put("game_name", name);
                w.put("category_id", "");
                w.put("assist_count", 0);
                w.put("game_tag", new java.util.ArrayList<>());
                ((List<Object>) seed.get("wishes")).add(w);
            }
            if (!assists.computeIfAbsent(mobile, k -> ConcurrentHashMap.newKeySet()).add(id)) {
                throw new ApiError(FAILED, "您已助力过该游戏");
            }
            return null;
        });
    }
}
