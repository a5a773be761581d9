// Stand-in for the app's cloud (both base URLs of config/AppConfig, a server): see the class comment below.
package com.evvatec.comforthome.stub;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.SignUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's cloud (both base URLs of config/AppConfig: the signed form "mapp" server
 * under /v1/... and the JSON "api" server), an HTTP server on 127.0.0.1 at a free port.
 * <p>
 * Use: {@code CloudServer cloud = CloudServer.start();} (it sets the system properties
 * {@code comforthome.api.url} and {@code comforthome.mapp.url} to {@link #baseUrl()}), then
 * {@code cloud.stop()} at the end. It keeps its own state and answers from it:
 * <ul>
 * <li>mapp replies are {"errorCode","msg","result"}, api replies {"statusCode","message","data"};
 * "0" is success; always HTTP 200 with a JSON body (404 for unknown paths);</li>
 * <li>every mapp form is checked against sign = SignUtil.sign(path + sorted "k=v&..." + apiKey)
 * ("1004" when wrong); the api key is AppConfig.getApiKey();</li>
 * <li>passwords are stored as H(pwd) = SignUtil.sign(pwd) with a random per-user loginId; login
 * sends H(loginId + H(pwd) + apiKey); the session's token and random value go out encrypted
 * with CryptoUtil under getKey/getIv(apiKey); appliance sn (batch info) and command replies are
 * encrypted with key = random, iv = token; changed passwords come encrypted with key = token,
 * iv = random.</li>
 * </ul>
 * Codes: 1004 sign, 3101 account exists, 3102 no such account, 3105 wrong password, 3106 session
 * invalid, 6000 not activated, 7400 wrong e-mail or appliance verification code (an appliance is
 * bound only with the code its module reported by POST /module/appliance/report: applianceId, sn,
 * verificationCode; point comforthome.module.host/port at this server), 7201/7604/7605/7603 third-party binding,
 * 1305 not the owner, 1300 no such appliance, 1307 appliance offline, 4009 record exists,
 * 1404 no plugin.
 * <p>
 * An invitation is pushed to the push token the invitee sent at login ("appliance/user/share/send;seq;json" under
 * "message", json: applianceId, applianceName, the inviter's email, tips) through the Firebase stand-in
 * ({@code FirebaseInstanceId.deliver}), which hands it to the app when that token is this device's.
 * <p>
 * State helpers for tests (static, acting on the server started last, so {@code cloud.x(..)} and
 * {@code CloudServer.x(..)} both work; a user is named by e-mail or userId): {@link #createUser},
 * {@link #openSession}, {@link #expireSession}, {@link #expireSessions},
 * {@link #sessionUpdates}, {@link #emailCode}, {@link #activationMails}, {@link #resetRequested},
 * {@link #setPassword}, {@link #pushToken}, {@link #nickname}, {@link #portrait},
 * {@link #hasAccepted}, {@link #addAppliance}, {@link #appliancesOf}, {@link #applianceName},
 * {@link #share}, {@link #setOnline}, {@link #invitations}, {@link #addPlugin} (with {@link #zip}).
 * Setting (on the instance): {@link #setPolicyVersion}. The catalogue has brand {@link #BRAND} with types 0xAC ("AC") and
 * 0xB6 ("Hood"), two models each.
 */
public class CloudServer {

    public static final String BRAND = "comforthome";

    private static final String SIGN_ERROR = "1004";
    private static final String ACCOUNT_EXISTS = "3101";
    private static final String NO_ACCOUNT = "3102";
    private static final String WRONG_PASSWORD = "3105";
    private static final String SESSION_INVALID = "3106";
    private static final String NOT_ACTIVE = "6000";
    private static final String WRONG_CODE = "7400";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String apiKey;
    private String policyVersion = "1.0";

    private final Map<String, User> users = new LinkedHashMap<>();          // by e-mail
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> sessionUpdates = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, Integer> activationMails = new HashMap<>();
    private final Set<String> resetRequests = new LinkedHashSet<>();
    private final Map<String, String> thirdBindings = new HashMap<>();     // thirdUID -> userId
    private final Map<String, String> thirdPending = new HashMap<>();      // thirdUID -> e-mail being verified
    private final Map<String, String> thirdVerified = new HashMap<>();     // thirdUID -> e-mail proven, password due
    private final Map<String, Appliance> appliances = new LinkedHashMap<>();
    private final Map<String, String[]> modules = new HashMap<>();         // applianceId -> {sn, verification code}
    private final List<Map<String, String>> records = new ArrayList<>();   // /device/user/save
    private final List<Map<String, String>> invitations = new ArrayList<>();
    private final Map<String, byte[]> portraits = new HashMap<>();         // userId -> image
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();     // type/sn8 -> plugin
    private final Map<String, Handler> routes = new HashMap<>();

    private static final class User {
        String userId, email, loginId, pwHash, nickname, sex = "1", profilePicUrl = "", pushToken = "";
        boolean active;
        final Set<String> accepted = new LinkedHashSet<>();
    }

    private static final class Session {
        String id, userId, token, random;
    }

    private static final class Appliance {
        String id, owner, name, type, sn, model = "", online = "1", registerTime;
        final Set<String> sharees = new LinkedHashSet<>();
        byte[] state = new byte[0];
    }

    private static final class Plugin {
        String type, sn8, version;
        byte[] zip;
    }

    /** A request: its path, its fields (form, multipart, query) and its JSON body. */
    private static final class Req {
        String path;
        Map<String, String> fields = new HashMap<>();
        JsonObject json = new JsonObject();

        String field(String name) {
            String v = fields.get(name);
            if (v == null && json.has(name) && !json.get(name).isJsonNull()) v = json.get(name).getAsString();
            return v == null ? "" : v;
        }
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    // ---------------------------------------------------------------- start, stop, settings

    public static CloudServer start() {
        CloudServer cloud = new CloudServer();
        try {
            cloud.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        cloud.server.createContext("/", cloud::serve);
        cloud.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        }));
        cloud.routes();
        cloud.server.start();
        current = cloud;
        System.setProperty("comforthome.api.url", cloud.baseUrl());
        System.setProperty("comforthome.mapp.url", cloud.baseUrl());
        return cloud;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The port to give as comforthome.module.port (the module server is this server too). */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPolicyVersion(String version) {
        this.policyVersion = version;
    }

    private String apiKey() {
        if (apiKey == null) apiKey = AppConfig.getApiKey();
        return apiKey;
    }

    // ---------------------------------------------------------------- state helpers for tests
    // Static, acting on the server started last, so both cloud.x(...) and CloudServer.x(...) work.
    // A user may be named by e-mail or by userId.

    private static volatile CloudServer current;

    private static CloudServer cur() {
        if (current == null) throw new IllegalStateException("CloudServer not started");
        return current;
    }

    /** Creates an account with this password; returns its userId. */
    public static String createUser(String email, String password, boolean active) {
        synchronized (cur()) {
            User u = cur().newUser(email, SignUtil.sign(password));
            u.active = active;
            return u.userId;
        }
    }

    /** Signs the user in as a login would; returns the new sessionId. */
    public static String openSession(String user) {
        synchronized (cur()) {
            return cur().newSession(cur().user(user)).id;
        }
    }

    public static void expireSession(String sessionId) {
        synchronized (cur()) {
            cur().sessions.remove(sessionId);
        }
    }

    public static void expireSessions(String user) {
        synchronized (cur()) {
            String userId = cur().user(user).userId;
            cur().sessions.values().removeIf(s -> s.userId.equals(userId));
        }
    }

    /** How many /v1/user/session/update calls this session made. */
    public static int sessionUpdates(String sessionId) {
        synchronized (cur()) {
            return cur().sessionUpdates.getOrDefault(sessionId, 0);
        }
    }

    /** The last e-mail verification code "sent" to this address, or null. */
    public static String emailCode(String email) {
        synchronized (cur()) {
            return cur().emailCodes.get(email);
        }
    }

    /** How many activation mails were asked for this address. */
    public static int activationMails(String email) {
        synchronized (cur()) {
            return cur().activationMails.getOrDefault(email, 0);
        }
    }

    /** Whether a password reset mail was asked for this address. */
    public static boolean resetRequested(String email) {
        synchronized (cur()) {
            return cur().resetRequests.contains(email);
        }
    }

    /** Completes a reset: sets a new password. */
    public static void setPassword(String user, String password) {
        synchronized (cur()) {
            cur().user(user).pwHash = SignUtil.sign(password);
        }
    }

    public static String pushToken(String user) {
        synchronized (cur()) {
            return cur().user(user).pushToken;
        }
    }

    public static String nickname(String user) {
        synchronized (cur()) {
            return cur().user(user).nickname;
        }
    }

    /** The portrait bytes last uploaded by this user, or null. */
    public static byte[] portrait(String user) {
        synchronized (cur()) {
            return cur().portraits.get(cur().user(user).userId);
        }
    }

    public static boolean hasAccepted(String user, String version) {
        synchronized (cur()) {
            return cur().user(user).accepted.contains(version);
        }
    }

    /** Adds an appliance owned by this user; returns its id. */
    public static String addAppliance(String owner, String id, String name, String type, String sn) {
        synchronized (cur()) {
            Appliance a = new Appliance();
            a.id = id;
            a.owner = cur().user(owner).userId;
            a.name = name;
            a.type = type;
            a.sn = sn;
            a.registerTime = String.valueOf(System.currentTimeMillis());
            cur().appliances.put(id, a);
            return id;
        }
    }

    /** Ids of the appliances this user owns or that are shared with them. */
    public static List<String> appliancesOf(String user) {
        synchronized (cur()) {
            List<String> ids = new ArrayList<>();
            for (Appliance a : cur().visible(cur().user(user).userId)) ids.add(a.id);
            return ids;
        }
    }

    /** The appliance's name, or null when there is no such appliance. */
    public static String applianceName(String applianceId) {
        synchronized (cur()) {
            Appliance a = cur().appliances.get(applianceId);
            return a == null ? null : a.name;
        }
    }

    public static void share(String applianceId, String user) {
        synchronized (cur()) {
            cur().appliance(applianceId).sharees.add(cur().user(user).userId);
        }
    }

    public static void setOnline(String applianceId, boolean online) {
        synchronized (cur()) {
            cur().appliance(applianceId).online = online ? "1" : "0";
        }
    }

    /** Invitations: applianceId, from, to (user ids), status (pending, accepted, declined). */
    public static List<Map<String, String>> invitations() {
        synchronized (cur()) {
            return new ArrayList<>(cur().invitations);
        }
    }

    /**
     * Registers a plugin zip for (type code, sn8; "" for every sn8 of the type); served at the
     * urlPath that /pluginInfo/getUrl gives.
     */
    public static void addPlugin(String type, String sn8, String version, byte[] zip) {
        synchronized (cur()) {
            Plugin p = new Plugin();
            p.type = type;
            p.sn8 = sn8;
            p.version = version;
            p.zip = zip;
            cur().plugins.put(type + "/" + sn8, p);
        }
    }

    /** A zip holding one file. */
    public static byte[] zip(String name, String content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private User user(String emailOrId) {
        User u = users.get(emailOrId);
        if (u == null) u = userById(emailOrId);
        if (u == null) throw new IllegalArgumentException("no user " + emailOrId);
        return u;
    }

    private Appliance appliance(String id) {
        Appliance a = appliances.get(id);
        if (a == null) throw new IllegalArgumentException("no appliance " + id);
        return a;
    }

    private User newUser(String email, String pwHash) {
        User u = new User();
        u.userId = String.valueOf(100000 + users.size() + 1);
        u.email = email;
        u.loginId = hex(8);
        u.pwHash = pwHash;
        u.nickname = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        users.put(email, u);
        return u;
    }

    private User userById(String userId) {
        for (User u : users.values()) if (u.userId.equals(userId)) return u;
        return null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            Req r = parse(ex);
            Object reply;
            synchronized (this) {
                if (ex.getRequestMethod().equals("GET") && !r.path.equals("/privacy/policy/get")) {
                    Object file = file(r.path);
                    if (file == null) throw new Fail("404", "not found");
                    reply = file;
                } else {
                    Handler h = routes.get(r.path);
                    if (h == null) throw new Fail("404", "not found");
                    reply = h.handle(r);
                }
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".html") || r.path.startsWith("/policy/")
                        ? "text/html; charset=UTF-8" : "application/octet-stream";
            } else {
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            if ("404".equals(f.code)) status = 404;
            out = ("{\"errorCode\":\"" + f.code + "\",\"statusCode\":\"" + f.code + "\",\"msg\":\"" + f.getMessage()
                    + "\",\"message\":\"" + f.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = ("{\"errorCode\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        if (ex.getRequestURI().getRawQuery() != null) r.fields.putAll(form(ex.getRequestURI().getRawQuery()));
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (ct.startsWith("multipart/form-data")) {
            r.fields.putAll(multipart(text, ct.substring(ct.indexOf("boundary=") + 9)));
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            r.fields.putAll(form(text));
        } else if (!text.trim().isEmpty()) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> multipart(String text, String boundary) {
        Map<String, String> map = new HashMap<>();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            map.put(key, value);
        }
        return map;
    }

    // ---------------------------------------------------------------- replies and checks

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object mapp(Object result) {
        return obj("errorCode", "0", "msg", "success", "result", result == null ? obj() : result);
    }

    private static Object api(Object data) {
        return obj("statusCode", "0", "message", "success", "data", data == null ? obj() : data);
    }

    private void checkSign(Req r) {
        TreeMap<String, String> sorted = new TreeMap<>(r.fields);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder(r.path);
        boolean first = true;
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!first) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        sb.append(apiKey());
        if (!SignUtil.sign(sb.toString()).equals(r.fields.get("sign"))) throw new Fail(SIGN_ERROR, "sign error");
    }

    private Session session(Req r) {
        Session s = sessions.get(r.field("sessionId"));
        if (s == null) throw new Fail(SESSION_INVALID, "login expired");
        return s;
    }

    private User me(Req r) {
        return userById(session(r).userId);
    }

    private User account(String email) {
        User u = users.get(email);
        if (u == null) throw new Fail(NO_ACCOUNT, "account does not exist");
        return u;
    }

    private void checkPassword(User u, String password) {
        if (!SignUtil.sign(u.loginId + u.pwHash + apiKey()).equals(password)) throw new Fail(WRONG_PASSWORD, "wrong password");
    }

    private Session newSession(User u) {
        Session s = new Session();
        s.id = hex(16);
        s.userId = u.userId;
        s.token = hex(16);
        s.random = hex(16);
        sessions.put(s.id, s);
        return s;
    }

    private Object loginReply(User u) {
        Session s = newSession(u);
        String key = CryptoUtil.getKey(apiKey()), iv = CryptoUtil.getIv(apiKey());
        String origin = u.accepted.isEmpty() ? "" : new ArrayList<>(u.accepted).get(u.accepted.size() - 1);
        return mapp(obj("userId", u.userId, "sessionId", s.id, "accessToken", CryptoUtil.encrypt(s.token, key, iv),
                "randomData", CryptoUtil.encrypt(s.random, key, iv), "nickname", u.nickname, "originPrivateVersion", origin,
                "versionCode", policyVersion, "leftCount", "5", "email", u.email));
    }

    private List<Appliance> visible(String userId) {
        List<Appliance> list = new ArrayList<>();
        for (Appliance a : appliances.values()) if (a.owner.equals(userId) || a.sharees.contains(userId)) list.add(a);
        return list;
    }

    private Appliance visibleAppliance(User me, String id) {
        Appliance a = appliances.get(id);
        if (a == null || !(a.owner.equals(me.userId) || a.sharees.contains(me.userId))) throw new Fail("1300", "appliance not found");
        return a;
    }

    private Map<String, Object> item(Appliance a) {
        return obj("id", a.id, "name", a.name, "type", a.type, "sn", a.sn, "userId", a.owner, "onlineStatus", a.online,
                "activeStatus", "1", "userType", "0", "modelNumber", a.model, "des", "", "mac", "", "tsn", "",
                "homegroupId", "", "homegroupNumber", "", "homegroupCreateUserId", a.owner, "registerTime", a.registerTime,
                "wifiVersion", "");
    }

    /** Binds a third-party id to the proven e-mail's account (made here if new) once the password fits. */
    private Object bindThird(String third, String email, String password) {
        User u = users.get(email);
        if (password.isEmpty() || (u != null && !password.equals(u.pwHash))) throw new Fail("7604", "set a password");
        if (u == null) {
            u = newUser(email, password);
            u.active = true;
        }
        thirdVerified.remove(third);
        thirdBindings.put(third, u.userId);
        return mapp(null);
    }

    private String newCode(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email, code);
        return code;
    }

    // ---------------------------------------------------------------- endpoints

    private void mapp(String path, Handler h) {
        routes.put(path, r -> {
            checkSign(r);
            return h.handle(r);
        });
    }

    private void routes() {
        // account, login, session
        mapp("/v1/user/login/id/get", r -> mapp(obj("loginId", account(r.field("loginAccount")).loginId)));
        mapp("/v1/user/get/email/active", r -> {
            account(r.field("email"));
            activationMails.merge(r.field("email"), 1, Integer::sum);
            return mapp(null);
        });
        mapp("/v1/user/login/new", r -> {
            User u = account(r.field("loginAccount"));
            checkPassword(u, r.field("password"));
            if (!u.active) throw new Fail(NOT_ACTIVE, "account not activated");
            if (!r.field("pushToken").isEmpty()) u.pushToken = r.field("pushToken");
            return loginReply(u);
        });
        mapp("/v1/open/user/third/login/new", r -> {
            String userId = thirdBindings.get(r.field("thirdUID"));
            if (userId == null) throw new Fail("7603", "third-party account not bound");
            return loginReply(userById(userId));
        });
        // Binding a third-party id to an e-mail account: the e-mail is proven by its code, then the
        // account's password (or, for a new account, a password to create it with) completes it.
        // Both steps are kept per id, so a later bind can resume: with only a password once the
        // e-mail is proven (7604), or back at the code while one sent for it is still open (7605).
        mapp("/v1/open/user/third/bind/new", r -> {
            String third = r.field("thirdUID"), email = r.field("thirdEmail"), code = r.field("verifyCode");
            if (email.isEmpty()) {
                String proven = thirdVerified.get(third), pending = thirdPending.get(third);
                if (proven != null) return bindThird(third, proven, r.field("password"));
                if (pending != null && emailCodes.containsKey(pending)) throw new Fail("7605", "verification in progress");
                throw new Fail("7201", "email not registered");
            }
            User u = users.get(email);
            if (code.isEmpty()) {
                if (u == null) throw new Fail("7201", "email not registered");
                newCode(email);
                thirdPending.put(third, email);
                throw new Fail("7605", "verification code sent");
            }
            thirdVerified.remove(third);
            thirdPending.put(third, email);
            if (!code.equals(emailCodes.get(email))) throw new Fail(WRONG_CODE, "wrong verification code");
            emailCodes.remove(email);
            thirdPending.remove(third);
            thirdVerified.put(third, email);
            return bindThird(third, email, r.field("password"));
        });
        mapp("/v1/user/logout", r -> {
            sessions.remove(session(r).id);
            return mapp(null);
        });
        mapp("/v1/user/session/update", r -> {
            sessionUpdates.merge(r.field("sessionId"), 1, Integer::sum);
            session(r);
            return mapp(null);
        });
        mapp("/v1/user/account/cancel", r -> {
            User u = me(r);
            if (!u.email.equals(r.field("loginAccount"))) throw new Fail(NO_ACCOUNT, "account does not match");
            checkPassword(u, r.field("password"));
            users.remove(u.email);
            sessions.values().removeIf(s -> s.userId.equals(u.userId));
            appliances.values().removeIf(a -> a.owner.equals(u.userId));
            for (Appliance a : appliances.values()) a.sharees.remove(u.userId);
            thirdBindings.values().removeIf(id -> id.equals(u.userId));
            return mapp(null);
        });
        mapp("/v1/user/push/token/update", r -> {
            me(r).pushToken = r.field("pushToken");
            return mapp(null);
        });
        // privacy
        mapp("/v1/user/private/authorize/status", r -> mapp(obj("status", me(r).accepted.contains(r.field("privateVersion")))));
        mapp("/v1/user/private/authorize", r -> {
            User u = account(r.field("loginAccount"));
            checkPassword(u, r.field("password"));
            u.accepted.add(r.field("privateVersion"));
            return mapp(null);
        });
        mapp("/v1/user/private/authorize/cancel", r -> {
            me(r).accepted.remove(r.field("privateVersion"));
            return mapp(null);
        });
        // profile
        mapp("/v1/user/info/get", r -> mapp(profile(me(r))));
        mapp("/v1/user/info/modify", r -> {
            User u = me(r);
            if (r.field("nickname").isEmpty()) throw new Fail("1001", "nickname must not be empty");
            u.nickname = r.field("nickname");
            if (!r.field("sex").isEmpty()) u.sex = r.field("sex");
            return mapp(profile(u));
        });
        mapp("/v1/user/profile/pic/upload", r -> {
            User u = me(r);
            byte[] pic = Base64.getMimeDecoder().decode(r.field("pic"));
            if (pic.length == 0) throw new Fail("1001", "empty picture");
            portraits.put(u.userId, pic);
            u.profilePicUrl = baseUrl() + "/portrait/" + u.userId + ".jpg?v=" + hex(2);
            return mapp(obj("profilePicUrl", u.profilePicUrl));
        });
        // e-mail, registration, password
        mapp("/v1/user/email/exist/verify", r -> {
            if (users.containsKey(r.field("email"))) throw new Fail(ACCOUNT_EXISTS, "account already exists");
            return mapp(null);
        });
        mapp("/v1/user/email/verify/code/get", r -> {
            newCode(r.field("email"));
            return mapp(null);
        });
        mapp("/v1/user/email/verify/code/auth", r -> {
            if (r.field("verifyId").isEmpty() || !r.field("verifyId").equals(emailCodes.get(r.field("email"))))
                throw new Fail(WRONG_CODE, "wrong verification code");
            return mapp(null);
        });
        mapp("/v1/user/password/email/reset", r -> {
            resetRequests.add(account(r.field("loginAccount")).email);
            return mapp(null);
        });
        mapp("/v1/user/email/register/new", r -> {
            if (users.containsKey(r.field("email"))) throw new Fail(ACCOUNT_EXISTS, "account already exists");
            if (r.field("password").length() != 64) throw new Fail("1001", "bad password");
            newUser(r.field("email"), r.field("password")).active = true;
            return mapp(null);
        });
        mapp("/v1/user/password/modify/new", r -> {
            Session s = session(r);
            User u = userById(s.userId);
            if (!CryptoUtil.decrypt(r.field("oldPassword"), s.token, s.random).equals(u.pwHash))
                throw new Fail(WRONG_PASSWORD, "wrong password");
            String pw = CryptoUtil.decrypt(r.field("newPassword"), s.token, s.random);
            if (pw.length() != 64) throw new Fail("1001", "bad password");
            u.pwHash = pw;
            return mapp(null);
        });
        // appliances
        mapp("/v1/appliance/user/list/get/new", r -> {
            List<Object> list = new ArrayList<>();
            for (Appliance a : visible(me(r).userId)) list.add(item(a));
            return mapp(obj("list", list));
        });
        mapp("/v1/appliance/user/bind/random", r -> {
            User u = me(r);
            String id = r.field("applianceCode");
            if (id.isEmpty()) throw new Fail("1001", "no appliance code");
            String[] module = modules.get(id);
            if (module == null || !module[1].equals(r.field("randomCode"))) throw new Fail(WRONG_CODE, "wrong verification code");
            Appliance a = appliances.get(id);
            if (a != null && !a.owner.equals(u.userId)) throw new Fail("1305", "appliance bound to another user");
            if (a == null) {
                a = new Appliance();
                a.id = id;
                a.owner = u.userId;
                a.registerTime = String.valueOf(System.currentTimeMillis());
                a.sn = module[0];
                appliances.put(id, a);
            }
            a.type = r.field("applianceType");
            a.name = r.field("applianceName");
            return mapp(null);
        });
        mapp("/v1/appliance/info/modify", r -> {
            User u = me(r);
            Appliance a = visibleAppliance(u, r.field("applianceId"));
            if (!a.owner.equals(u.userId)) throw new Fail("1305", "only the owner may rename");
            a.name = r.field("applianceName");
            return mapp(null);
        });
        mapp("/v1/appliance/delete", r -> {
            User u = me(r);
            Appliance a = visibleAppliance(u, r.field("applianceId"));
            if (a.owner.equals(u.userId)) {
                appliances.remove(a.id);
                records.removeIf(rec -> a.id.equals(rec.get("applianceId")));
            } else {
                a.sharees.remove(u.userId);
            }
            return mapp(null);
        });
        mapp("/v1/appliance/batch/info/get/new", r -> {
            Session s = session(r);
            User u = userById(s.userId);
            List<Object> list = new ArrayList<>();
            for (String id : r.field("applianceIds").split(",")) {
                Appliance a = visibleAppliance(u, id.trim());
                Map<String, Object> item = item(a);
                item.put("sn", CryptoUtil.encrypt(a.sn, s.random, s.token));
                list.add(item);
            }
            return mapp(obj("list", list));
        });
        mapp("/v1/appliance/transparent/send/order/no/sign", r -> {
            Session s = session(r);
            Appliance a = visibleAppliance(userById(s.userId), r.field("applianceId"));
            if (!"1".equals(a.online)) throw new Fail("1307", "appliance offline");
            if (!r.field("order").isEmpty()) {
                String[] parts = r.field("order").split(",");
                a.state = new byte[parts.length];
                for (int i = 0; i < parts.length; i++) a.state[i] = (byte) Integer.parseInt(parts[i].trim());
            }
            return mapp(obj("reply", CryptoUtil.encrypt(frame(a), s.random, s.token)));
        });
        // sharing
        mapp("/v1/appliance/share/user/list", r -> {
            Appliance a = visibleAppliance(me(r), r.field("applianceIds").split(",")[0].trim());
            List<Object> list = new ArrayList<>();
            list.add(shareUser(userById(a.owner)));
            for (String id : a.sharees) list.add(shareUser(userById(id)));
            return mapp(obj("list", list));
        });
        mapp("/v1/user/account/search", r -> {
            me(r);
            String email = !r.field("email").isEmpty() ? r.field("email") : !r.field("account").isEmpty() ? r.field("account") : r.field("loginAccount");
            return mapp(profile(account(email)));
        });
        mapp("/v1/appliance/user/share/invite/send", r -> {
            User u = me(r);
            Appliance a = visibleAppliance(u, r.field("applianceId"));
            if (!a.owner.equals(u.userId)) throw new Fail("1305", "only the owner may share");
            User to = !r.field("userId").isEmpty() ? userById(r.field("userId"))
                    : users.get(!r.field("email").isEmpty() ? r.field("email") : r.field("account"));
            if (to == null) throw new Fail(NO_ACCOUNT, "account does not exist");
            invitations.add(new LinkedHashMap<>(Map.of("applianceId", a.id, "from", u.userId, "to", to.userId, "status", "pending")));
            if (!to.pushToken.isEmpty()) FirebaseInstanceId.deliver(to.pushToken, Map.of("message", "appliance/user/share/send;"
                    + invitations.size() + ";" + gson.toJson(obj("applianceId", a.id, "applianceName", a.name, "email", u.email,
                    "tips", u.email + " shares " + a.name + " with you"))));
            return mapp(null);
        });
        mapp("/v1/appliance/user/share/response", r -> {
            User u = me(r);
            boolean accept = Arrays.asList("1", "true", "accept", "agree").contains(r.field("accept").isEmpty() ? r.field("response") : r.field("accept"));
            for (Map<String, String> inv : invitations) {
                if (inv.get("to").equals(u.userId) && inv.get("applianceId").equals(r.field("applianceId")) && "pending".equals(inv.get("status"))) {
                    inv.put("status", accept ? "accepted" : "declined");
                    if (accept && appliances.containsKey(inv.get("applianceId"))) appliances.get(inv.get("applianceId")).sharees.add(u.userId);
                    return mapp(null);
                }
            }
            throw new Fail("1300", "no such invitation");
        });
        // the api server
        routes.put("/privacy/policy/get", r -> api(obj("privacyPolicyURL", baseUrl() + "/policy/privacy.html",
                "privacyPolicyVersion", policyVersion, "servicePolicyURL", baseUrl() + "/policy/service_")));
        routes.put("/device/user/get", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> rec : records) {
                Appliance a = appliances.get(rec.get("applianceId"));
                if (a == null || !(a.owner.equals(r.field("userId")) || a.sharees.contains(r.field("userId")))) continue;
                if (!r.field("deviceBrand").isEmpty() && !r.field("deviceBrand").equals(rec.get("deviceBrand"))) continue;
                if (!rec.get("userId").equals(a.owner) && list.stream().anyMatch(o -> a.id.equals(((Map<?, ?>) o).get("applianceId")))) continue;
                User owner = userById(a.owner);
                list.add(obj("applianceId", a.id, "deviceBrand", rec.get("deviceBrand"), "deviceModel", rec.get("deviceModel"),
                        "deviceStatus", "1".equals(a.online), "deviceType", rec.get("deviceType"), "sn", rec.get("sn"),
                        "userName", owner == null ? "" : owner.email, "userId", a.owner));
            }
            return api(obj("userDeviceInfoList", list));
        });
        // the module server: a provisioned appliance's Wi-Fi module reports itself here
        routes.put("/module/appliance/report", r -> {
            if (r.field("applianceId").isEmpty()) throw new Fail("1001", "no appliance id");
            modules.put(r.field("applianceId"), new String[]{r.field("sn"), r.field("verificationCode")});
            return api(null);
        });
        routes.put("/device/user/save", r -> {
            for (Map<String, String> rec : records)
                if (rec.get("applianceId").equals(r.field("applianceId")) && rec.get("userId").equals(r.field("userId")))
                    throw new Fail("4009", "device already exists");
            Map<String, String> rec = new HashMap<>();
            for (String k : new String[]{"userId", "applianceId", "deviceBrand", "sn", "deviceType", "deviceModel"}) rec.put(k, r.field(k));
            records.add(rec);
            return api(null);
        });
        routes.put("/device/user/delete", r -> {
            records.removeIf(rec -> rec.get("applianceId").equals(r.field("applianceId")) && rec.get("userId").equals(r.field("userId")));
            return api(null);
        });
        routes.put("/devices/config/get", this::deviceConfig);
        routes.put("/pluginInfo/getUrl", r -> {
            Plugin p = plugins.get(r.field("deviceType") + "/" + r.field("deviceSn8"));
            if (p == null) p = plugins.get(r.field("deviceType") + "/");
            if (p == null) throw new Fail("1404", "no plugin");
            return api(obj("deviceSn8", p.sn8, "maxPluginVersion", p.version,
                    "urlPath", "/plugins/" + p.type + "/" + (p.sn8.isEmpty() ? "_" : p.sn8) + "/" + p.version + ".zip"));
        });
        routes.put("/countryChannel/query", r -> {
            for (Map<String, Object> c : Arrays.asList(
                    obj("channelCounts", 13, "channelNum", 1, "country", "Germany", "countryCode", "DE", "dfs", 0, "id", 1, "maxTransferPower", 20, "timeZone", 1),
                    obj("channelCounts", 11, "channelNum", 1, "country", "United States", "countryCode", "US", "dfs", 0, "id", 2, "maxTransferPower", 30, "timeZone", -5))) {
                if (c.get("countryCode").equals(r.field("countryCode"))) return api(obj("countryChannelList", Collections.singletonList(c)));
            }
            throw new Fail("4004", "unknown country");
        });
    }

    private Map<String, Object> profile(User u) {
        return obj("userId", u.userId, "nickname", u.nickname, "sex", u.sex, "email", u.email, "profilePicUrl", u.profilePicUrl);
    }

    private Map<String, Object> shareUser(User u) {
        return obj("id", u.userId, "email", u.email, "nickname", u.nickname, "profilePicUrl", u.profilePicUrl);
    }

    /** The appliance's reply frame: 40 header bytes, its state, 16 trailer bytes, as decimal text. */
    private static String frame(Appliance a) {
        byte[] f = new byte[40 + a.state.length + 16];
        f[0] = (byte) 0xAA;
        f[1] = (byte) f.length;
        f[2] = (byte) Integer.parseInt(a.type.startsWith("0x") ? a.type.substring(2) : "0", 16);
        System.arraycopy(a.state, 0, f, 40, a.state.length);
        int sum = 0;
        for (byte b : a.state) sum += b & 0xff;
        f[40 + a.state.length] = (byte) sum;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < f.length; i++) sb.append(i == 0 ? "" : ",").append(f[i] & 0xff);
        return sb.toString();
    }

    // catalogue: brand -> types (code, name, label, set-up steps) -> models
    private static final String[][] TYPES = {
            {"0xAC", "AC", "Air conditioner", "Switch the appliance on.", "Hold the Wi-Fi key for 3 seconds."},
            {"0xB6", "Hood", "Range hood", "Switch the hood on.", "Hold the light key for 5 seconds until the Wi-Fi symbol flashes."}};

    private Object deviceConfig(Req r) {
        String brand = r.field("deviceBrand");
        boolean known = BRAND.equals(brand);
        if (r.json.has("isNeedBrandLogo") && r.json.get("isNeedBrandLogo").getAsBoolean()) {
            return obj("statusCode", "0", "message", "success", "data", obj("deviceBrand", brand,
                    "deviceBrandLogoIconURL", known ? baseUrl() + "/icons/brand.png" : "",
                    "deviceBrandBackgroundColor", known ? "#1E88E5" : "",
                    "deviceBrandBackgroundIconURL", known ? baseUrl() + "/icons/brand_bg.png" : ""));
        }
        if (!known) throw new Fail("4004", "unknown brand");
        if (!r.field("deviceModel").isEmpty()) {
            for (String[] t : TYPES) {
                if (r.field("deviceModel").matches(t[1] + "-10[12]")) {
                    return api(obj("deviceBrand", brand, "deviceConfigNetworkInfo", obj(
                            "deviceConfigNetworkIconURL", baseUrl() + "/icons/" + r.field("deviceModel") + "_net.png",
                            "deviceConfigNetworkStep", Arrays.asList(t).subList(3, t.length))));
                }
            }
            throw new Fail("4004", "unknown model");
        }
        List<Object> list = new ArrayList<>();
        for (String[] t : TYPES) {
            if (r.field("deviceType").isEmpty()) {
                list.add(obj("deviceType", t[1], "deviceTypeCode", t[0], "deviceTypeIconURL", baseUrl() + "/icons/" + t[1] + ".png",
                        "deviceTypeMultiLanguage", t[2]));
            } else if (r.field("deviceType").equals(t[1]) || r.field("deviceType").equals(t[0])) {
                for (int m = 1; m <= 2; m++) {
                    list.add(obj("deviceModel", t[1] + "-10" + m, "deviceModelIconURL", baseUrl() + "/icons/" + t[1] + "-10" + m + ".png",
                            "deviceType", t[1]));
                }
            }
        }
        return api(obj("deviceBrand", brand, "deviceInformationList", list));
    }

    /** Static files: icons, portraits, policy pages, plugin zips. */
    private Object file(String path) {
        if (path.startsWith("/icons/")) return png(path.hashCode());
        if (path.startsWith("/portrait/")) return portraits.get(path.substring(10).replaceAll("\\..*", ""));
        if (path.startsWith("/policy/")) {
            return ("<html><body><h1>" + path.substring(8) + "</h1><p>Policy version " + policyVersion + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/plugins/")) {
            String[] p = path.substring(9).split("/");
            if (p.length != 3) return null;
            Plugin plugin = plugins.get(p[0] + "/" + ("_".equals(p[1]) ? "" : p[1]));
            return plugin != null && (plugin.version + ".zip").equals(p[2]) ? plugin.zip : null;
        }
        return null;
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buf = new byte[4096];
            int n = deflater.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
