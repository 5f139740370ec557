// Part of the GH server stand-in (GHServerStandIn): the AppsFlyer invite endpoints. An install
// through an invite link reports its invite (invite/active/callback, urlid 301); the invited player
// then claims the reward of the invites the server knows and has not rewarded yet
// (invite/active/reward, urlid 300). Both carry data = Base64 of a JSON bean and a signature with
// the invite signing key.
package ghstandin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InviteEndpoints {
    /** Signing key of the invite requests, as the app sends it. */
    public static final String SIGNING_KEY = "YOUR_SIGNING_KEY";

    /** activity id -> the reported invite; "rewarded" is set once its reward was given. */
    private final Map<String, JSONObject> invites = new ConcurrentHashMap<String, JSONObject>();

    static void register(GHServerStandIn server) {
        InviteEndpoints endpoints = new InviteEndpoints();
        server.register("/invite/active/callback", endpoints::callback);
        server.register("/invite/active/reward", endpoints::reward);
    }

    /** data, timestamp, signature = MD5(data+timestamp+key). */
    JSONObject callback(Map<String, String> form) {
        String data = form.get("data");
        if (GHServerStandIn.isEmpty(data) || !GHServerStandIn.md5(data + form.get("timestamp") + SIGNING_KEY)
                .equalsIgnoreCase(form.get("signature"))) {
            return GHServerStandIn.reply(1002, "signature error");
        }
        JSONObject invite = decode(data);
        if (GHServerStandIn.isEmpty(invite.getString("activityid"))) {
            return GHServerStandIn.reply(1001, "missing activityid");
        }
        invites.putIfAbsent(invite.getString("activityid"), invite);
        return GHServerStandIn.reply(1000, "success");
    }

    /** data, sessionid, token, timestamp, signature = MD5(sessionid+token+data+timestamp+key). */
    JSONObject reward(Map<String, String> form) {
        String data = form.get("data");
        if (GHServerStandIn.isEmpty(data) || !GHServerStandIn.md5(form.get("sessionid") + form.get("token") + data
                + form.get("timestamp") + SIGNING_KEY).equalsIgnoreCase(form.get("signature"))) {
            return GHServerStandIn.reply(1002, "signature error");
        }
        JSONObject claim = decode(data);
        List<String> rewarded = new ArrayList<String>();
        for (String id : String.valueOf(claim.getString("activityid")).split(",")) {
            JSONObject invite = invites.get(id);
            if (invite != null && !invite.getBooleanValue("rewarded")) {
                invite.put("rewarded", true);
                invite.put("rewardedTo", claim.getJSONObject("current_user_info"));
                rewarded.add(id);
            }
        }
        if (rewarded.isEmpty()) {
            return GHServerStandIn.reply(1003, "no reward");
        }
        JSONObject reply = GHServerStandIn.reply(1000, "success");
        reply.put("data", new JSONObject().fluentPut("activity_id", String.join(",", rewarded)));
        return reply;
    }

    private static JSONObject decode(String data) {
        return JSON.parseObject(new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8));
    }
}
