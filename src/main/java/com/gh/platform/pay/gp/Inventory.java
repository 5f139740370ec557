package com.gh.platform.pay.gp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a billing query found: the details (JSON) of the SKUs Play knows and the purchases owned.
 */
public class Inventory {
    private final Map<String, String> mSkuMap = new HashMap<String, String>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** The SKU's details JSON, or null when Play does not know the SKU. */
    public String getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public List<Purchase> getAllPurchase() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    List<String> getAllOwnedSkus() {
        return new ArrayList<String>(mPurchaseMap.keySet());
    }

    void addSkuDetails(String sku, String detailsJson) {
        mSkuMap.put(sku, detailsJson);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
