// Stand-in for the GH server's Google Play pay endpoints: item/get/itemList (the game's items),
// google/order (a GH order for an item), google/pay (delivery of a Play purchase against its GH
// order) and google/pay4miss (delivery of a Play purchase whose GH order is lost). It answers from
// the items its operators set up, the sessions the login endpoints (GhLoginStandIn) gave out and
// the orders and deliveries it made itself; a Play order is delivered once. GHServerStandIn
// registers it at start.
package ghstandin;

import static ghstandin.GHServerStandIn.isEmpty;
import static ghstandin.GHServerStandIn.reply;
import static ghstandin.GHServerStandIn.signed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GhPayStandIn {
    /** Signing key the client uses (a placeholder in the client code). */
    static final String LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";

    static class Item {
        String gamecode;
        String id;
        String productid;
        String description;
        String gameItemId;
        int points;
    }

    static class Order {
        String gdOrderid;
        Item item;
        String servercode;
        String roleid;
        String playOrderId;
    }

    private final List<Item> items = new ArrayList<>();
    private final GhLoginStandIn login;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Play order id -> points delivered */
    private final Map<String, Integer> delivered = new LinkedHashMap<>();

    // ---- what the server's operators set up

    /** An item the game sells: its Play product id, its id in the game and the points it gives. */
    public synchronized void addItem(String gamecode, String id, String productid, String description,
            String gameItemId, int points) {
        Item i = new Item();
        i.gamecode = gamecode;
        i.id = id;
        i.productid = productid;
        i.description = description;
        i.gameItemId = gameItemId;
        i.points = points;
        items.add(i);
    }

    /** Play order ids delivered so far. */
    public synchronized List<String> delivered() {
        return new ArrayList<>(delivered.keySet());
    }

    GhPayStandIn(GhLoginStandIn login) {
        this.login = login;
    }

    void registerOn(GHServerStandIn server) {
        server.register("/item/get/itemList", this::itemList);
        server.register("/google/order", this::order);
        server.register("/google/pay", this::pay);
        server.register("/google/pay4miss", this::payMiss);
    }

    // ---- endpoints: form fields in, JSON out

    /** item/get/itemList (405): the game's items, or the one with game item id proItemid. */
    public synchronized JSONObject itemList(Map<String, String> f) {
        if (!signed(f, f.get("sessionid") + f.get("token") + f.get("gamecode") + f.get("servercode") + f.get("version")
                + f.get("language") + f.get("platform") + "android" + f.get("channel") + f.get("timestamp") + LOGIN_KEY)) {
            return reply(1002, "Signature error.");
        }
        if (!session(f)) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        JSONArray data = new JSONArray();
        for (Item i : items) {
            if (i.gamecode.equals(f.get("gamecode"))
                    && (f.get("proItemid") == null || f.get("proItemid").equalsIgnoreCase(i.gameItemId))) {
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.put("id", i.id);
                o.put("productid", i.productid);
                o.put("description", i.description);
                o.put("gameItemId", i.gameItemId);
                o.put("point", i.points);
                data.add(o);
            }
        }
        JSONObject r = reply(1000, "success");
        r.put("data", data);
        return r;
    }

    /** google/order (703): a GH order for the item on the role's server. */
    public synchronized JSONObject order(Map<String, String> f) {
        if (!signed(f, f.get("machineid") + f.get("sessionid") + f.get("token") + f.get("itemid") + f.get("gamecode")
                + f.get("servercode") + "android" + f.get("timestamp") + LOGIN_KEY)) {
            return reply(1002, "Signature error.");
        }
        if (!session(f)) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        Item item = null;
        for (Item i : items) {
            if (i.gamecode.equals(f.get("gamecode")) && i.id.equals(f.get("itemid"))) {
                item = i;
            }
        }
        if (item == null || isEmpty(f.get("roleid")) || isEmpty(f.get("servercode"))) {
            return reply(7001, "Unknown item or role.");
        }
        Order o = new Order();
        o.gdOrderid = "GH" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        o.item = item;
        o.servercode = f.get("servercode");
        o.roleid = f.get("roleid");
        orders.put(o.gdOrderid, o);
        JSONObject r = reply(1000, "success");
        r.put("gdOrderid", o.gdOrderid);
        return r;
    }

    /** google/pay (704): delivers a purchased Play item against the GH order it was bought for. */
    public synchronized JSONObject pay(Map<String, String> f) {
        String[] auth = decode(f.get("authorization")).split(":");
        String gdOrderid = f.get("gdOrderid") != null ? f.get("gdOrderid") : f.get("ghOrderid");
        Order o = orders.get(gdOrderid);
        if (o == null || auth.length < 2 || !auth[1].equals(o.servercode) || !auth[0].equals(o.item.gamecode)) {
            return reply(7002, "Unknown order.");
        }
        JSONObject purchase = purchase(f);
        if (purchase == null || !o.item.productid.equals(purchase.getString("productId"))) {
            return reply(7003, "The purchase does not match the order.");
        }
        JSONObject r = deliver(purchase, o.item.points);
        if (r.getIntValue("code") == 1000) {
            o.playOrderId = purchase.getString("orderId");
        }
        return r;
    }

    /** google/pay4miss (706): delivers a purchased Play item whose GH order is unknown to the client. */
    public synchronized JSONObject payMiss(Map<String, String> f) {
        if (!session(f)) {
            return reply(2011, "Your login has expired, please log in again.");
        }
        String[] auth = decode(f.get("authorization")).split(":");
        JSONObject purchase = purchase(f);
        if (purchase == null || !purchase.getString("productId").equals(f.get("productid"))) {
            return reply(7003, "The purchase does not match the item.");
        }
        for (Item i : items) {
            if (i.gamecode.equals(auth[0]) && i.productid.equals(f.get("productid"))) {
                return deliver(purchase, i.points);
            }
        }
        return reply(7001, "Unknown item.");
    }

    // ---- helpers

    private JSONObject deliver(JSONObject purchase, int points) {
        if (purchase.getIntValue("purchaseState") != 0) {
            return reply(7004, "The purchase is not paid.");
        }
        String playOrder = purchase.getString("orderId");
        if (delivered.containsKey(playOrder)) {
            return reply(7005, "The purchase was delivered before.");
        }
        delivered.put(playOrder, points);
        JSONObject r = reply(1000, "success");
        r.put("epoint", points);
        return r;
    }

    /** The Play purchase JSON in sdkOriginal, when sdkStatus says it is bought. */
    private static JSONObject purchase(Map<String, String> f) {
        if (!"1".equals(f.get("sdkStatus"))) {
            return null;
        }
        try {
            return JSON.parseObject(decode(f.get("sdkOriginal")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean session(Map<String, String> f) {
        return login.userOfSession(f.get("sessionid"), f.get("token")) != null;
    }

    private static String decode(String s) {
        try {
            return new String(Base64.getDecoder().decode(s == null ? "" : s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
