// Stand-in for the GH server (the hosts in GHConfig and the GH actions: data.game-sdk.example,
// data.gamesdk.example, errorlog.gameportal.example, ...). A small HTTP server on 127.0.0.1 that
// answers the GH endpoints (form POSTs, JSON replies with code 1000 = success) from the requests it
// gets and from what it keeps itself (game releases, error reports). It is one server: login,
// member, invite, pay and customer-service endpoints are registered at start and share login's
// accounts and sessions. Point the app at it with the
// Java system property gh.server=getBaseUrl(); only the path of a GH URL picks the endpoint.
// To add an endpoint: write one handler method (form fields in, reply out) and register its path
// in the constructor.
package ghstandin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GHServerStandIn {

    /** Signing salt of the config check and the error log, as the app sends it. */
    public static final String SIGNATURE_SALT = "YOUR_SIGNATURE_SALT";

    /** Signing key of the platform's requests (GHConfig.LOGIN_KEY), as the app sends it. */
    public static final String LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";

    /** One endpoint: the request's form fields in, the JSON reply out. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> form) throws Exception;
    }

    /** A published version of a game package. */
    public static class Release {
        public final String versionName;
        public final int versionCode;
        public final boolean forced;
        public final String updateContent;
        public final String packageUrl;

        public Release(String versionName, int versionCode, boolean forced, String updateContent, String packageUrl) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.forced = forced;
            this.updateContent = updateContent;
            this.packageUrl = packageUrl;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, Release> releases = new ConcurrentHashMap<String, Release>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> eventLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<JSONObject> gameServers = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> revokedTokens = Collections.synchronizedList(new ArrayList<String>());

    /** Accounts, sessions and game servers of the login endpoints. */
    private final GhLoginStandIn login = new GhLoginStandIn();

    /** Bindings, codes, passwords, messages, gifts, area codes and orders of the member endpoints. */
    private final GhMemberStandIn member = new GhMemberStandIn(login);

    /** Items, orders and deliveries of the Google Play pay endpoints. */
    private final GhPayStandIn pay = new GhPayStandIn(login);

    /** Questions, answers and pictures of the customer-service endpoints. */
    private final GhCsStandIn cs;

    /** The config's commentOn: whether the game may ask for a store review. */
    private volatile boolean commentOn;

    private GHServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cs = new GhCsStandIn(login, getBaseUrl());
        endpoints.put("/mobile/get/config", this::mobileGetConfig);
        endpoints.put("/errorlog/sdk", this::errorLog);
        endpoints.put("/log/db", this::eventLog);
        InviteEndpoints.register(this);
        login.registerOn(this);
        member.registerOn(this);
        pay.registerOn(this);
        cs.registerOn(this);
        endpoints.put("/server/check", this::serverCheck);
        server.createContext("/", this::serve);
    }

    /** Starts a stand-in on 127.0.0.1 at a free port. */
    public static GHServerStandIn start() throws IOException {
        GHServerStandIn standIn = new GHServerStandIn();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the gh.server setting, e.g. http://127.0.0.1:40123. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The login part: set up member accounts, bindings and game servers there. */
    public GhLoginStandIn login() {
        return login;
    }

    /** The member part: set up messages, gifts, area codes and orders there, read sent codes. */
    public GhMemberStandIn member() {
        return member;
    }

    /** The Google Play pay part: set up the game's items there, read deliveries. */
    public GhPayStandIn pay() {
        return pay;
    }

    /** The customer-service part: set up question types, answer questions, read what was sent. */
    public GhCsStandIn cs() {
        return cs;
    }

    /** Adds or replaces the endpoint at a path. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Publishes a new package of a game; clients on an older version are offered it. */
    public void publishRelease(String gameCode, Release release) {
        releases.put(gameCode, release);
    }

    /** Sets the config's commentOn: whether the game may launch the store review flow. */
    public void setCommentOn(boolean commentOn) {
        this.commentOn = commentOn;
    }

    /**
     * A game server of a game: status 1 = open, 0 = under maintenance (with its notice). Replaces
     * the server with the same game and server code.
     */
    public void addGameServer(String gameCode, String serverCode, String serverName, int status, String address,
            String port, String repairNoticeContext) {
        JSONObject s = new JSONObject(new LinkedHashMap<String, Object>());
        s.put("servercode", serverCode);
        s.put("serverName", serverName);
        s.put("gamecode", gameCode);
        s.put("status", status);
        s.put("address", address);
        s.put("port", port);
        s.put("repairNoticeContext", repairNoticeContext);
        synchronized (gameServers) {
            gameServers.removeIf(o -> gameCode.equals(o.getString("gamecode")) && serverCode.equals(o.getString("servercode")));
            gameServers.add(s);
        }
    }

    /** Ends a user's session on the server side: requests carrying this token get code 2011. */
    public void revokeToken(String token) {
        revokedTokens.add(token);
    }

    /** Paths of the requests received so far, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** Error reports received on the error log (the decoded form fields). */
    public List<Map<String, String>> getErrorReports() {
        synchronized (errorReports) {
            return new ArrayList<Map<String, String>>(errorReports);
        }
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * Version check of the SDK start (urlid 1): gamecode, sdkVersion, version (the game's version
     * name), platform, comefrom, language, timestamp, networkType, signature =
     * MD5(version+sdkVersion+gamecode+platform+"android"+timestamp+salt).
     */
    JSONObject mobileGetConfig(Map<String, String> form) {
        String[] required = {"gamecode", "sdkVersion", "version", "platform", "comefrom", "timestamp", "signature"};
        for (String key : required) {
            if (isEmpty(form.get(key))) {
                return reply(1001, "missing " + key);
            }
        }
        String sign = md5(form.get("version") + form.get("sdkVersion") + form.get("gamecode") + form.get("platform")
                + "android" + form.get("timestamp") + SIGNATURE_SALT);
        if (!sign.equalsIgnoreCase(form.get("signature"))) {
            return reply(1002, "signature error");
        }
        Release release = releases.get(form.get("gamecode"));
        boolean older = release != null && compareVersions(form.get("version"), release.versionName) < 0;
        JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
        data.put("packageUpdate", older && release.forced ? 1 : 0);
        data.put("showPackageUpdateView", older ? 1 : 0);
        data.put("updateContent", older ? release.updateContent : "");
        if (older && release.packageUrl != null) {
            data.put("packageUrl", release.packageUrl);
        }
        data.put("newestPackageVersion", release == null ? 0 : release.versionCode);
        data.put("isShowFb", 0);
        // The plugin is built into the app: the installed one is the newest, nothing to download.
        data.put("sdkNewestVersion", Integer.parseInt(form.get("sdkVersion")));
        data.put("sdkUpdate", 0);
        data.put("isAppointLanguage", 0);
        data.put("showNotice", 0);
        data.put("refundOn", 0);
        data.put("commentOn", commentOn ? 1 : 0);
        JSONObject reply = reply(1000, "success");
        reply.put("data", data);
        return reply;
    }

    /**
     * Error log (urlid 501): timestamp, signature = MD5(timestamp+salt or LOGIN_KEY), content =
     * Base64 of a JSON
     * array of reports. Kept for inspection.
     */
    JSONObject errorLog(Map<String, String> form) {
        if (isEmpty(form.get("timestamp")) || isEmpty(form.get("content"))) {
            return reply(1001, "missing field");
        }
        // the SDK signs with its salt, the platform's actions with LOGIN_KEY
        if (!md5(form.get("timestamp") + SIGNATURE_SALT).equalsIgnoreCase(form.get("signature"))
                && !md5(form.get("timestamp") + LOGIN_KEY).equalsIgnoreCase(form.get("signature"))) {
            return reply(1002, "signature error");
        }
        errorReports.add(form);
        return reply(1000, "success");
    }

    /**
     * Event log (urlid 502): timestamp, signature = MD5(timestamp+LOGIN_KEY), content = Base64 of a
     * JSON array of the device's event lines. Kept.
     */
    JSONObject eventLog(Map<String, String> form) {
        if (isEmpty(form.get("timestamp")) || isEmpty(form.get("content"))) {
            return reply(1001, "missing field");
        }
        if (!md5(form.get("timestamp") + LOGIN_KEY).equalsIgnoreCase(form.get("signature"))) {
            return reply(1002, "signature error");
        }
        eventLogs.add(form);
        return reply(1000, "success");
    }

    /**
     * Server check of a user (urlid 404): sessionid, token, gamecode, servercode, platform,
     * comefrom, language, version, timestamp, signature =
     * MD5(sessionid+token+gamecode+servercode+platform+comefrom+timestamp+LOGIN_KEY). The reply's
     * data is the game server.
     */
    JSONObject serverCheck(Map<String, String> form) {
        String[] required = {"gamecode", "servercode", "platform", "comefrom", "timestamp", "signature"};
        for (String key : required) {
            if (isEmpty(form.get(key))) {
                return reply(1001, "missing " + key);
            }
        }
        String sign = md5(nonNull(form.get("sessionid")) + nonNull(form.get("token")) + form.get("gamecode")
                + form.get("servercode") + form.get("platform") + form.get("comefrom") + form.get("timestamp")
                + LOGIN_KEY);
        if (!sign.equalsIgnoreCase(form.get("signature"))) {
            return reply(1002, "signature error");
        }
        if (revokedTokens.contains(form.get("token"))) {
            return reply(2011, "token invalid");
        }
        synchronized (gameServers) {
            for (JSONObject s : gameServers) {
                if (form.get("gamecode").equals(s.getString("gamecode"))
                        && form.get("servercode").equals(s.getString("servercode"))) {
                    JSONObject reply = reply(1000, "success");
                    reply.put("data", s);
                    return reply;
                }
            }
        }
        return reply(4004, "server not found");
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Endpoint endpoint = endpoints.get(path);
        byte[] out;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            out = ("no GH endpoint " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                String body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> form = contentType != null && contentType.startsWith("multipart/form-data")
                        ? GhCsStandIn.parseMultipart(body, contentType) : parseForm(body);
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    form.putAll(parseForm(query));
                }
                out = endpoint.handle(form).toJSONString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static JSONObject reply(int code, String message) {
        JSONObject json = new JSONObject(new LinkedHashMap<String, Object>());
        json.put("code", code);
        json.put("message", message);
        return json;
    }

    static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Whether the request's signature is MD5(plain). */
    static boolean signed(Map<String, String> f, String plain) {
        return md5(plain).equalsIgnoreCase(String.valueOf(f.get("signature")));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }
}
