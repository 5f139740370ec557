// Stand-in for the GH server's login, session and server-list endpoints (user/tourLogin,
// user/tpLogin, user/phEmailLogin, user/freeLogin, server/get/appoint/server,
// server/get/server/list): it answers from the accounts, sessions and servers it keeps itself.
package ghstandin;

import static ghstandin.GHServerStandIn.reply;
import static ghstandin.GHServerStandIn.signed;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GhLoginStandIn {
    /** Signing keys the client uses (placeholders in the client code). */
    static final String USER_KEY = "SIGNATURE_KEY_PLACEHOLDER";
    static final String LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";

    static class Account {
        String userid;
        String showname;
        int type;              // 1 facebook, 2 trial, 3 email, 4 phone, 5 google
        String machineid;      // trial accounts
        String thirdKey;       // sitecode:thirdid
        String password;       // member accounts
        String showid;
        String randomPwd;
        final List<Map<String, Object>> bindings = new ArrayList<>();
    }

    static class Server {
        String region;
        String servercode;
        String serverName;
        int status;
        boolean recommended;
        String gamecode;
        String port;
        String repairNoticeContext;
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Server> servers = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private GHServerStandIn owner;

    /** Puts the endpoints on the GH server stand-in. */
    void registerOn(GHServerStandIn server) {
        owner = server;
        server.register("/user/tourLogin", this::tourLogin);
        server.register("/user/tpLogin", this::tpLogin);
        server.register("/user/phEmailLogin", this::memberLogin);
        server.register("/user/freeLogin", this::freeLogin);
        server.register("/server/get/appoint/server", this::appointServer);
        server.register("/server/get/server/list", this::serverList);
    }

    // ---- what the server's operators set up

    /** A member account (email when the name has an @, else phone); returns its user id. */
    public synchronized String addMember(String username, String password) {
        Account a = newAccount(username.contains("@") ? 3 : 4, username);
        a.password = password;
        bind(a, a.type, username);
        return a.userid;
    }

    /** The guest account of a machine (made as its first trial login would); returns its user id. */
    public synchronized String addGuest(String machineid) {
        return guest(machineid).userid;
    }

    /** Binds an email (3), phone (4) or Facebook (5) name to an account. */
    public synchronized void bindAccount(String userid, int type, String username) {
        for (Account a : accounts) {
            if (a.userid.equals(userid)) {
                bind(a, type, username);
            }
        }
    }

    /**
     * A game server in a region; a recommended server is the one appointed after login. The
     * server check (server/check) knows it too.
     */
    public synchronized void addServer(String gamecode, String region, String servercode, String serverName,
            int status, boolean recommended) {
        Server s = new Server();
        s.gamecode = gamecode;
        s.region = region;
        s.servercode = servercode;
        s.serverName = serverName;
        s.status = status;
        s.recommended = recommended;
        s.port = String.valueOf(9000 + servers.size());
        s.repairNoticeContext = status == 0 ? serverName + " is under maintenance." : null;
        servers.add(s);
        if (owner != null) {
            owner.addGameServer(gamecode, servercode, serverName, status, "127.0.0.1", s.port, s.repairNoticeContext);
        }
    }

    /** Logs an account in as a login endpoint does: a new session, {sessionid, token}. */
    public synchronized String[] logIn(String userid) {
        Map<String, Object> reply = loginReply(account(userid));
        return new String[] {(String) reply.get("sessionid"), (String) reply.get("token")};
    }

    // ---- endpoints: form fields in, JSON reply out

    /** user/tourLogin: the machine's guest account, made on its first login. */
    public synchronized JSONObject tourLogin(Map<String, String> f) {
        String machineid = f.get("machineid");
        if (!signed(f, machineid + f.get("gamecode") + f.get("sitecode") + "android" + f.get("timestamp") + USER_KEY)) {
            return reply(1002, "Signature error.");
        }
        Account account = guest(machineid);
        Map<String, Object> reply = loginReply(account);
        reply.put("currentType", String.valueOf(account.type));
        reply.put("showid", account.showid);
        reply.put("randomPwd", account.randomPwd);
        return new JSONObject(reply);
    }

    /** user/tpLogin: the account of a third-party (Facebook "fb", Google "g+") id, made on first login. */
    public synchronized JSONObject tpLogin(Map<String, String> f) {
        String thirdid = f.get("thirdid");
        String sitecode = f.get("sitecode");
        if (thirdid == null || thirdid.isEmpty()) {
            return reply(1001, "Missing third-party id.");
        }
        if (!signed(f, thirdid + f.get("gamecode") + sitecode + "android" + f.get("machineid") + f.get("timestamp") + USER_KEY)) {
            return reply(1002, "Signature error.");
        }
        String key = sitecode + ":" + thirdid;
        Account account = null;
        for (Account a : accounts) {
            if (key.equals(a.thirdKey)) {
                account = a;
            }
        }
        if (account == null) {
            boolean fb = "fb".equalsIgnoreCase(sitecode);
            account = newAccount(fb ? 1 : 5, thirdid);
            account.thirdKey = key;
            if (fb) {
                bind(account, 5, thirdid);
            }
        }
        Map<String, Object> reply = loginReply(account);
        reply.put("currentType", String.valueOf(account.type));
        return new JSONObject(reply);
    }

    /** user/phEmailLogin: member login with a bound email or phone and its password. */
    public synchronized JSONObject memberLogin(Map<String, String> f) {
        String username = f.get("username");
        String password = f.get("password");
        if (!signed(f, username + password + f.get("gamecode") + f.get("sitecode") + "android" + f.get("machineid")
                + f.get("timestamp") + USER_KEY)) {
            return reply(1002, "Signature error.");
        }
        for (Account a : accounts) {
            if (a.password != null && boundTo(a, username)) {
                if (!a.password.equals(password)) {
                    return reply(2003, "Wrong password.");
                }
                Map<String, Object> reply = loginReply(a);
                reply.put("currentType", String.valueOf(a.type));
                return new JSONObject(reply);
            }
        }
        return reply(2002, "This account does not exist.");
    }

    /** user/freeLogin: logs in again with a session given out before; an unknown session is 2011. */
    public synchronized JSONObject freeLogin(Map<String, String> f) {
        String sessionid = f.get("sessionid");
        if (!signed(f, sessionid + f.get("gamecode") + f.get("machineid") + f.get("type") + f.get("timestamp") + USER_KEY)) {
            return reply(1002, "Signature error.");
        }
        Account account = sessions.get(sessionid);
        if (account == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(sessionid, token);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1000);
        reply.put("userid", account.userid);
        reply.put("currentType", account.type);
        reply.put("sessionid", sessionid);
        reply.put("token", token);
        return new JSONObject(reply);
    }

    /** server/get/appoint/server: the game's recommended server, if it has one. */
    public synchronized JSONObject appointServer(Map<String, String> f) {
        JSONObject check = checkSession(f);
        if (check != null) {
            return check;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1000);
        for (Server s : servers) {
            if (s.recommended && s.gamecode.equals(f.get("gamecode"))) {
                reply.put("data", serverJson(s));
                break;
            }
        }
        return new JSONObject(reply);
    }

    /** server/get/server/list: the recommended servers first, then every region with its servers. */
    public synchronized JSONObject serverList(Map<String, String> f) {
        JSONObject check = checkSession(f);
        if (check != null) {
            return check;
        }
        List<Object> recommended = new ArrayList<>();
        Map<String, List<Object>> regions = new LinkedHashMap<>();
        for (Server s : servers) {
            if (!s.gamecode.equals(f.get("gamecode"))) {
                continue;
            }
            if (s.recommended) {
                recommended.add(serverJson(s));
            }
            if (!regions.containsKey(s.region)) {
                regions.put(s.region, new ArrayList<>());
            }
            regions.get(s.region).add(serverJson(s));
        }
        List<Object> data = new ArrayList<>();
        data.add(scope("Recommended", recommended));
        for (Map.Entry<String, List<Object>> e : regions.entrySet()) {
            data.add(scope(e.getKey(), e.getValue()));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1000);
        reply.put("data", data);
        return new JSONObject(reply);
    }

    // ---- accounts as the member endpoints (GhMemberStandIn) see them

    /** The user id of a live session and token, or null. */
    public synchronized String userOfSession(String sessionid, String token) {
        Account a = sessions.get(sessionid);
        return a != null && token != null && token.equals(tokens.get(sessionid)) ? a.userid : null;
    }

    /** The user id of a trial account by its show id and random password, or null. */
    public synchronized String userOfTrial(String showid, String randomPwd) {
        for (Account a : accounts) {
            if (a.type == 2 && a.showid != null && a.showid.equals(showid) && a.randomPwd.equals(randomPwd)) {
                return a.userid;
            }
        }
        return null;
    }

    /** The user id of the account an email or phone is bound to, or null. */
    public synchronized String userOfName(String username) {
        for (Account a : accounts) {
            if (boundTo(a, username)) {
                return a.userid;
            }
        }
        return null;
    }

    /** The account's type, bindings ({type, username}) and password. */
    public synchronized int typeOf(String userid) {
        return account(userid).type;
    }

    public synchronized List<Map<String, Object>> bindingsOf(String userid) {
        return new ArrayList<>(account(userid).bindings);
    }

    public synchronized String passwordOf(String userid) {
        return account(userid).password;
    }

    public synchronized void setPassword(String userid, String password) {
        account(userid).password = password;
    }

    /** A trial account that bound an email (3) or phone (4) becomes a member account of that type. */
    public synchronized void upgradeTrial(String userid, int type) {
        account(userid).type = type;
    }

    private Account account(String userid) {
        for (Account a : accounts) {
            if (a.userid.equals(userid)) {
                return a;
            }
        }
        throw new IllegalArgumentException("no account " + userid);
    }

    // ---- helpers

    private JSONObject checkSession(Map<String, String> f) {
        String sessionid = f.get("sessionid");
        String token = f.get("token");
        if (!signed(f, sessionid + token + f.get("gamecode") + f.get("platform") + f.get("comefrom") + f.get("language")
                + f.get("version") + f.get("timestamp") + LOGIN_KEY)) {
            return reply(1002, "Signature error.");
        }
        if (!sessions.containsKey(sessionid) || token == null || !token.equals(tokens.get(sessionid))) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        return null;
    }

    private Account guest(String machineid) {
        for (Account a : accounts) {
            if (a.type == 2 && machineid != null && machineid.equals(a.machineid)) {
                return a;
            }
        }
        Account account = newAccount(2, null);
        account.showname = "Guest" + account.userid;
        account.machineid = machineid;
        account.showid = "G" + account.userid;
        account.randomPwd = String.valueOf(100000 + random.nextInt(900000));
        return account;
    }

    private Account newAccount(int type, String showname) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.type = type;
        a.showname = showname;
        accounts.add(a);
        return a;
    }

    private void bind(Account a, int type, String username) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("type", type);
        b.put("username", username);
        a.bindings.add(b);
    }

    private boolean boundTo(Account a, String username) {
        for (Map<String, Object> b : a.bindings) {
            if (username != null && username.equalsIgnoreCase((String) b.get("username"))) {
                return true;
            }
        }
        return false;
    }

    /** A new session and token for the account, and the fields every login reply has. */
    private Map<String, Object> loginReply(Account a) {
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionid, a);
        tokens.put(sessionid, token);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1000);
        reply.put("userid", a.userid);
        reply.put("showname", a.showname);
        reply.put("sessionid", sessionid);
        reply.put("token", token);
        reply.put("data", new ArrayList<>(a.bindings));
        return reply;
    }

    private static Map<String, Object> serverJson(Server s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("servercode", s.servercode);
        m.put("serverName", s.serverName);
        m.put("status", s.status);
        m.put("gamecode", s.gamecode);
        m.put("address", "127.0.0.1");
        m.put("port", s.port);
        m.put("repairNoticeContext", s.repairNoticeContext);
        return m;
    }

    private static Map<String, Object> scope(String name, List<Object> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("servers", list);
        return m;
    }
}
