// Stand-in for the SDK's account server (the real back end is not available here): accounts,
// SMS codes, real-name checks, anti-addiction heartbeat, package settings, orders and reports.
// JSON over HTTP POST on 127.0.0.1, every answer {"code":200,"msg":"..","data":{..}}; state in
// memory. Runs alone (main, port argument, default 8765) or inside a test (start(0)). JDK + Gson only.
package accountserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountServer {

    static final String MINOR_MSG = "您当前为未成年账号，已被纳入防沉迷系统。根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，当前时段无法进入游戏。";

    // package settings handed out at /init; a test may change them
    public int authtype = 1;
    public int afterNoticeState = 0;
    public int eventNoticeStatus = 0;
    public int showLogout = 0;
    public int dyTurnendPkg = 0;
    public String noticeTitle = "公告";
    public String noticeContent = "欢迎来到游戏";
    public String popupAfterLogin = "欢迎回来";

    // request bodies received (integral numbers are Long), and orders by id
    public final List<Map<String, Object>> roles = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private final Map<String, User> users = new LinkedHashMap<String, User>(); // by uid
    private final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Random random = new SecureRandom();
    private int uidSeq = 100000;
    private int orderSeq = 0;
    private volatile Long clock;
    private HttpServer server;

    private static class User {
        String uid, username, password, mobile = "", token;
        int isauth, age;
        String realname, card;
        String wxId, tapId, dyCode, accessToken = "", douyinOpenGame = "";
        boolean regPending;
    }

    // a failed request: its code and message go back to the client
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private AccountServer() {
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        AccountServer s = start(port);
        System.out.println("[server] account server at " + s.url());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static AccountServer start(int port) {
        final AccountServer s = new AccountServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.serve(exchange);
            }
        });
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to this mobile, or null. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized void markPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.put("status", 1L);
    }

    /** Fixes the time used by the minors rule and for ages. */
    public void setClock(long millis) {
        clock = millis;
    }

    // ---------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, Object> body;
            try {
                body = GSON.fromJson(readAll(exchange.getRequestBody()), MAP_TYPE);
            } catch (RuntimeException e) {
                throw new Fail(400, "请求格式错误");
            }
            if (body == null) {
                body = new LinkedHashMap<String, Object>();
            }
            JsonElement data;
            String msg;
            synchronized (this) {
                Object[] result = handle(path, body);
                msg = (String) result[0];
                data = (JsonElement) result[1];
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", msg);
            answer.add("data", data);
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误");
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // returns {msg, data}
    private Object[] handle(String path, Map<String, Object> b) {
        if ("register".equals(path)) {
            String username = str(b, "username");
            String password = str(b, "password");
            if (username.length() < 6 || username.length() > 18) {
                throw new Fail(400, "账号长度为6-18位");
            }
            checkPassword(password, "密码长度为6-18位");
            if (byUsername(username) != null) {
                throw new Fail(400, "账号已存在");
            }
            User u = newUser(username, password);
            login(u);
            return ok("注册成功", userJson(u, true));
        }
        if ("login".equals(path)) {
            String account = str(b, "username").isEmpty() ? str(b, "mobile") : str(b, "username");
            User u = passwordLogin(account, str(b, "password"));
            return ok("登录成功", userJson(u, false));
        }
        if ("phone_login".equals(path)) {
            String mobile = str(b, "mobile");
            if (num(b, "is_code") != 1) {
                User u = passwordLogin(mobile, str(b, "password"));
                return ok("登录成功", userJson(u, false));
            }
            checkCode(mobile, str(b, "code"));
            User u = byMobile(mobile);
            boolean created = u == null;
            if (created) {
                u = newUser(byUsername(mobile) == null ? mobile : freshUsername(), randomPassword());
                u.mobile = mobile;
            }
            login(u);
            return ok("登录成功", userJson(u, created));
        }
        if ("send_code".equals(path)) {
            String mobile = str(b, "mobile");
            if (!mobile.matches("1[3-9]\\d{9}")) {
                throw new Fail(400, "手机号码格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("[sms] " + mobile + " " + code);
            return ok("验证码已发送", new JsonObject());
        }
        if ("token_login".equals(path)) {
            User u = current(b);
            login(u);
            return ok("登录成功", userJson(u, false));
        }
        if ("wx_login".equals(path) || "tap_login".equals(path)) {
            boolean wx = "wx_login".equals(path);
            String id = str(b, wx ? "open_id" : "tap_id");
            if (id.isEmpty()) {
                throw new Fail(400, wx ? "微信授权失败" : "TapTap授权失败");
            }
            User u = null;
            for (User x : users.values()) {
                if (id.equals(wx ? x.wxId : x.tapId)) {
                    u = x;
                }
            }
            boolean created = u == null;
            if (created) {
                u = newUser(freshUsername(), randomPassword());
                if (wx) {
                    u.wxId = id;
                } else {
                    u.tapId = id;
                }
            }
            login(u);
            return ok("登录成功", userJson(u, created));
        }
        if ("dy_info".equals(path)) {
            String code = str(b, "code");
            if (code.isEmpty()) {
                return ok("获取成功", userJson(current(b), false));
            }
            User u = byDouyinCode(code);
            boolean created = u == null;
            if (created) {
                u = newUser(freshUsername(), randomPassword());
                u.dyCode = code;
                u.accessToken = "at_" + hex(16);
                u.douyinOpenGame = "dy_" + code;
            }
            // an existing token stays valid: this call also serves plain look-ups by code
            if (u.token == null) {
                login(u);
            }
            return ok("登录成功", userJson(u, created));
        }
        if ("dy_scheme".equals(path)) {
            if (!bool(b, "success")) {
                throw new Fail(400, "抖音授权失败");
            }
            User u;
            try {
                u = current(b);
            } catch (Fail f) {
                u = byDouyinCode(str(b, "code"));
                if (u == null) {
                    throw f;
                }
            }
            return ok("授权成功", userJson(u, false));
        }
        if ("random_account".equals(path)) {
            JsonObject data = new JsonObject();
            data.addProperty("username", freshUsername());
            data.addProperty("password", randomPassword());
            return ok("获取成功", data);
        }
        if ("change_password".equals(path)) {
            User u = current(b);
            if (!u.password.equals(str(b, "old_password"))) {
                throw new Fail(400, "原密码错误");
            }
            String password = str(b, "new_password");
            checkPassword(password, "新密码长度为6-18位");
            u.password = password;
            return ok("密码修改成功", new JsonObject());
        }
        if ("reset_password".equals(path)) {
            String mobile = str(b, "mobile");
            checkCode(mobile, str(b, "code"));
            User u = byMobile(mobile);
            if (u == null) {
                throw new Fail(400, "账号不存在");
            }
            String password = str(b, "password");
            checkPassword(password, "密码长度为6-18位");
            u.password = password;
            return ok("密码重置成功", new JsonObject());
        }
        if ("verify".equals(path)) {
            User u = current(b);
            String realname = str(b, "realname").trim();
            String card = str(b, "idcard").trim();
            if (realname.isEmpty()) {
                throw new Fail(400, "请输入真实姓名");
            }
            u.age = ageOf(card);
            u.realname = realname;
            u.card = card;
            u.isauth = 1;
            JsonObject data = new JsonObject();
            data.addProperty("token", u.token);
            data.addProperty("un_adult", u.age < 18 ? 1 : 0);
            JsonObject auth = new JsonObject();
            auth.addProperty("age", u.age);
            data.add("auth", auth);
            return ok("实名认证成功", data);
        }
        if ("heartbeat".equals(path)) {
            return ok("成功", heartbeat(current(b)));
        }
        if ("check_reg".equals(path)) {
            User u = current(b);
            JsonObject data = new JsonObject();
            data.addProperty("isReg", u.regPending ? 1 : 0);
            u.regPending = false;
            return ok("成功", data);
        }
        if ("init".equals(path)) {
            JsonObject data = new JsonObject();
            data.addProperty("authtype", authtype);
            data.addProperty("event_notice_status", eventNoticeStatus);
            data.addProperty("show_logout", showLogout);
            data.addProperty("dy_turnend_pkg", dyTurnendPkg);
            JsonObject notice = new JsonObject();
            notice.addProperty("state", afterNoticeState);
            notice.addProperty("title", noticeTitle);
            notice.addProperty("content", noticeContent);
            data.add("after_notice", notice);
            JsonObject popup = new JsonObject();
            popup.addProperty("after_login", popupAfterLogin);
            data.add("popup_config", popup);
            return ok("成功", data);
        }
        if ("create_order".equals(path)) {
            User u = current(b);
            long money = num(b, "money");
            if (money <= 0) {
                throw new Fail(400, "订单金额错误");
            }
            String orderId = "O" + (++orderSeq);
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("orderId", orderId);
            order.put("uid", u.uid);
            for (String key : new String[]{"productId", "productName", "roleId", "serverId", "cpOrderId"}) {
                order.put(key, str(b, key));
            }
            order.put("money", money);
            order.put("subscription", bool(b, "subscription"));
            order.put("status", 0L);
            orders.put(orderId, order);
            return ok("下单成功", GSON.toJsonTree(order));
        }
        if ("query_order".equals(path)) {
            Map<String, Object> order = orders.get(str(b, "orderId"));
            if (order == null) {
                throw new Fail(404, "订单不存在");
            }
            return ok("查询成功", GSON.toJsonTree(order));
        }
        if ("role".equals(path)) {
            roles.add(b);
            return ok("成功", new JsonObject());
        }
        if ("report".equals(path)) {
            reports.add(b);
            return ok("成功", new JsonObject());
        }
        if ("event".equals(path)) {
            events.add(b);
            return ok("成功", new JsonObject());
        }
        throw new Fail(404, "接口不存在");
    }

    private static Object[] ok(String msg, JsonElement data) {
        return new Object[]{msg, data};
    }

    // ---------------------------------------------------------------------------------------

    private User newUser(String username, String password) {
        User u = new User();
        u.uid = String.valueOf(++uidSeq);
        u.username = username;
        u.password = password;
        u.regPending = true;
        users.put(u.uid, u);
        return u;
    }

    private void login(User u) {
        u.token = hex(16);
    }

    private User passwordLogin(String account, String password) {
        User u = byUsername(account);
        if (u == null) {
            u = byMobile(account);
        }
        if (u == null) {
            throw new Fail(400, "账号不存在");
        }
        if (!u.password.equals(password)) {
            throw new Fail(400, "密码错误");
        }
        login(u);
        return u;
    }

    // the user named by uid + token of the request
    private User current(Map<String, Object> b) {
        User u = users.get(str(b, "uid"));
        if (u == null || u.token == null || !u.token.equals(str(b, "token"))) {
            throw new Fail(401, "登录已失效");
        }
        return u;
    }

    private User byUsername(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    private User byMobile(String mobile) {
        if (mobile.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byDouyinCode(String code) {
        for (User u : users.values()) {
            if (!code.isEmpty() && code.equals(u.dyCode)) {
                return u;
            }
        }
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            throw new Fail(400, "验证码错误");
        }
    }

    private static void checkPassword(String password, String msg) {
        if (password.length() < 6 || password.length() > 18) {
            throw new Fail(400, msg);
        }
    }

    private String freshUsername() {
        while (true) {
            String name = "yj" + String.format("%08d", random.nextInt(100000000));
            if (byUsername(name) == null) {
                return name;
            }
        }
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private ZonedDateTime now() {
        Long fixed = clock;
        return Instant.ofEpochMilli(fixed != null ? fixed : System.currentTimeMillis()).atZone(ZoneId.systemDefault());
    }

    // 18 位身份证：前 17 位数字，末位数字或 X，第 7-14 位是有效出生日期
    private int ageOf(String card) {
        if (!card.matches("\\d{17}[\\dXx]")) {
            throw new Fail(400, "身份证号码格式错误");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new Fail(400, "身份证号码格式错误");
        }
        LocalDate today = now().toLocalDate();
        if (birth.getYear() < 1900 || birth.isAfter(today)) {
            throw new Fail(400, "身份证号码格式错误");
        }
        return Period.between(birth, today).getYears();
    }

    // adults (and users without real-name) pass; minors only Fri-Sun 20:00-21:00
    private JsonObject heartbeat(User u) {
        boolean minor = u.isauth == 1 && u.age < 18;
        int clicking = 0;
        long remain = 0;
        String msg = "";
        if (minor) {
            ZonedDateTime t = now();
            DayOfWeek day = t.getDayOfWeek();
            boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            if (playDay && t.getHour() == 20) {
                ZonedDateTime end = t.withHour(21).withMinute(0).withSecond(0).withNano(0);
                remain = Math.max(1, end.toEpochSecond() - t.toEpochSecond());
            } else {
                clicking = 1;
                msg = MINOR_MSG;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("clicking", clicking);
        data.addProperty("remain_time", remain);
        data.addProperty("un_adult", minor ? 1 : 0);
        data.addProperty("msg", msg);
        data.addProperty("token", u.token);
        JsonObject auth = new JsonObject();
        auth.addProperty("age", u.age);
        data.add("auth", auth);
        return data;
    }

    private static JsonObject userJson(User u, boolean first) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.username);
        o.addProperty("password", u.password);
        o.addProperty("mobile", u.mobile);
        o.addProperty("token", u.token);
        o.addProperty("sign", u.token);
        o.addProperty("isfst", first ? 1 : 0);
        o.addProperty("isauth", u.isauth);
        if (u.isauth == 1) {
            JsonObject auth = new JsonObject();
            auth.addProperty("realname", u.realname);
            auth.addProperty("card", u.card);
            auth.addProperty("age", u.age);
            o.add("auth", auth);
        }
        o.addProperty("access_token", u.accessToken);
        o.addProperty("douyinOpenGame", u.douyinOpenGame);
        o.addProperty("zone", "");
        o.addProperty("reg_cppfid", "");
        return o;
    }

    private static String str(Map<String, Object> b, String key) {
        Object v = b.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        try {
            return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return num(b, key) != 0 || "true".equalsIgnoreCase(str(b, key));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
