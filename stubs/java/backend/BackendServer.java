/*
 * Stand-in for the app's backend server, which can't be had. It answers the requests of
 * api.ApiService on 127.0.0.1 in the HttpResult envelope ({"code":0,"msg":...,"data":...}; any other
 * code is a failure described by msg). The start data, contracts, update record, VIP SKUs and the
 * customer-service questions come from a data file (stubs/data/backend.json); users, sessions, SMS
 * codes, orders and feedback are kept in memory. Sign-in is a plain stand-in: it takes only a code or token that this server
 * issued (tests get them from issueWxCode / issuePhoneToken / lastSmsCode);
 * a new SMS code while the last one stands needs the image code it answers with (lastImageCode).
 * Orders stay unpaid until a test calls markPaid.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class BackendServer {
    public static final File DEFAULT_DATA_FILE = new File("stubs/data/backend.json");

    private static final int OK = 0;
    private static final int BAD_REQUEST = 400;
    private static final int NOT_LOGGED_IN = 401;
    private static final int NOT_FOUND = 404;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject data;
    private final byte[] apk;
    private HttpServer server;

    private int nextId = 1;
    /** Accounts by their sign-in identity, e.g. "wx:openid" or "phone:13800000000". */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    /** Issued one-time sign-in codes and tokens, each with the identity it signs in. */
    private final Map<String, String> signInCodes = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonElement> feedback = new ArrayList<>();

    private BackendServer(JsonObject data) {
        this.data = data;
        // The update package is just this short text, not an installable Android package, even
        // though it is later served with the Android package content type; a real update download
        // would be an APK the system can install.
        this.apk = ("stand-in update package " + data.getAsJsonObject("update").get("versionName").getAsString())
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Starts a server with the default data file on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA_FILE);
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BackendServer backend = new BackendServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.start();
        backend.server = server;
        return backend;
    }

    /** The base URL for the app's client, ending with '/'. */
    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A one-time WeChat login code for the WeChat user openId. */
    public synchronized String issueWxCode(String openId) {
        return issueCode("wx:" + openId);
    }

    public String issueWxCode() {
        return issueWxCode("wx-user");
    }

    /** A one-time one-key login token for the phone number. */
    public synchronized String issuePhoneToken(String phone) {
        return issueCode("phone:" + phone);
    }

    /** The SMS code last sent to the phone (for login or binding), or null. */
    public synchronized String lastSmsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The image code last shown with an answer to the phone's SMS code request, or null. */
    public synchronized String lastImageCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.imageCode;
    }

    /** The feedback received, each as the JSON body the app sent. */
    public synchronized List<JsonElement> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The bytes served as the update package. */
    public byte[] apkBytes() {
        return apk.clone();
    }

    /** Marks the order paid and extends its user's VIP by the SKU's days. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (order.paid) {
            return;
        }
        order.paid = true;
        long now = System.currentTimeMillis() / 1000L;
        long days = order.sku.get("days").getAsLong();
        order.account.vipExpire = Math.max(now, order.account.vipExpire) + days * 86400L;
    }

    private String issueCode(String identity) {
        String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        signInCodes.put(code, identity);
        return code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.equals("/download/" + updateApkName())) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            Object[] result;
            synchronized (this) {
                result = answer(exchange.getRequestMethod() + " " + path, params, body,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (result == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", (Integer) result[0]);
            envelope.addProperty("msg", (String) result[1]);
            envelope.add("data", gson.toJsonTree(result[2]));
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** {code, msg, data} for the request, or null for an unknown one. */
    private Object[] answer(String request, Map<String, String> params, byte[] body, String token) {
        Account account = token == null ? null : sessions.get(token);
        switch (request) {
            case "GET /app/start":
                return ok(data.get("start"));
            case "GET /app/contracts":
                return ok(data.get("contracts"));
            case "GET /app/update": {
                JsonObject update = data.getAsJsonObject("update").deepCopy();
                update.remove("apkName");
                update.addProperty("downloadUrl", baseUrl() + "download/" + updateApkName());
                return ok(update);
            }
            case "GET /app/report":
                return ok(true);
            case "GET /app/qa":
                return ok(data.get("qa"));
            case "POST /app/feedback":
                feedback.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
                return ok(true);
            case "GET /user/alipay/auth-info": {
                JsonObject alipay = data.getAsJsonObject("alipay");
                return ok("apiname=com.alipay.account.auth&app_id=" + alipay.get("appId").getAsString()
                        + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                        + "&pid=" + alipay.get("pid").getAsString() + "&product_id=APP_FAST_LOGIN&scope=kuaijie"
                        + "&target_id=" + params.get("t") + "&sign_type=RSA2&sign=stand-in");
            }
            case "POST /user/sms/code": {
                String phone = params.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error(BAD_REQUEST, "手机号格式错误");
                }
                // While the phone's last code stands, another is sent only for the image code shown
                // with the last answer, in the session that the request names.
                SmsCode last = smsCodes.get(phone);
                JsonObject response = new JsonObject();
                if (last != null && last.expireAt > System.currentTimeMillis() && (last.imageCode == null
                        || !last.imageCode.equals(params.get("imageCode")) || !last.sessionId.equals(params.get("sessionId")))) {
                    last.sessionId = "img-" + nextId++;
                    last.imageCode = String.format(Locale.US, "%04d", random.nextInt(10000));
                    response.addProperty("success", false);
                    response.addProperty("sessionId", last.sessionId);
                    response.addProperty("captchaImage", imageOf(last.imageCode));
                    return ok(response);
                }
                SmsCode sms = sendSms(phone);
                sms.sessionId = "sms-" + nextId++;
                response.addProperty("success", true);
                response.addProperty("sessionId", sms.sessionId);
                response.addProperty("expireSeconds", data.get("smsCodeSeconds").getAsLong());
                return ok(response);
            }
            case "POST /user/login/wechat":
                return signIn(params.get("code"), "wx:");
            case "POST /user/login/alipay":
                return signIn(params.get("authCode"), "alipay:");
            case "POST /user/login/phone-token":
                return signIn(params.get("token"), "phone:");
            case "POST /user/login/sms": {
                String phone = params.get("phone");
                SmsCode sms = phone == null ? null : smsCodes.get(phone);
                if (sms == null || sms.sessionId == null || !sms.sessionId.equals(params.get("sessionId"))
                        || !sms.code.equals(params.get("code"))) {
                    return error(BAD_REQUEST, "验证码错误");
                }
                if (sms.expireAt < System.currentTimeMillis()) {
                    return error(BAD_REQUEST, "验证码已过期，请重新获取");
                }
                smsCodes.remove(phone);
                return login("phone:" + phone);
            }
            case "POST /user/logout":
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                sessions.remove(token);
                return ok("ok");
            case "POST /user/revoke":
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                accounts.values().remove(account);
                sessions.values().removeIf(a -> a == account);
                return ok("revoked");
            case "GET /user/info":
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                return ok(account.toUser());
            case "POST /user/phone/bind": {
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                String phone = params.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error(BAD_REQUEST, "手机号格式错误");
                }
                sendSms(phone);
                return ok(true);
            }
            case "POST /user/phone/verify": {
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                String phone = params.get("phone");
                SmsCode sms = phone == null ? null : smsCodes.get(phone);
                if (sms == null || !sms.code.equals(params.get("code"))) {
                    return error(BAD_REQUEST, "验证码错误");
                }
                if (sms.expireAt < System.currentTimeMillis()) {
                    return error(BAD_REQUEST, "验证码已过期，请重新获取");
                }
                smsCodes.remove(phone);
                account.phone = phone;
                account.verifyId = "v" + nextId++;
                return ok(true);
            }
            case "GET /vip/skus":
                return ok(data.get("vipSkus"));
            case "POST /vip/order":
                return createOrder(account, params.get("skuId"), params.get("payType"));
            case "GET /vip/order/state": {
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                Order order = orders.get(params.get("orderId"));
                if (order == null || order.account != account) {
                    return error(NOT_FOUND, "订单不存在");
                }
                return ok(order.paid);
            }
            case "GET /trade/list":
                return trades(account, params.get("page"));
            default:
                return null;
        }
    }

    private SmsCode sendSms(String phone) {
        SmsCode sms = new SmsCode();
        sms.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sms.expireAt = System.currentTimeMillis() + data.get("smsCodeSeconds").getAsLong() * 1000L;
        smsCodes.put(phone, sms);
        return sms;
    }

    /** The digits drawn as seven segments each on a PNG, in Base64. */
    private static String imageOf(String digits) {
        BufferedImage image = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        // segments a-g (top, upper right, lower right, bottom, lower left, upper left, middle) as
        // {x, y, width, height}, and each digit's lit segments as bits 0-6
        int[][] segments = {{2, 0, 12, 3}, {13, 2, 3, 14}, {13, 18, 3, 14}, {2, 31, 12, 3}, {0, 18, 3, 14},
                {0, 2, 3, 14}, {2, 16, 12, 3}};
        int[] lit = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        for (int i = 0; i < digits.length(); i++) {
            for (int k = 0; k < 7; k++) {
                if ((lit[digits.charAt(i) - '0'] >> k & 1) != 0) {
                    int[] r = segments[k];
                    g.fillRect(8 + 24 * i + r[0], 3 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private Object[] signIn(String code, String kind) {
        String identity = code == null ? null : signInCodes.get(code);
        if (identity == null || !identity.startsWith(kind)) {
            return error(BAD_REQUEST, "授权无效，请重新登录");
        }
        signInCodes.remove(code);
        return login(identity);
    }

    private Object[] login(String identity) {
        Account account = accounts.get(identity);
        if (account == null) {
            account = new Account();
            account.uid = "u" + nextId++;
            account.nickname = "用户" + account.uid;
            account.avatar = "";
            if (identity.startsWith("phone:")) {
                account.phone = identity.substring("phone:".length());
                account.verifyId = "v" + nextId++;
            }
            accounts.put(identity, account);
        }
        String token = "t" + nextId++ + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(token, account);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("expireTime", System.currentTimeMillis() / 1000L + data.get("tokenDays").getAsLong() * 86400L);
        result.add("user", gson.toJsonTree(account.toUser()));
        return ok(result);
    }

    private Object[] createOrder(Account account, String skuId, String payType) {
        if (account == null) {
            return error(NOT_LOGGED_IN, "请先登录");
        }
        JsonObject sku = null;
        for (JsonElement e : data.getAsJsonArray("vipSkus")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(skuId)) {
                sku = e.getAsJsonObject();
            }
        }
        if (sku == null) {
            return error(NOT_FOUND, "会员服务不存在");
        }
        if (!"alipay".equals(payType) && !"wechatApp".equals(payType)) {
            return error(BAD_REQUEST, "不支持的支付方式");
        }
        Order order = new Order();
        order.orderId = String.format(Locale.US, "O%d%04d", System.currentTimeMillis() / 1000L, nextId++);
        order.account = account;
        order.sku = sku;
        order.createTime = System.currentTimeMillis() / 1000L;
        orders.put(order.orderId, order);

        int price = sku.get("price").getAsInt();
        JsonObject response = new JsonObject();
        response.addProperty("orderId", order.orderId);
        if ("alipay".equals(payType)) {
            // As with the auth string, sign is fixed instead of being an RSA2 signature over the
            // order fields; the Alipay SDK checks that signature, so this order string only works
            // with a client that does not.
            response.addProperty("orderInfo", "app_id=" + data.getAsJsonObject("alipay").get("appId").getAsString()
                    + "&method=alipay.trade.app.pay&out_trade_no=" + order.orderId
                    + "&total_amount=" + String.format(Locale.US, "%.2f", price / 100.0)
                    + "&subject=" + order.title() + "&sign_type=RSA2&sign=stand-in");
        } else {
            JsonObject wechat = data.getAsJsonObject("wechat");
            response.addProperty("appId", wechat.get("appId").getAsString());
            response.addProperty("partnerId", wechat.get("partnerId").getAsString());
            response.addProperty("prepayId", "prepay-" + order.orderId);
            response.addProperty("packageValue", "Sign=WXPay");
            response.addProperty("nonceStr", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
            response.addProperty("timeStamp", String.valueOf(order.createTime));
            // WeChat Pay expects sign to be a signature over the other pay fields; here it is
            // fixed text, so the order can only be handed to a client that does not check it.
            response.addProperty("sign", "stand-in");
        }
        return ok(response);
    }

    /** The user's orders, newest first, one page (counted from 1) with the number of pages. */
    private Object[] trades(Account account, String pageParam) {
        if (account == null) {
            return error(NOT_LOGGED_IN, "请先登录");
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.account == account) {
                mine.add(0, order);
            }
        }
        int size = data.get("tradePageSize").getAsInt();
        int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
            Order order = mine.get(i);
            JsonObject trade = new JsonObject();
            trade.addProperty("orderId", order.orderId);
            trade.addProperty("category", "vip");
            trade.addProperty("createTime", order.createTime);
            trade.addProperty("status", order.paid ? "complete" : "waitingPay");
            trade.addProperty("title", order.title());
            trade.addProperty("subTitle", order.sku.get("tip").getAsString());
            trade.addProperty("cover", "");
            trade.addProperty("price", order.sku.get("price").getAsInt());
            list.add(trade);
        }
        JsonObject pageData = new JsonObject();
        pageData.add("list", list);
        pageData.addProperty("pages", (mine.size() + size - 1) / size);
        return ok(pageData);
    }

    private String updateApkName() {
        return data.getAsJsonObject("update").get("apkName").getAsString();
    }

    private static Object[] ok(Object value) {
        return new Object[]{OK, "success", value};
    }

    private static Object[] error(int code, String msg) {
        return new Object[]{code, msg, null};
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Account {
        String uid;
        String nickname;
        String avatar;
        String phone;
        String verifyId;
        /** VIP expiry in seconds; 0 when never VIP. */
        long vipExpire;

        /** The shape of com.quavetia.lib.app.bo.user.User. */
        JsonObject toUser() {
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("nickname", nickname);
            user.addProperty("avatar", avatar);
            user.addProperty("phone", phone);
            user.addProperty("verifyId", verifyId);
            JsonObject vip = new JsonObject();
            vip.addProperty("expireTime", vipExpire);
            user.add("vip", vip);
            return user;
        }
    }

    private static final class SmsCode {
        String code;
        String sessionId;
        String imageCode;
        long expireAt;
    }

    private static final class Order {
        String orderId;
        Account account;
        JsonObject sku;
        long createTime;
        boolean paid;

        String title() {
            return "VIP会员" + sku.get("duration").getAsString();
        }
    }
}
