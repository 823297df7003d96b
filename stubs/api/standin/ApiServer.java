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
        deviceRoutes();
        payRoutes();
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/img/", this::image);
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
            if (!c.need("vcode").equals(captchas.remove(c.need("mobile")))) {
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
            user.put("flag", "0");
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
            Map<String, Object> user = account(c);
            checkCode(c.need("mobile"), c.need("vcode"));
            user.put("phoneisbind", 0);
            return user;
        });
    }

    private void checkCode(String mobile, String code) throws ApiError {
        if (!code.equals(smsCodes.get(mobile))) {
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
        user.put("phoneisbind", 0);
        user.put("wxisbind", 1);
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

    // ---- devices (J19-J31): each user's devices, the games and channels they run, tasks, logs ----

    /** mobile -> that user's devices (flat state: id, name, game_id, channel_id, days, hour, ...) */
    public final Map<String, List<Map<String, Object>>> devices = new ConcurrentHashMap<>();
    /** device id -> its log, newest first */
    final Map<String, List<Map<String, Object>>> deviceLogs = new ConcurrentHashMap<>();
    private int nextDevice = 100;

    @SuppressWarnings("unchecked")
    private void deviceRoutes() {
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
        routes.put("UserShare/IsShowShareBox", c -> {
            account(c);
            return java.util.Collections.singletonMap("is_show", false);
        });
        routes.put("channelInfo/Index", c -> {
            account(c);
            return java.util.Collections.singletonMap("list", game(c.need("game_id")).get("channels"));
        });
        routes.put("GameInfo/AddGame", c -> choose(device(c, c.need("my_device_id")), c));
        routes.put("GameInfo/AddFree", c -> choose(device(c, c.need("device_id")), c));
        routes.put("GameInfo/StopGame", c -> {
            Map<String, Object> d = device(c, c.need("device_id"));
            if (!Boolean.TRUE.equals(d.get("online"))) {
                throw new ApiError(FAILED, "设备未运行");
            }
            d.put("online", false);
            log(d, "停止游戏 " + game((String) d.get("game_id")).get("game_name"));
            return null;
        });
        routes.put("Usergames/GetPkg", c -> java.util.Collections.singletonMap("url", img("pkgnames")));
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
                task.put("has_option", "0");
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
        routes.put("UserDevice/TiyanDeviceTip", c -> {
            account(c);
            Map<String, Object> tips = new LinkedHashMap<>();
            tips.put("tips", seedMap("tiyan_tip"));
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

    /** A device as the app reads it: device, game, time and server parts. */
    @SuppressWarnings("unchecked")
    Map<String, Object> deviceView(Map<String, Object> d) throws ApiError {
        Map<String, Object> view = new LinkedHashMap<>();
        int days = ((Number) d.getOrDefault("days", 0)).intValue(), hour = ((Number) d.getOrDefault("hour", 0)).intValue();
        boolean free = ((Number) d.getOrDefault("free_device", 0)).intValue() != 0;
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("my_device_id", d.get("id"));
        device.put("device_name", d.get("name"));
        device.put("wap_verify", "v" + d.get("id"));
        device.put("vip_type", d.getOrDefault("vip_type", 1));
        device.put("free_device", free ? 1 : 0);
        device.put("finish_offline", d.getOrDefault("finish_offline", 1));
        device.put("time_left", free ? "免费" : days + "天" + hour + "小时");
        device.put("time_left_flag", free || days + hour > 0 ? 1 : 0);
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
        server.put("server_port", online ? 12401 : 0);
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
            if (((Number) zeroBuy.get("isopen")).intValue() != 1 || ((Number) d.getOrDefault("days", 0)).intValue() + ((Number) d.getOrDefault("hour", 0)).intValue() > 0) {
                throw new ApiError(FAILED, "该设备不能参加免费领时长");
            }
            Map<String, Object> bargain = new LinkedHashMap<>(zeroBuy);
            bargain.put("share_code", "ZB" + d.get("id") + account(c).get("user_id"));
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
}
