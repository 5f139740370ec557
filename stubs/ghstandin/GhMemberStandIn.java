// Stand-in for the GH server's member endpoints: binding an email or phone to an account (also the
// trial-account upgrade), SMS and mail codes (kept in an inbox a test can read, as a phone or
// mailbox would), password change and reset, system messages, gift packages, phone area codes and
// the order list. Accounts and sessions are those of GhLoginStandIn; messages, gifts, area codes and
// orders are what the server's operators set up.
package ghstandin;

import static ghstandin.GHServerStandIn.isEmpty;
import static ghstandin.GHServerStandIn.reply;
import static ghstandin.GHServerStandIn.signed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GhMemberStandIn {
    static final String USER_KEY = "SIGNATURE_KEY_PLACEHOLDER";
    static final String CODE_KEY = "YOUR_SIGN_KEY";
    static final String LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";

    static class Gift {
        String id;
        String gamecode;
        String packageName;
        String content;
        long effectiveTime;
        final List<String> serials = new ArrayList<>();
        final Map<String, String> claimed = new HashMap<>();
    }

    private final GhLoginStandIn accounts;
    private final Random random = new Random();
    /** codes sent by SMS or mail, by phone number or email address */
    private final Map<String, String> inbox = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<JSONObject> areas = new ArrayList<>();
    private final Map<String, List<JSONObject>> orders = new HashMap<>();
    private final Set<String> passwordChanges = new HashSet<>();
    private int nextId = 1;

    GhMemberStandIn(GhLoginStandIn accounts) {
        this.accounts = accounts;
    }

    /** Puts the member endpoints on the stand-in server. */
    void registerOn(GHServerStandIn server) {
        server.register("/user/emailBind", this::emailBind);
        server.register("/user/mobileBind", this::mobileBind);
        server.register("/user/tourBindFB", this::facebookBind);
        server.register("/user/userBindSMS", f -> sendCode(f, "mobile", f.get("mobile") + f.get("gamecode") + f.get("timestamp"), false));
        server.register("/user/forgetPwdSMS", f -> sendCode(f, "mobile", f.get("mobile") + f.get("gamecode") + f.get("timestamp"), true));
        server.register("/user/forgetPwdMail", f -> sendCode(f, "email", f.get("email") + f.get("gamecode") + f.get("timestamp"), true));
        server.register("/user/validsms", f -> checkCode(f, f.get("mobile"), f.get("smscode"), f.get("mobile") + f.get("smscode") + f.get("timestamp")));
        server.register("/user/validmail", f -> checkCode(f, f.get("email"), f.get("mailcode"), f.get("email") + f.get("mailcode") + f.get("timestamp")));
        server.register("/user/forgotPwd", this::forgotPassword);
        server.register("/user/changePwd", this::changePassword);
        server.register("/data/getGameMessage", this::systemMessages);
        server.register("/active/getGamePackage", this::giftList);
        server.register("/active/getGamePackageNum", this::claimGift);
        server.register("/enum/getPhoneArea", this::phoneAreas);
        server.register("/order/list", this::orderList);
    }

    // ---- what the server's operators set up, and what a phone or mailbox receives

    /** A system message for every player of a game; returns its id. */
    public synchronized int postMessage(String gamecode, String title, String content, String time) {
        JSONObject m = new JSONObject(new LinkedHashMap<String, Object>());
        m.put("id", nextId++);
        m.put("gamecode", gamecode);
        m.put("title", title);
        m.put("content", content);
        m.put("time", time);
        messages.add(m);
        return m.getIntValue("id");
    }

    /** A gift package with its serial numbers (one per player); returns its id. */
    public synchronized String addGift(String gamecode, String packageName, String content, long effectiveTime, String... serials) {
        Gift g = new Gift();
        g.id = String.valueOf(nextId++);
        g.gamecode = gamecode;
        g.packageName = packageName;
        g.content = content;
        g.effectiveTime = effectiveTime;
        for (String s : serials) {
            g.serials.add(s);
        }
        gifts.add(g);
        return g.id;
    }

    public synchronized void addPhoneArea(String name, String value) {
        JSONObject a = new JSONObject(new LinkedHashMap<String, Object>());
        a.put("name", name);
        a.put("value", value);
        areas.add(a);
    }

    /** An order the pay service recorded for a user. */
    public synchronized void addOrder(String userid, String orderId, String itemName, int point, String time, boolean paid) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("orderId", orderId);
        o.put("itemName", itemName);
        o.put("point", point);
        o.put("time", time);
        o.put("status", paid ? 1 : 0);
        orders.computeIfAbsent(userid, k -> new ArrayList<>()).add(0, o);
    }

    /** The last code sent to a phone number or email address, or null. */
    public synchronized String lastCode(String to) {
        return inbox.get(to);
    }

    /** Whether the account's password was changed through changePwd or forgotPwd. */
    public synchronized boolean passwordChanged(String userid) {
        return passwordChanges.contains(userid);
    }

    // ---- endpoints

    /** user/emailBind: a logged-in user binds an email (201), or a trial account upgrades to it (205). */
    synchronized JSONObject emailBind(Map<String, String> f) {
        return bind(f, 3, f.get("username"));
    }

    /** user/mobileBind: as emailBind for a phone, with the SMS code sent to it (203 / 204). */
    synchronized JSONObject mobileBind(Map<String, String> f) {
        String mobile = f.get("mobile");
        String code = inbox.get(mobile);
        if (code == null || !code.equals(f.get("smscode"))) {
            return reply(2005, "The verification code is wrong.");
        }
        return bind(f, 4, mobile);
    }

    /** user/tourBindFB: a logged-in user binds a Facebook id (217). */
    synchronized JSONObject facebookBind(Map<String, String> f) {
        if (!signed(f, f.get("sessionid") + f.get("token") + f.get("gamecode") + f.get("fbid") + f.get("timestamp") + USER_KEY)) {
            return reply(1002, "Signature error.");
        }
        return bound(f, accounts.userOfSession(f.get("sessionid"), f.get("token")), 5, f.get("fbid"), false);
    }

    private JSONObject bind(Map<String, String> f, int type, String username) {
        if (isEmpty(username)) {
            return reply(1001, "Missing account name.");
        }
        String userid;
        boolean trial = f.containsKey("showid");
        if (trial) {
            if (!signed(f, f.get("showid") + f.get("randPwd") + username + f.get("gamecode") + f.get("timestamp") + USER_KEY)) {
                return reply(1002, "Signature error.");
            }
            userid = accounts.userOfTrial(f.get("showid"), f.get("randPwd"));
            if (userid == null) {
                return reply(2002, "This trial account does not exist.");
            }
        } else {
            String plain = f.get("sessionid") + f.get("token") + f.get("machineid") + f.get("gamecode") + f.get("sitecode")
                    + "android" + username + f.get("showname") + (type == 4 ? f.get("smscode") : "") + f.get("timestamp") + USER_KEY;
            if (!signed(f, plain)) {
                return reply(1002, "Signature error.");
            }
            userid = accounts.userOfSession(f.get("sessionid"), f.get("token"));
        }
        return bound(f, userid, type, username, trial);
    }

    private JSONObject bound(Map<String, String> f, String userid, int type, String username, boolean trial) {
        if (userid == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        if (isEmpty(username)) {
            return reply(1001, "Missing account name.");
        }
        if (accounts.userOfName(username) != null) {
            return reply(2008, "This account is already bound.");
        }
        for (Map<String, Object> b : accounts.bindingsOf(userid)) {
            if (((Integer) b.get("type")) == type) {
                return reply(2010, "This account already has one bound.");
            }
        }
        accounts.bindAccount(userid, type, username);
        if (f.get("password") != null) {
            accounts.setPassword(userid, f.get("password"));
        }
        if (trial) {
            accounts.upgradeTrial(userid, type);
        }
        inbox.remove(username);
        JSONObject r = reply(1000, "Bound successfully.");
        r.put("userid", userid);
        r.put("currentType", accounts.typeOf(userid));
        r.put("username", username);
        r.put("data", new JSONArray(new ArrayList<Object>(accounts.bindingsOf(userid))));
        return r;
    }

    /** Sends a 6-digit code to a phone or address; a reset code only goes to a bound one. */
    private synchronized JSONObject sendCode(Map<String, String> f, String field, String plain, boolean mustBeBound) {
        String to = f.get(field);
        if (isEmpty(to)) {
            return reply(1001, "Missing " + field + ".");
        }
        if (!signed(f, plain + CODE_KEY)) {
            return reply(1002, "Signature error.");
        }
        if (mustBeBound && accounts.userOfName(to) == null) {
            return reply(2002, "No account is bound to " + to + ".");
        }
        if (!mustBeBound && accounts.userOfSession(f.get("sessionid"), f.get("token")) == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        inbox.put(to, String.valueOf(100000 + random.nextInt(900000)));
        return reply(1000, "The verification code was sent.");
    }

    private synchronized JSONObject checkCode(Map<String, String> f, String to, String code, String plain) {
        if (!signed(f, plain + CODE_KEY)) {
            return reply(1002, "Signature error.");
        }
        if (to == null || code == null || !code.equals(inbox.get(to))) {
            return reply(2005, "The verification code is wrong.");
        }
        return reply(1000, "Verified.");
    }

    /** user/forgotPwd: username (bound phone or email), validCode (sent to it), newPwd. */
    synchronized JSONObject forgotPassword(Map<String, String> f) {
        String username = f.get("username");
        if (!signed(f, username + f.get("validCode") + f.get("gamecode") + f.get("timestamp") + CODE_KEY)) {
            return reply(1002, "Signature error.");
        }
        String userid = accounts.userOfName(username);
        if (userid == null) {
            return reply(2002, "This account does not exist.");
        }
        String code = inbox.get(username);
        if (code == null || !code.equals(f.get("validCode"))) {
            return reply(2005, "The verification code is wrong.");
        }
        if (isEmpty(f.get("newPwd"))) {
            return reply(1001, "Missing password.");
        }
        accounts.setPassword(userid, f.get("newPwd"));
        passwordChanges.add(userid);
        inbox.remove(username);
        JSONObject r = reply(1000, "Your password was reset.");
        r.put("username", username);
        return r;
    }

    /** user/changePwd: the logged-in member's old and new password. */
    synchronized JSONObject changePassword(Map<String, String> f) {
        String userid = session(f, USER_KEY);
        if (userid == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        String old = accounts.passwordOf(userid);
        if (old == null || !old.equals(f.get("oldPwd"))) {
            return reply(2003, "Wrong password.");
        }
        accounts.setPassword(userid, f.get("newPwd"));
        passwordChanges.add(userid);
        return reply(1000, "Your password was changed.");
    }

    /** data/getGameMessage: the game's system messages. */
    synchronized JSONObject systemMessages(Map<String, String> f) {
        if (session(f, LOGIN_KEY) == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        JSONArray data = new JSONArray();
        for (JSONObject m : messages) {
            if (m.getString("gamecode").equals(f.get("gamecode"))) {
                data.add(m);
            }
        }
        JSONObject r = reply(1000, "success");
        r.put("data", data);
        return r;
    }

    /** active/getGamePackage: the game's gift packages. */
    synchronized JSONObject giftList(Map<String, String> f) {
        String plain = f.get("sessionid") + f.get("token") + f.get("gamecode") + f.get("servercode") + f.get("timestamp") + LOGIN_KEY;
        if (!signed(f, plain)) {
            return reply(1002, "Signature error.");
        }
        if (accounts.userOfSession(f.get("sessionid"), f.get("token")) == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        JSONArray data = new JSONArray();
        for (Gift g : gifts) {
            if (g.gamecode.equals(f.get("gamecode"))) {
                JSONObject j = new JSONObject(new LinkedHashMap<String, Object>());
                j.put("id", g.id);
                j.put("packageName", g.packageName);
                j.put("content", g.content);
                j.put("effectiveTime", g.effectiveTime);
                data.add(j);
            }
        }
        JSONObject r = reply(1000, "success");
        r.put("data", data);
        return r;
    }

    /** active/getGamePackageNum: claims a gift once per user (5001 afterwards). */
    synchronized JSONObject claimGift(Map<String, String> f) {
        String plain = f.get("sessionid") + f.get("token") + f.get("gamecode") + f.get("servercode") + f.get("id") + f.get("timestamp") + LOGIN_KEY;
        if (!signed(f, plain)) {
            return reply(1002, "Signature error.");
        }
        String userid = accounts.userOfSession(f.get("sessionid"), f.get("token"));
        if (userid == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        for (Gift g : gifts) {
            if (g.id.equals(f.get("id"))) {
                if (g.claimed.containsKey(userid)) {
                    return reply(5001, "You have already claimed this gift.");
                }
                if (g.serials.isEmpty()) {
                    return reply(5002, "All of this gift has been claimed.");
                }
                String num = g.serials.remove(0);
                g.claimed.put(userid, num);
                JSONObject r = reply(1000, "success");
                r.put("num", num);
                return r;
            }
        }
        return reply(5003, "This gift does not exist.");
    }

    /** enum/getPhoneArea: the area codes users can pick. */
    synchronized JSONObject phoneAreas(Map<String, String> f) {
        JSONObject r = reply(1000, "success");
        r.put("data", new JSONArray(new ArrayList<Object>(areas)));
        return r;
    }

    /** order/list: the logged-in user's orders, newest first. */
    synchronized JSONObject orderList(Map<String, String> f) {
        String userid = session(f, LOGIN_KEY);
        if (userid == null) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        List<JSONObject> list = orders.get(userid);
        JSONObject r = reply(1000, "success");
        r.put("data", new JSONArray(list == null ? new ArrayList<Object>() : new ArrayList<Object>(list)));
        return r;
    }

    // ---- helpers

    /** The user of a request signed MD5(sessionid+token+gamecode+timestamp+key), or null. */
    private String session(Map<String, String> f, String key) {
        if (!signed(f, f.get("sessionid") + f.get("token") + f.get("gamecode") + f.get("timestamp") + key)) {
            return null;
        }
        return accounts.userOfSession(f.get("sessionid"), f.get("token"));
    }
}
