// Stand-in for the GH server's platform endpoints: server/check (is a game server open, and where),
// errorlog/sdk (error reports) and log/db (event logs). It answers from the game servers its
// operators set up and keeps the reports it receives.
package ghstandin;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GhPlatformStandIn {
    /** Signing key the client uses (a placeholder in the client code). */
    static final String LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";

    static class GameServer {
        String gamecode;
        String servercode;
        String serverName;
        int status;
        String address;
        String port;
        String repairNoticeContext;
    }

    private final List<GameServer> servers = new ArrayList<>();
    private final List<Object> errorReports = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    // ---- what the server's operators set up

    /** A game server: status 1 = open, 0 = under maintenance (with its notice). */
    public synchronized void addServer(String gamecode, String servercode, String serverName, int status,
            String address, String port, String repairNoticeContext) {
        GameServer s = new GameServer();
        s.gamecode = gamecode;
        s.servercode = servercode;
        s.serverName = serverName;
        s.status = status;
        s.address = address;
        s.port = port;
        s.repairNoticeContext = repairNoticeContext;
        servers.add(s);
    }

    /** The error reports received so far (each a JSON array of report objects). */
    public synchronized List<Object> errorReports() {
        return new ArrayList<>(errorReports);
    }

    /** The event-log uploads received so far (each a JSON array of events). */
    public synchronized List<Object> events() {
        return new ArrayList<>(events);
    }

    // ---- endpoints: form fields in, JSON out

    /** server/check: gamecode, servercode, platform, comefrom, timestamp, signature. */
    public synchronized String checkServer(Map<String, String> f) {
        String sign = md5(f.get("gamecode") + f.get("servercode") + f.get("platform") + f.get("comefrom")
                + f.get("timestamp") + LOGIN_KEY);
        if (!sign.equals(f.get("signature"))) {
            return reply(2001, "signature error", null);
        }
        for (GameServer s : servers) {
            if (s.gamecode.equals(f.get("gamecode")) && s.servercode.equals(f.get("servercode"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("servercode", s.servercode);
                data.put("serverName", s.serverName);
                data.put("gamecode", s.gamecode);
                data.put("status", s.status);
                data.put("address", s.address);
                data.put("port", s.port);
                data.put("repairNoticeContext", s.repairNoticeContext);
                return reply(1000, "success", data);
            }
        }
        return reply(4001, "server not found", null);
    }

    /** errorlog/sdk: content (Base64 JSON array), timestamp, signature. */
    public synchronized String errorLog(Map<String, String> f) {
        return keep(f, errorReports);
    }

    /** log/db: content (Base64 JSON array), timestamp, signature. */
    public synchronized String eventLog(Map<String, String> f) {
        return keep(f, events);
    }

    private String keep(Map<String, String> f, List<Object> into) {
        if (!md5(f.get("timestamp") + LOGIN_KEY).equals(f.get("signature"))) {
            return reply(2001, "signature error", null);
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(f.get("content")), Charset.forName("UTF-8"));
            into.add(JSON.parse(json));
        } catch (RuntimeException e) {
            return reply(1002, "content error", null);
        }
        return reply(1000, "success", null);
    }

    private static String reply(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        if (data != null) {
            r.put("data", data);
        }
        return JSON.toJSONString(r);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
