// Backend replacement for the app (stand-in for its web server), written from the callers in
// com.sms.app: a small working HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), state
// in memory, seed data from seed.json next to this class.
package com.sms.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend, in memory.
 * <p>
 * Requests: the route is the URL path (e.g. /thirdApi/Site/Login); fields come as an
 * application/x-www-form-urlencoded (UTF-8) body and/or the query string; the session token is
 * the form field {@code token}. Every reply is JSON {"status": "success"|"error", "msg": ...,
 * "data": ...} (HTTP 200; an unknown path gets HTTP 404 with the same shape). Routes under
 * UserCenter, Signature, Contact, SmsSend, Pay/MkOrder, Messagemodel/AddModel and the user's own
 * templates (GetSysListByCate with is_sys 2) need a login: a missing or unknown token gets status
 * "error" and msg "请先登录". One line per request is printed on the console, and every SMS code
 * made by Site/SendSms is printed too.
 * <p>
 * Review: this server has no reviewer. A new signature (Signature/AddSignature) or tail
 * (UserCenter/AddSmsTail) is stored as under review (signature status "2", tail status 1); every
 * list request of that kind (Signature/GetSignature of any type, UserCenter/GetUserSmsTail)
 * answers with the states as they are and then approves whatever is still under review. So a new
 * one shows as 审核中 in the first list after it was added and is usable (signature status "1",
 * tail status 2) from the next list on.
 * <p>
 * Accounts: balances are message counts. A code login (Site/Login with phone and code) of a phone
 * that has no account yet opens one (balance 0, no password). Registration is Site/Register step
 * 1 (phone, code) then step 2 (phone, first_password, sure_password). SMS codes are 6 digits,
 * single use.
 * <p>
 * Sending: SmsSend/SmsSend builds the message as 【signature】 + content + sms_tail, counts pages
 * of 70 characters (rounded up) and charges phones × pages at once; a scheduled batch (is_clock 2,
 * clock_time in epoch seconds) is marked sent when its time has come (checked at each request),
 * and cancelling it (status 4) refunds the charge.
 * <p>
 * Paying: Pay/MkOrder records an unpaid order (pay_status 1 未支付) and answers an Alipay-style
 * order string; no payment service reaches this server, so orders stay unpaid.
 */
public class BackendServer {

    private static final String OK = "success";
    private static final String ERROR = "error";
    private static final int PAGE_CHARS = 70;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Object mLock = new Object();
    private final Random mRandom = new Random();

    // ---- seed data ----
    private final JSONObject mVersion;
    private final BigDecimal mUnitPrice;
    private final List<JSONObject> mCategories = new ArrayList<>();
    private final List<SysTemplate> mSysTemplates = new ArrayList<>();
    private final List<JSONObject> mPackages = new ArrayList<>();

    // ---- state ----
    /** phone → account. */
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    /** token → phone. */
    private final Map<String, String> mTokens = new HashMap<>();
    /** phone → the code still usable. */
    private final Map<String, String> mCodes = new HashMap<>();
    /** phone → the latest code made (kept after use, for tests). */
    private final Map<String, String> mLastCodes = new HashMap<>();
    /** phones that passed register step 1. */
    private final Set<String> mVerifiedRegistrations = new HashSet<>();
    /** captcha challenges handed out by Geet/Startgt and not yet validated. */
    private final Set<String> mChallenges = new HashSet<>();
    private long mNextId = 1;
    private int mSerial = 1;

    // ------------------------------------------------------------------------------------------
    // Life cycle
    // ------------------------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed data. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("无法启动后台服务: " + e.getMessage(), e);
        }
    }

    /** Runs the server on the port in system property backend.port (default 8089) until killed. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(Integer.getInteger("backend.port", 8089));
        System.out.println("[backend] 服务已启动: " + server.getRoot());
        new CountDownLatch(1).await();
    }

    private BackendServer(int port) throws IOException {
        JSONObject seed = loadSeed();
        mVersion = seed.getJSONObject("version");
        mUnitPrice = new BigDecimal(seed.getString("unit_price"));
        for (Object category : seed.getJSONArray("categories")) {
            mCategories.add((JSONObject) category);
        }
        for (Object item : seed.getJSONArray("templates")) {
            JSONObject t = (JSONObject) item;
            mSysTemplates.add(new SysTemplate(mNextId++, t.getLongValue("cate_id"), t.getString("type"), t.getString("model_content")));
        }
        for (Object item : seed.getJSONArray("packages")) {
            mPackages.add((JSONObject) item);
        }
        for (Object item : seed.getJSONArray("users")) {
            seedUser((JSONObject) item);
        }

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String getRoot() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The latest SMS code made for that phone (also after it was used), or null. */
    public String lastCode(String phone) {
        synchronized (mLock) {
            return mLastCodes.get(phone);
        }
    }

    /** Changes the app version /Api/UpgradeAndroid reports (the seed says 1). */
    public void setVersion(int version) {
        synchronized (mLock) {
            mVersion.put("version", version);
        }
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the class path");
            }
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private void seedUser(JSONObject u) {
        User user = new User(u.getString("phone"));
        user.username = u.getString("username");
        user.password = u.getString("password");
        user.money = u.getIntValue("money");
        user.image = u.getString("image");
        for (Object o : array(u, "signatures")) {
            JSONObject s = (JSONObject) o;
            user.signs.add(new Sign(s.getString("signature_name"), s.getString("status")));
        }
        for (Object o : array(u, "tails")) {
            JSONObject t = (JSONObject) o;
            user.tails.add(new Tail(String.valueOf(mNextId++), t.getString("extno_content"), t.getIntValue("status"), t.getString("reject_reason")));
        }
        for (Object o : array(u, "groups")) {
            JSONObject g = (JSONObject) o;
            Group group = new Group(String.valueOf(mNextId++), g.getString("group_name"));
            for (Object phone : array(g, "phones")) {
                group.phones.add(String.valueOf(phone));
            }
            user.groups.add(group);
        }
        for (Object o : array(u, "templates")) {
            JSONObject t = (JSONObject) o;
            user.templates.add(new UserTemplate(mNextId++, t.getString("type"), t.getString("model_content")));
        }
        mUsers.put(user.phone, user);
    }

    private static JSONArray array(JSONObject object, String key) {
        JSONArray array = object.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    // ------------------------------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);

        int httpStatus = 200;
        JSONObject reply;
        synchronized (mLock) {
            try {
                Route route = route(path);
                if (route == null) {
                    httpStatus = 404;
                    reply = reply(ERROR, "接口不存在", null);
                } else {
                    tick();
                    reply = route.handle(form);
                }
            } catch (Refusal refusal) {
                reply = reply(ERROR, refusal.getMessage(), null);
            } catch (RuntimeException e) {
                httpStatus = 500;
                reply = reply(ERROR, "服务器内部错误：" + e, null);
            }
        }
        System.out.println("[backend] " + method + " " + path + " " + describe(form)
                + " -> " + reply.getString("status") + " " + reply.getString("msg"));

        byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form for the console: passwords masked, the token shortened. */
    private static String describe(Map<String, String> form) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> field : form.entrySet()) {
            String key = field.getKey();
            String value = field.getValue();
            if (key.contains("pwd") || key.contains("password")) {
                value = "***";
            } else if ("token".equals(key) && value.length() > 8) {
                value = value.substring(0, 8) + "…";
            }
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(value);
        }
        return sb.append('}').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject reply(String status, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static JSONObject ok(String msg, Object data) {
        return reply(OK, msg, data);
    }

    /** A refused request: status "error" with this msg. */
    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private static Refusal refuse(String msg) {
        return new Refusal(msg);
    }

    private interface Route {
        JSONObject handle(Map<String, String> form);
    }

    private Route route(String path) {
        switch (path) {
            case "/thirdApi/Site/SendSms": return this::sendSms;
            case "/thirdApi/Site/IsRegister": return this::isRegister;
            case "/thirdApi/Site/Register": return this::register;
            case "/thirdApi/Site/Login": return this::login;
            case "/thirdApi/UserCenter/Logout": return this::logout;
            case "/thirdApi/UserCenter/UptPwd": return this::updatePassword;
            case "/thirdApi/Geet/Startgt": return this::captchaStart;
            case "/thirdApi/Geet/Validate": return this::captchaValidate;
            case "/thirdApi/UserCenter/GetUserInfo": return this::userInfo;
            case "/thirdApi/Signature/AddSignature": return this::addSignature;
            case "/thirdApi/Signature/GetSignature": return this::signatures;
            case "/thirdApi/UserCenter/AddSmsTail": return this::addTail;
            case "/thirdApi/UserCenter/GetUserSmsTail": return this::tails;
            case "/thirdApi/UserCenter/SmsTailDelete": return this::deleteTail;
            case "/thirdApi/Contact/GetAllGroup": return this::groups;
            case "/thirdApi/Contact/AddContact": return this::addContact;
            case "/thirdApi/Contact/DeleteGroup": return this::deleteGroup;
            case "/thirdApi/Contact/GroupDetail": return this::groupDetail;
            case "/thirdApi/Contact/RemoveGroup": return this::moveGroup;
            case "/thirdApi/Site/GetSysModelCate":
            case "/thirdApi/Messagemodel/GetSysModelCate": return this::categories;
            case "/thirdApi/Messagemodel/GetSysListByCate": return this::templates;
            case "/thirdApi/Messagemodel/AddModel": return this::addTemplate;
            case "/thirdApi/SmsSend/SmsSend": return this::send;
            case "/thirdApi/UserCenter/SendRecord": return this::sendRecords;
            case "/thirdApi/UserCenter/SendRecordDetail": return this::sendRecordDetail;
            case "/thirdApi/UserCenter/ClockSendRecord": return this::clockRecords;
            case "/thirdApi/UserCenter/CancelClockSend": return this::cancelClock;
            case "/thirdApi/UserCenter/GetSysPackage": return this::packages;
            case "/thirdApi/Pay/MkOrder": return this::makeOrder;
            case "/thirdApi/UserCenter/OrderRecord": return this::orderRecords;
            case "/Api/UpgradeAndroid": return this::upgrade;
            default: return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static int intField(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(field(form, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The logged-in user of the form's token; refuses without one. */
    private User user(Map<String, String> form) {
        String phone = mTokens.get(field(form, "token"));
        User user = phone == null ? null : mUsers.get(phone);
        if (user == null) {
            throw refuse("请先登录");
        }
        return user;
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static String requireMobile(Map<String, String> form) {
        String phone = field(form, "phone");
        if (phone.isEmpty()) {
            throw refuse("请输入手机号码");
        }
        if (!isMobile(phone)) {
            throw refuse("请输入正确的手机号码");
        }
        return phone;
    }

    /** Checks and uses up the phone's SMS code. */
    private void useCode(String phone, String code) {
        if (code.isEmpty()) {
            throw refuse("请输入验证码");
        }
        if (!code.equals(mCodes.get(phone))) {
            throw refuse("验证码错误");
        }
        mCodes.remove(phone);
    }

    /** Phones split the way the app's StringUtils counts them: on ",", each entry trimmed. */
    private static List<String> splitPhones(String text) {
        List<String> phones = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                phones.add(part.trim());
            }
        }
        return phones;
    }

    /** Distinct phones, every one a mobile number (a leading +86 is dropped). */
    private static List<String> validPhones(String text) {
        Set<String> phones = new LinkedHashSet<>();
        for (String phone : splitPhones(text)) {
            String number = phone.startsWith("+86") ? phone.substring(3) : phone;
            if (!isMobile(number)) {
                throw refuse("号码格式有误：" + phone);
            }
            phones.add(number);
        }
        return new ArrayList<>(phones);
    }

    /** The start/length page (defaults 0 and 15) of a list, as {total, list}. */
    private static JSONObject page(List<?> items, Map<String, String> form) {
        int start = Math.max(0, intField(form, "start", 0));
        int length = intField(form, "length", 15);
        if (length <= 0) {
            length = 15;
        }
        JSONArray list = new JSONArray();
        for (int i = start; i < items.size() && i < start + length; i++) {
            list.add(items.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("total", items.size());
        data.put("list", list);
        return data;
    }

    private static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private String serial(String prefix) {
        return prefix + time(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%04d", mSerial++);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** Scheduled batches whose time has come are sent. */
    private void tick() {
        long now = System.currentTimeMillis();
        for (User user : mUsers.values()) {
            for (Batch batch : user.batches) {
                if (batch.clock && batch.status == Batch.WAITING && batch.clockTime <= now) {
                    batch.status = Batch.SENT;
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Site: codes, registration, login
    // ------------------------------------------------------------------------------------------

    /** phone[, type]: type 1 (register) refuses a registered phone. Makes a 6-digit code. */
    private JSONObject sendSms(Map<String, String> form) {
        String phone = requireMobile(form);
        if ("1".equals(field(form, "type")) && mUsers.containsKey(phone)) {
            throw refuse("该手机号已注册");
        }
        // No SMS is sent: the code is only stored, printed and kept for lastCode, so a phone
        // receives nothing and tests read the code back through lastCode.
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        mLastCodes.put(phone, code);
        System.out.println("[backend] 短信验证码 " + phone + " : " + code);
        return ok("验证码已发送", null);
    }

    /** phone: success when no account has it. */
    private JSONObject isRegister(Map<String, String> form) {
        String phone = requireMobile(form);
        if (mUsers.containsKey(phone)) {
            throw refuse("该手机号已注册");
        }
        return ok("该手机号可以注册", null);
    }

    /** step 1: phone, code; step 2: phone, first_password, sure_password → the account. */
    private JSONObject register(Map<String, String> form) {
        String phone = requireMobile(form);
        String step = field(form, "step");
        if ("1".equals(step)) {
            if (mUsers.containsKey(phone)) {
                throw refuse("该手机号已注册");
            }
            useCode(phone, field(form, "code"));
            mVerifiedRegistrations.add(phone);
            return ok("验证成功", null);
        }
        if ("2".equals(step)) {
            if (!mVerifiedRegistrations.contains(phone)) {
                throw refuse("请先验证手机号");
            }
            String password = form.get("first_password");
            if (password == null || password.isEmpty()) {
                throw refuse("请输入密码");
            }
            if (!password.equals(form.get("sure_password"))) {
                throw refuse("两次输入的密码不一致");
            }
            User user = new User(phone);
            user.username = phone;
            user.password = password;
            mUsers.put(phone, user);
            mVerifiedRegistrations.remove(phone);
            return ok("注册成功", null);
        }
        throw refuse("参数错误");
    }

    /** phone + code (opens an account for a new phone), or username + password → data.token. */
    private JSONObject login(Map<String, String> form) {
        User user;
        if (form.containsKey("code")) {
            String phone = requireMobile(form);
            useCode(phone, field(form, "code"));
            user = mUsers.get(phone);
            if (user == null) {
                user = new User(phone);
                user.username = phone;
                mUsers.put(phone, user);
            }
        } else {
            String name = field(form, "username");
            String password = form.get("password");
            if (name.isEmpty()) {
                throw refuse("请输入用户名");
            }
            if (password == null || password.isEmpty()) {
                throw refuse("请输入密码");
            }
            user = null;
            for (User candidate : mUsers.values()) {
                if (name.equals(candidate.phone) || name.equals(candidate.username)) {
                    user = candidate;
                    break;
                }
            }
            if (user == null || user.password == null || !user.password.equals(password)) {
                throw refuse("用户名或密码错误");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user.phone);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("username", user.username);
        return ok("登录成功", data);
    }

    private JSONObject logout(Map<String, String> form) {
        user(form);
        mTokens.remove(field(form, "token"));
        return ok("已退出登录", null);
    }

    /** token + original_pwd + new_pwd, or (forgotten password) phone + code + new_pwd. */
    private JSONObject updatePassword(Map<String, String> form) {
        String newPassword = form.get("new_pwd");
        User user;
        if (form.containsKey("original_pwd")) {
            user = user(form);
            if (user.password == null || !user.password.equals(form.get("original_pwd"))) {
                throw refuse("原密码错误");
            }
        } else {
            String phone = requireMobile(form);
            user = mUsers.get(phone);
            if (user == null) {
                throw refuse("该手机号未注册");
            }
            useCode(phone, field(form, "code"));
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw refuse("请输入新密码");
        }
        user.password = newPassword;
        return ok("密码修改成功", null);
    }

    // ------------------------------------------------------------------------------------------
    // Geet: captcha (answered by the GT3GeetestUtilsBind stand-in)
    // ------------------------------------------------------------------------------------------

    /** → data {success, gt, challenge, new_captcha}. */
    private JSONObject captchaStart(Map<String, String> form) {
        String challenge = md5(UUID.randomUUID().toString());
        mChallenges.add(challenge);
        JSONObject data = new JSONObject(true);
        data.put("success", 1);
        // The gt value is fixed and is not a captcha ID issued by Geetest; the captcha client in
        // this program never reads it.
        data.put("gt", "stub0000000000000000000000000000");
        data.put("challenge", challenge);
        data.put("new_captcha", true);
        return ok("", data);
    }

    /** geetest_challenge, geetest_validate (MD5 hex of the challenge), geetest_seccode. */
    private JSONObject captchaValidate(Map<String, String> form) {
        String challenge = field(form, "geetest_challenge");
        // No Geetest service is asked here. The answer is checked only against the MD5 hex of the
        // challenge, which is exactly what the GT3GeetestUtilsBind in this program computes, so
        // that client always passes while the challenge is still unused.
        if (!mChallenges.remove(challenge) || !md5(challenge).equals(field(form, "geetest_validate"))) {
            throw refuse("验证未通过");
        }
        return ok("验证通过", null);
    }

    // ------------------------------------------------------------------------------------------
    // UserCenter: account
    // ------------------------------------------------------------------------------------------

    /** → data {username, money (messages), image, phone}. */
    private JSONObject userInfo(Map<String, String> form) {
        User user = user(form);
        JSONObject data = new JSONObject(true);
        data.put("username", user.username);
        data.put("money", user.money);
        data.put("image", user.image);
        data.put("phone", user.phone);
        return ok("", data);
    }

    // ------------------------------------------------------------------------------------------
    // Signatures and tails
    // ------------------------------------------------------------------------------------------

    /** signature (sent as 【text】) → stored under review (status "2"). */
    private JSONObject addSignature(Map<String, String> form) {
        User user = user(form);
        String name = field(form, "signature");
        if (name.replace("【", "").replace("】", "").trim().isEmpty()) {
            throw refuse("请输入签名内容");
        }
        for (Sign sign : user.signs) {
            if (sign.name.equals(name)) {
                throw refuse("该签名已存在");
            }
        }
        user.signs.add(new Sign(name, Sign.REVIEWING));
        return ok("签名已提交，等待审核", null);
    }

    /** type 1 all, 2 usable (status "1") → data {total, list [{signature_name, status}]}. */
    private JSONObject signatures(Map<String, String> form) {
        User user = user(form);
        boolean usableOnly = "2".equals(field(form, "type"));
        JSONArray list = new JSONArray();
        for (Sign sign : user.signs) {
            if (!usableOnly || Sign.OK.equals(sign.status)) {
                JSONObject item = new JSONObject(true);
                item.put("signature_name", sign.name);
                item.put("status", sign.status);
                list.add(item);
            }
        }
        for (Sign sign : user.signs) {
            if (Sign.REVIEWING.equals(sign.status)) {
                sign.status = Sign.OK;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total", list.size());
        data.put("list", list);
        return ok("", data);
    }

    /** sms_tail → stored under review (status 1). */
    private JSONObject addTail(Map<String, String> form) {
        User user = user(form);
        String content = field(form, "sms_tail");
        if (content.isEmpty()) {
            throw refuse("请输入署名内容");
        }
        for (Tail tail : user.tails) {
            if (tail.content.equals(content)) {
                throw refuse("该署名已存在");
            }
        }
        user.tails.add(new Tail(String.valueOf(mNextId++), content, Tail.REVIEWING, ""));
        return ok("添加成功，请等待审核", null);
    }

    /** [status] → data [{id, extno_content, status, reject_reason}] (only that status when given). */
    private JSONObject tails(Map<String, String> form) {
        User user = user(form);
        String status = field(form, "status");
        JSONArray list = new JSONArray();
        for (Tail tail : user.tails) {
            if (status.isEmpty() || status.equals(String.valueOf(tail.status))) {
                JSONObject item = new JSONObject(true);
                item.put("id", tail.id);
                item.put("extno_content", tail.content);
                item.put("status", tail.status);
                item.put("reject_reason", tail.rejectReason);
                list.add(item);
            }
        }
        for (Tail tail : user.tails) {
            if (tail.status == Tail.REVIEWING) {
                tail.status = Tail.OK;
            }
        }
        return ok("", list);
    }

    /** tail_id → removed. */
    private JSONObject deleteTail(Map<String, String> form) {
        User user = user(form);
        String id = field(form, "tail_id");
        if (!user.tails.removeIf(tail -> tail.id.equals(id))) {
            throw refuse("署名不存在");
        }
        return ok("删除成功", null);
    }

    // ------------------------------------------------------------------------------------------
    // Contact: cloud groups
    // ------------------------------------------------------------------------------------------

    /** → data [{group_id, group_name, count}]. */
    private JSONObject groups(Map<String, String> form) {
        User user = user(form);
        JSONArray list = new JSONArray();
        for (Group group : user.groups) {
            JSONObject item = new JSONObject(true);
            item.put("group_id", group.id);
            item.put("group_name", group.name);
            item.put("count", group.phones.size());
            list.add(item);
        }
        return ok("", list);
    }

    private Group group(User user, String id) {
        for (Group group : user.groups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        throw refuse("通讯组不存在");
    }

    /** contact_name, contact_data (phones) → a new group, or the phones added to the group of that name. */
    private JSONObject addContact(Map<String, String> form) {
        User user = user(form);
        String name = field(form, "contact_name");
        if (name.isEmpty()) {
            throw refuse("请输入联系组名称");
        }
        List<String> phones = validPhones(field(form, "contact_data"));
        if (phones.isEmpty()) {
            throw refuse("请输入联系组号码");
        }
        Group target = null;
        for (Group group : user.groups) {
            if (group.name.equals(name)) {
                target = group;
            }
        }
        if (target == null) {
            target = new Group(String.valueOf(mNextId++), name);
            user.groups.add(target);
        }
        for (String phone : phones) {
            if (!target.phones.contains(phone)) {
                target.phones.add(phone);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("group_id", target.id);
        data.put("count", target.phones.size());
        return ok("通讯组添加成功", data);
    }

    /** group_id → removed. */
    private JSONObject deleteGroup(Map<String, String> form) {
        User user = user(form);
        user.groups.remove(group(user, field(form, "group_id")));
        return ok("删除成功", null);
    }

    /** group_id → data: HTML text, the count then one phone a line. */
    private JSONObject groupDetail(Map<String, String> form) {
        User user = user(form);
        Group group = group(user, field(form, "group_id"));
        StringBuilder html = new StringBuilder("共" + group.phones.size() + "个号码");
        for (String phone : group.phones) {
            html.append("<br/>").append(phone);
        }
        return ok("", html.toString());
    }

    /** old_id, news_id → the old group's phones join the new group and the old group is removed. */
    private JSONObject moveGroup(Map<String, String> form) {
        User user = user(form);
        Group from = group(user, field(form, "old_id"));
        Group to = group(user, field(form, "news_id"));
        if (from == to) {
            throw refuse("请选择其他通讯组");
        }
        for (String phone : from.phones) {
            if (!to.phones.contains(phone)) {
                to.phones.add(phone);
            }
        }
        user.groups.remove(from);
        return ok("移动成功", null);
    }

    // ------------------------------------------------------------------------------------------
    // Templates
    // ------------------------------------------------------------------------------------------

    /** start, length → data {total, list [{id, cate_name, cate_image, is_sys}]} (is_sys 2 = custom cell). */
    private JSONObject categories(Map<String, String> form) {
        return ok("", page(mCategories, form));
    }

    /**
     * type, cate_id, is_sys, start, length → data {total, list [{id, model_content}]}: is_sys 2 the
     * user's own templates of that type, otherwise the system templates of that category and type.
     */
    private JSONObject templates(Map<String, String> form) {
        String type = field(form, "type");
        List<JSONObject> items = new ArrayList<>();
        if ("2".equals(field(form, "is_sys"))) {
            User user = user(form);
            for (int i = user.templates.size() - 1; i >= 0; i--) {
                UserTemplate t = user.templates.get(i);
                if (type.isEmpty() || type.equals(t.type)) {
                    items.add(template(t.id, t.content));
                }
            }
        } else {
            String cateId = field(form, "cate_id");
            for (SysTemplate t : mSysTemplates) {
                if ((cateId.isEmpty() || cateId.equals(String.valueOf(t.cateId))) && (type.isEmpty() || type.equals(t.type))) {
                    items.add(template(t.id, t.content));
                }
            }
        }
        return ok("", page(items, form));
    }

    private static JSONObject template(long id, String content) {
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("model_content", content);
        return item;
    }

    /** model_content[, type (default 1)] → the user's own template. */
    private JSONObject addTemplate(Map<String, String> form) {
        User user = user(form);
        String content = field(form, "model_content");
        if (content.isEmpty()) {
            throw refuse("请输入模板内容");
        }
        String type = field(form, "type");
        UserTemplate template = new UserTemplate(mNextId++, type.isEmpty() ? "1" : type, content);
        user.templates.add(template);
        JSONObject data = new JSONObject(true);
        data.put("id", template.id);
        return ok("模板创建成功", data);
    }

    // ------------------------------------------------------------------------------------------
    // Sending
    // ------------------------------------------------------------------------------------------

    /**
     * type (1 phones, 2 cloud groups), signature (without 【】), content, sms_tail, is_clock (1 now,
     * 2 scheduled), phones, group_ids (comma-separated), clock_time (epoch seconds) → a batch.
     */
    private JSONObject send(Map<String, String> form) {
        User user = user(form);
        String signature = field(form, "signature").replace("【", "").replace("】", "");
        if (signature.isEmpty()) {
            throw refuse("请选择签名");
        }
        String signName = "【" + signature + "】";
        boolean signOk = false;
        for (Sign sign : user.signs) {
            signOk |= sign.name.equals(signName) && Sign.OK.equals(sign.status);
        }
        if (!signOk) {
            throw refuse("签名不可用：" + signName);
        }
        String content = field(form, "content");
        if (content.isEmpty()) {
            throw refuse("请输入短信内容");
        }
        String tailText = field(form, "sms_tail");
        if (!tailText.isEmpty()) {
            boolean tailOk = false;
            for (Tail tail : user.tails) {
                tailOk |= tail.content.equals(tailText) && tail.status == Tail.OK;
            }
            if (!tailOk) {
                throw refuse("署名不可用：" + tailText);
            }
        }

        List<String> phones;
        if ("2".equals(field(form, "type"))) {
            Set<String> all = new LinkedHashSet<>();
            for (String id : field(form, "group_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    all.addAll(group(user, id.trim()).phones);
                }
            }
            phones = new ArrayList<>(all);
        } else {
            phones = validPhones(field(form, "phones"));
        }
        if (phones.isEmpty()) {
            throw refuse("请输入号码");
        }

        boolean clock = "2".equals(field(form, "is_clock"));
        long clockTime = 0;
        if (clock) {
            try {
                clockTime = Long.parseLong(field(form, "clock_time")) * 1000;
            } catch (NumberFormatException e) {
                throw refuse("请选择定时时间");
            }
            // A minute of slack: the picker works in whole minutes.
            if (clockTime < System.currentTimeMillis() - 60_000) {
                throw refuse("定时时间已过，请重新选择");
            }
        }

        String message = signName + content + tailText;
        int pages = (message.length() + PAGE_CHARS - 1) / PAGE_CHARS;
        int cost = phones.size() * pages;
        if (user.money < cost) {
            throw refuse("余额不足：本次需要" + cost + "条，当前余额" + user.money + "条");
        }
        user.money -= cost;

        // No message is delivered anywhere. A batch is only a record. An immediate batch counts as
        // SENT as soon as it is stored, and a scheduled one becomes SENT in tick().
        Batch batch = new Batch();
        batch.batchNo = serial("B");
        batch.createTime = System.currentTimeMillis();
        batch.phones = phones;
        batch.cost = cost;
        batch.content = message;
        batch.clock = clock;
        batch.clockTime = clockTime;
        batch.status = clock && clockTime > System.currentTimeMillis() ? Batch.WAITING : Batch.SENT;
        user.batches.add(batch);

        JSONObject data = new JSONObject(true);
        data.put("batch_no", batch.batchNo);
        data.put("cost", cost);
        data.put("money", user.money);
        return ok(clock ? "定时发送已提交" : "提交发送成功", data);
    }

    private static String sendStatus(Batch batch) {
        return batch.status == Batch.SENT ? "2" : "0";
    }

    /**
     * content (search), start, length → data {total, list [{create_time, batch_nums,
     * batch_message_nums, batch_no, send_content, send_status}]}, newest first; send_status "0"
     * waiting (scheduled), "2" sent. Cancelled batches are left out.
     */
    private JSONObject sendRecords(Map<String, String> form) {
        User user = user(form);
        String search = field(form, "content");
        List<JSONObject> items = new ArrayList<>();
        for (int i = user.batches.size() - 1; i >= 0; i--) {
            Batch batch = user.batches.get(i);
            if (batch.status == Batch.CANCELLED || !batch.content.contains(search)) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("create_time", time(batch.createTime, "yyyy-MM-dd HH:mm:ss"));
            item.put("batch_nums", batch.phones.size());
            item.put("batch_message_nums", batch.cost);
            item.put("batch_no", batch.batchNo);
            item.put("send_content", batch.content);
            item.put("send_status", sendStatus(batch));
            items.add(item);
        }
        return ok("", page(items, form));
    }

    private Batch batch(User user, String batchNo) {
        for (Batch batch : user.batches) {
            if (batch.batchNo.equals(batchNo)) {
                return batch;
            }
        }
        throw refuse("批次不存在");
    }

    /** batch_no → data {all_Msg (messages charged), success (phones sent), all_phone, content}. */
    private JSONObject sendRecordDetail(Map<String, String> form) {
        User user = user(form);
        Batch batch = batch(user, field(form, "batch_no"));
        JSONObject data = new JSONObject(true);
        data.put("all_Msg", batch.cost);
        data.put("success", batch.status == Batch.SENT ? batch.phones.size() : 0);
        data.put("all_phone", batch.phones.size());
        data.put("content", batch.content);
        data.put("send_status", sendStatus(batch));
        return ok("", data);
    }

    /**
     * start, length → data {total, list [{clock_time, send_content, batch_nums, batch_no, status,
     * send_status}]} of the scheduled batches, newest first; status 0 waiting, 1 sent, 4 cancelled.
     */
    private JSONObject clockRecords(Map<String, String> form) {
        User user = user(form);
        List<JSONObject> items = new ArrayList<>();
        for (int i = user.batches.size() - 1; i >= 0; i--) {
            Batch batch = user.batches.get(i);
            if (!batch.clock) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("clock_time", time(batch.clockTime, "yyyy-MM-dd HH:mm"));
            item.put("send_content", batch.content);
            item.put("batch_nums", batch.phones.size());
            item.put("batch_no", batch.batchNo);
            item.put("status", batch.status);
            item.put("send_status", sendStatus(batch));
            items.add(item);
        }
        return ok("", page(items, form));
    }

    /** batch_no → a waiting scheduled batch is cancelled (status 4) and its charge refunded. */
    private JSONObject cancelClock(Map<String, String> form) {
        User user = user(form);
        Batch batch = batch(user, field(form, "batch_no"));
        if (!batch.clock) {
            throw refuse("该批次不是定时发送");
        }
        if (batch.status == Batch.CANCELLED) {
            throw refuse("该定时发送已取消");
        }
        if (batch.status == Batch.SENT) {
            throw refuse("该定时发送已发出，无法取消");
        }
        batch.status = Batch.CANCELLED;
        user.money += batch.cost;
        return ok("已取消定时发送", null);
    }

    // ------------------------------------------------------------------------------------------
    // Recharge and orders
    // ------------------------------------------------------------------------------------------

    /** → data {total, list [{msg_num, original_money, discount_money}]}. */
    private JSONObject packages(Map<String, String> form) {
        JSONObject data = new JSONObject(true);
        data.put("total", mPackages.size());
        data.put("list", new JSONArray(new ArrayList<>(mPackages)));
        return ok("", data);
    }

    /**
     * pay_type (2 Alipay; 1 WeChat is refused), charge_money (a package's original_money, or any
     * amount for a custom recharge), is_sys_package (1 package, 2 custom) → an unpaid order; data is
     * the Alipay order string.
     */
    private JSONObject makeOrder(Map<String, String> form) {
        User user = user(form);
        if (!"2".equals(field(form, "pay_type"))) {
            throw refuse("微信充值暂未开启");
        }
        BigDecimal charge;
        try {
            charge = new BigDecimal(field(form, "charge_money"));
        } catch (NumberFormatException e) {
            throw refuse("请选择充值金额");
        }
        if (charge.signum() <= 0) {
            throw refuse("请选择充值金额");
        }
        Order order = new Order();
        order.isSysPackage = "1".equals(field(form, "is_sys_package")) ? "1" : "2";
        if ("1".equals(order.isSysPackage)) {
            JSONObject found = null;
            for (JSONObject pkg : mPackages) {
                if (new BigDecimal(pkg.getString("original_money")).compareTo(charge) == 0) {
                    found = pkg;
                }
            }
            if (found == null) {
                throw refuse("充值档位不存在");
            }
            order.msgNum = Integer.parseInt(found.getString("msg_num"));
            order.originalMoney = new BigDecimal(found.getString("original_money"));
            order.discountMoney = new BigDecimal(found.getString("discount_money"));
        } else {
            order.msgNum = charge.divide(mUnitPrice, 0, RoundingMode.DOWN).intValue();
            order.originalMoney = charge;
            order.discountMoney = charge;
        }
        order.orderNo = serial("SO");
        order.time = System.currentTimeMillis();
        order.payStatus = Order.UNPAID;
        user.orders.add(order);

        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.orderNo);
        biz.put("total_amount", order.discountMoney.setScale(2, RoundingMode.HALF_UP).toPlainString());
        biz.put("subject", "短信充值" + order.msgNum + "条");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        // The sign here is the MD5 hex of the order number, although sign_type says RSA2. Alipay's
        // app-payment order strings carry an RSA2 signature over the parameters, so this string
        // would not pass the real Alipay SDK. The PayTask in this program never reads it.
        String orderInfo = "app_id=2021000000000000"
                + "&biz_content=" + encode(biz.toJSONString())
                + "&charset=utf-8"
                + "&method=alipay.trade.app.pay"
                + "&sign_type=RSA2"
                + "&timestamp=" + encode(time(order.time, "yyyy-MM-dd HH:mm:ss"))
                + "&version=1.0"
                + "&sign=" + md5(order.orderNo);
        return ok("下单成功", orderInfo);
    }

    /**
     * start, length → data {total, money (balance), list [{order_no, time, discount_money,
     * discount, is_sys_package, pay_status, msg_num}]}, newest first; discount is the "X折" value
     * ("0.0" when none); pay_status 1 未支付, 2 已支付.
     */
    private JSONObject orderRecords(Map<String, String> form) {
        User user = user(form);
        List<JSONObject> items = new ArrayList<>();
        for (int i = user.orders.size() - 1; i >= 0; i--) {
            Order order = user.orders.get(i);
            JSONObject item = new JSONObject(true);
            item.put("order_no", order.orderNo);
            item.put("time", time(order.time, "yyyy-MM-dd HH:mm:ss"));
            item.put("discount_money", money(order.discountMoney));
            item.put("discount", order.discountMoney.compareTo(order.originalMoney) == 0 ? "0.0"
                    : order.discountMoney.multiply(BigDecimal.TEN).divide(order.originalMoney, 1, RoundingMode.HALF_UP).toPlainString());
            item.put("is_sys_package", order.isSysPackage);
            item.put("pay_status", order.payStatus);
            item.put("msg_num", order.msgNum);
            items.add(item);
        }
        JSONObject data = page(items, form);
        data.put("money", String.valueOf(user.money));
        return ok("", data);
    }

    // ------------------------------------------------------------------------------------------
    // Api: app version
    // ------------------------------------------------------------------------------------------

    /** GET → data {version, desc, file_path}. */
    private JSONObject upgrade(Map<String, String> form) {
        JSONObject data = new JSONObject(true);
        data.put("version", mVersion.getIntValue("version"));
        data.put("desc", mVersion.getString("desc"));
        String path = mVersion.getString("file_path");
        data.put("file_path", path.startsWith("/") ? getRoot() + path : path);
        return ok("", data);
    }

    // ------------------------------------------------------------------------------------------
    // State records
    // ------------------------------------------------------------------------------------------

    private static class User {
        final String phone;
        String username;
        String password;
        int money;
        String image = "";
        final List<Sign> signs = new ArrayList<>();
        final List<Tail> tails = new ArrayList<>();
        final List<Group> groups = new ArrayList<>();
        final List<UserTemplate> templates = new ArrayList<>();
        final List<Batch> batches = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
        }
    }

    /** status: "0" 未审核, "1" 成功, "2" 审核中, "3" 失败. */
    private static class Sign {
        static final String OK = "1";
        static final String REVIEWING = "2";
        final String name;
        String status;

        Sign(String name, String status) {
            this.name = name;
            this.status = status;
        }
    }

    /** status: 0 未审核, 1 审核中, 2 已通过, 3 已拒绝. */
    private static class Tail {
        static final int REVIEWING = 1;
        static final int OK = 2;
        final String id;
        final String content;
        int status;
        final String rejectReason;

        Tail(String id, String content, int status, String rejectReason) {
            this.id = id;
            this.content = content;
            this.status = status;
            this.rejectReason = rejectReason == null ? "" : rejectReason;
        }
    }

    private static class Group {
        final String id;
        final String name;
        final List<String> phones = new ArrayList<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class SysTemplate {
        final long id;
        final long cateId;
        final String type;
        final String content;

        SysTemplate(long id, long cateId, String type, String content) {
            this.id = id;
            this.cateId = cateId;
            this.type = type;
            this.content = content;
        }
    }

    private static class UserTemplate {
        final long id;
        final String type;
        final String content;

        UserTemplate(long id, String type, String content) {
            this.id = id;
            this.type = type;
            this.content = content;
        }
    }

    private static class Batch {
        static final int WAITING = 0;
        static final int SENT = 1;
        static final int CANCELLED = 4;
        String batchNo;
        long createTime;
        List<String> phones = Collections.emptyList();
        int cost;
        String content;
        boolean clock;
        long clockTime;
        int status;
    }

    private static class Order {
        static final int UNPAID = 1;
        String orderNo;
        long time;
        BigDecimal originalMoney;
        BigDecimal discountMoney;
        String isSysPackage;
        int msgNum;
        int payStatus;
    }
}
