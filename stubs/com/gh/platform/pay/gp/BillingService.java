// Stand-in for Google Play's in-app billing service (the Play Store's billing API 3 that
// IabHelper binds to). It keeps the products the game sells on Play and the purchases this device
// owns. There is no Play purchase screen here: a purchase asked for is not paid (the buyer leaves
// the screen) unless test code has called setPaid(true).
package com.gh.platform.pay.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingService {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    /** what the purchase screen hands back: its activity result code and result data */
    public static final String BUY_RESULT_CODE = "BUY_RESULT_CODE";
    public static final String BUY_RESULT_DATA = "BUY_RESULT_DATA";

    /**
     * Products and purchases live only in this in-memory instance and are lost with the process,
     * whereas Play keeps a device's purchases across app restarts.
     */
    private static BillingService sInstance;

    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** purchase token -> purchase JSON, owned and not consumed */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    /**
     * The HMAC key is random for each process, so these signatures cannot be checked against the
     * app's Play public key, as Play's RSA signatures can, and they change after a restart.
     */
    private final byte[] signingKey = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private boolean paid;

    private BillingService() {
        random.nextBytes(signingKey);
    }

    /** The billing service of this device. */
    public static synchronized BillingService bind(Context context) {
        if (sInstance == null) {
            sInstance = new BillingService();
        }
        return sInstance;
    }

    // ---- test code only

    /** Whether the buyer pays on the purchase screen. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A product the game sells on Play. */
    public synchronized void addProduct(String sku, String title, String price) {
        try {
            JSONObject p = new JSONObject();
            p.put("productId", sku);
            p.put("type", "inapp");
            p.put("title", title);
            p.put("price", price);
            products.put(sku, p);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets products, purchases and the paid switch. */
    public synchronized void clear() {
        products.clear();
        owned.clear();
        paid = false;
    }

    // ---- the service

    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only in-app products on API 3 or later get a zero reply, so subscriptions, which Play
        // also supports, are refused here.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        ArrayList<String> skus = skusBundle.getStringArrayList(ITEM_ID_LIST);
        if (skus == null) {
            reply.putInt(RESPONSE_CODE, 5);
            return reply;
        }
        // Each details JSON holds only productId, type, title and price; Play's details also carry
        // fields such as description and price_amount_micros.
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku).toString());
            }
        }
        reply.putInt(RESPONSE_CODE, 0);
        reply.putStringArrayList(DETAILS_LIST, details);
        return reply;
    }

    /**
     * Instead of a buy intent for Play's purchase screen, the reply already holds the screen's
     * result, and a paid purchase is owned before this method returns.
     */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle reply = new Bundle();
        if (!products.containsKey(sku)) {
            reply.putInt(RESPONSE_CODE, 4);
            return reply;
        }
        for (String json : owned.values()) {
            if (sku.equals(productOf(json))) {
                reply.putInt(RESPONSE_CODE, 7);
                return reply;
            }
        }
        reply.putInt(RESPONSE_CODE, 0);
        Intent data = new Intent();
        if (!paid) {
            data.putExtra(RESPONSE_CODE, 1);
            reply.putInt(BUY_RESULT_CODE, Activity.RESULT_CANCELED);
            reply.putParcelable(BUY_RESULT_DATA, data);
            return reply;
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        try {
            JSONObject p = new JSONObject();
            p.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(100000)));
            p.put("packageName", packageName);
            p.put("productId", sku);
            p.put("purchaseTime", System.currentTimeMillis());
            p.put("purchaseState", 0);
            p.put("developerPayload", developerPayload == null ? "" : developerPayload);
            p.put("purchaseToken", token);
            String json = p.toString();
            owned.put(token, json);
            data.putExtra(RESPONSE_CODE, 0);
            data.putExtra(INAPP_PURCHASE_DATA, json);
            data.putExtra(INAPP_DATA_SIGNATURE, sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.putInt(BUY_RESULT_CODE, Activity.RESULT_OK);
        reply.putParcelable(BUY_RESULT_DATA, data);
        return reply;
    }

    /**
     * The type and continuation token are ignored, and every owned purchase comes back in one
     * reply with no continuation token.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String json : owned.values()) {
            skus.add(productOf(json));
            data.add(json);
            signatures.add(sign(json));
        }
        Bundle reply = new Bundle();
        reply.putInt(RESPONSE_CODE, 0);
        reply.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, skus);
        reply.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        reply.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return reply;
    }

    /** 0 when the purchase was owned and is used up now, 8 (not owned) otherwise. */
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private static String productOf(String json) {
        try {
            return new JSONObject(json).getString("productId");
        } catch (JSONException e) {
            return null;
        }
    }

    private String sign(String json) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return android.util.Base64.encodeToString(mac.doFinal(json.getBytes(Charset.forName("UTF-8"))),
                    android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
