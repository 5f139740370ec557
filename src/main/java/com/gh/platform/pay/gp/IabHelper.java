/*
 * Wraps Google Play in-app billing version 3 for in-app items: setup binds the BillingService and
 * checks support, then inventory queries, purchases and consumption all go through that service.
 * startSetup must succeed before anything else, since checkSetupDone throws until mSetupDone is
 * true. At most one asynchronous operation runs at a time, guarded by flagStartAsync and
 * flagEndAsync, and the flag is cleared before a listener is called so the listener can start the
 * next operation. Inventory and consume work runs on a new thread and results are posted to the
 * main thread, except the multi-consume listener and a refused purchase, which are called on the
 * current thread.
 */
package com.gh.platform.pay.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gh.sdk.util.GHLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): setup, inventory queries, purchases and
 * consumption. Long operations run on a worker thread; every listener is called on the main
 * thread, except the multi-consume listener, called on the worker. One asynchronous operation at
 * a time.
 */
public class IabHelper {
    /**
     * Service response codes this class tests for; zero or more, so getResponseDesc finds their
     * text in RESPONSE_DESC.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Codes the helper makes itself; being negative sends getResponseDesc to HELPER_DESC, where
     * -1007, used in consume, is the missing-token entry.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Item type passed to every service call that takes a type, and to each Purchase built here.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Splitting on the slash leaves entries of the form code:text, which getResponseDesc matches
     * by their code-and-colon prefix.
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static final String[] HELPER_DESC = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt").split("/");

    /**
     * The application context when there is one, so a helper referenced from worker threads does
     * not hold the Activity passed in.
     */
    private final Context mContext;
    /**
     * Main-looper handler; the setup, inventory, single-consume and purchase results are posted
     * through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before setup, after dispose, or when bind returned null; worker code copies it to a
     * local before use.
     */
    private BillingService mService;
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Changed only under the object's lock in flagStartAsync and flagEndAsync; mAsyncOperation
     * names the running operation for the busy error text.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * Set when a purchase starts; handleActivityResult matches against it and mPurchaseListener,
     * and clears the listener so each purchase reports once.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Binds to the billing service and checks that it sells in-app items to this app. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second setup after success throws; after a failed setup mSetupDone stays false, so
        // setup may be tried again.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // Binding and the support check run on the calling thread; only the listener call is
        // posted. 3 is the billing API version given to every service call in this class.
        mService = BillingService.bind(mContext);
        // A null service is reported as BILLING_UNAVAILABLE (3) without asking anything, so the
        // listener still gets a result.
        int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                : mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        final IabResult result;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            mSetupDone = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } else {
            result = new IabResult(response, "Error checking for billing v3 support.");
        }
        if (listener != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onIabSetupFinished(result);
                }
            });
        }
    }

    /**
     * After this, checkSetupDone throws for new work, a pending purchase listener is dropped, and
     * running workers skip their listeners because they test mDisposed.
     */
    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean getAsyncInProgress() {
        return mAsyncInProgress;
    }

    /**
     * Asks Play to sell the SKU. The purchase screen's outcome comes back through
     * handleActivityResult with the request code given here.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Setup is checked before the async flag is taken, so a helper that is not set up throws
        // without leaving the flag set.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        int response = buy.getInt(BillingService.RESPONSE_CODE);
        // On refusal the flag is cleared and the listener called at once on this thread with a
        // null purchase; for example response 7 gives IabResult(7, ...), the item-already-owned
        // code.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            }
            return;
        }
        // Saved so handleActivityResult accepts only this request code and reaches this listener;
        // the async flag stays set until that method runs.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        final int code = requestCode;
        // The result code and data come from the same reply bundle and go to handleActivityResult
        // on the main thread, so the outcome takes the same path as a screen result would.
        final int resultCode = buy.getInt(BillingService.BUY_RESULT_CODE);
        final Intent data = buy.getParcelable(BillingService.BUY_RESULT_DATA);
        mHandler.post(new Runnable() {
            public void run() {
                handleActivityResult(code, resultCode, data);
            }
        });
    }

    /** Handles the purchase screen's result; false when the request code is not a purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, or a repeat call after the listener was already taken, returns false and
        // leaves the async flag untouched.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The listener is taken and the flag cleared before it is called, so the callback may
        // start a consume without hitting the busy check.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing response extra counts as OK, so resultCode alone then picks the branch below.
        int responseCode = data.getIntExtra(BillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(BillingService.INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE);
        // Success needs the screen's RESULT_OK, a zero response code, and both purchase data and
        // signature; either string missing gives UNKNOWN_ERROR (-1008).
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Screen OK but a non-zero service code: that code is passed on unchanged, so a
            // service code of 1 arrives as 1, not as -1005.
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Only a screen-level cancel becomes IABHELPER_USER_CANCELLED; any other screen result
            // code falls through to -1006.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Queries owned items together with their SKU details, and asks for no extra SKUs.
        queryInventoryAsync(true, null, listener);
    }

    /** Owned purchases, and the details of their SKUs and of moreSkus when querySkuDetails. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // Setup and busy checks throw on the caller's thread before any worker starts.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    // On failure inv stays null, so the listener gets the exception's result with
                    // a null inventory.
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.result;
                }
                // Cleared before posting so the listener can start the next operation, such as
                // consuming an owned purchase.
                flagEndAsync();
                final IabResult result1 = result;
                final Inventory inv1 = inv;
                // A disposed helper drops the result without a call; the flag has still been
                // cleared above.
                if (!mDisposed && listener != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onQueryInventoryFinished(result1, inv1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Wraps the purchase in a one-element list so the shared worker can report results.get(0) to
     * the single listener.
     */
    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases, listener, null);
    }

    /**
     * One result per purchase, in list order; for an empty list the listener gets two empty lists.
     */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * For example -1005 searches HELPER_DESC and returns -1005:User cancelled, while 9 finds no
     * entry in RESPONSE_DESC and returns 9:Unknown. The colon in the prefix keeps a short code
     * from matching a longer one.
     */
    public static String getResponseDesc(int code) {
        for (String desc : code < 0 ? HELPER_DESC : RESPONSE_DESC) {
            if (desc.startsWith(code + ":")) {
                return code + ":" + desc.substring(desc.indexOf(':') + 1);
            }
        }
        return code + ":Unknown";
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkSetupDone("queryInventory");
        // Local copy so a concurrent dispose cannot null the field between the service calls
        // below.
        BillingService service = mService;
        if (service == null) {
            throw new IabException(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service disconnected."));
        }
        Inventory inv = new Inventory();
        Bundle owned = service.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt(BillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(new IabResult(response, "Error refreshing inventory (querying owned items)."));
        }
        // Data and signature lists are parallel and read by the same index; a null data list adds
        // no purchases.
        ArrayList<String> data = owned.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(BillingService.INAPP_DATA_SIGNATURE_LIST);
        for (int i = 0; data != null && i < data.size(); i++) {
            try {
                inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                // One unparsable purchase fails the whole query rather than skipping that entry.
                throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase JSON."));
            }
        }
        if (querySkuDetails) {
            // Owned SKUs first, then each extra SKU not yet listed: owned [a] with moreSkus [a, b]
            // queries [a, b].
            ArrayList<String> skus = new ArrayList<String>(inv.getAllOwnedSkus());
            if (moreSkus != null) {
                for (String sku : moreSkus) {
                    if (!skus.contains(sku)) {
                        skus.add(sku);
                    }
                }
            }
            // With nothing to look up, the details call is skipped and the inventory holds
            // purchases only.
            if (skus.size() > 0) {
                Bundle query = new Bundle();
                query.putStringArrayList(BillingService.ITEM_ID_LIST, skus);
                Bundle details = service.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                response = details.getInt(BillingService.RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(new IabResult(response, "Error refreshing inventory (querying prices of items)."));
                }
                for (String json : details.getStringArrayList(BillingService.DETAILS_LIST)) {
                    try {
                        // Each details entry is keyed by its productId field, so an entry lacking
                        // it fails the whole query as a parse error.
                        inv.addSkuDetails(new org.json.JSONObject(json).getString("productId"), json);
                    } catch (JSONException e) {
                        throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing SKU details."));
                    }
                }
            }
        }
        return inv;
    }

    private void consume(Purchase purchase) throws IabException {
        checkSetupDone("consume");
        String token = purchase.getToken();
        // A null or empty token fails this purchase with -1007, the missing-token code, before the
        // service is called.
        if (token == null || token.length() == 0) {
            throw new IabException(new IabResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.getSku()));
        }
        BillingService service = mService;
        // A disconnected service is reported as REMOTE_EXCEPTION (-1001) for this purchase.
        int response = service == null ? IABHELPER_REMOTE_EXCEPTION : service.consumePurchase(3, mContext.getPackageName(), token);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(new IabResult(response, "Error consuming sku " + purchase.getSku()));
        }
    }

    private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
            final OnConsumeMultiFinishedListener multiListener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                // An IabException adds that purchase's error result and the loop goes on, keeping
                // results index-aligned with purchases.
                for (Purchase purchase : purchases) {
                    try {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    } catch (IabException ex) {
                        results.add(ex.result);
                    }
                }
                // Cleared before either listener runs so it may start another operation.
                flagEndAsync();
                if (!mDisposed && singleListener != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Index 0 is enough because only the one-purchase consumeAsync passes
                            // a single listener.
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        }
                    });
                }
                if (!mDisposed && multiListener != null) {
                    // on this worker: the listener hands each purchase on and waits for it to be
                    // handled on the main thread before the next
                    multiListener.onConsumeMultiFinished(purchases, results);
                }
            }
        }).start();
    }

    /**
     * Throws for each public operation until setup succeeds and again after dispose; the message
     * is logged first.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            GHLog.log("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized with flagEndAsync because workers end operations off the caller's thread; a
     * second start throws naming both, e.g. consume while refresh inventory runs.
     */
    private synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation("
                    + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Carries an IabResult out of the worker-side helpers; callers read ex.result rather than the
     * message.
     */
    private static class IabException extends Exception {
        final IabResult result;

        IabException(IabResult result) {
            super(result.getMessage());
            this.result = result;
        }
    }
}
