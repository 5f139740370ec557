/*
 * Runs the two stages of invite processing in a background IntentService, driven by the entries
 * GDAFActiveInviteSharedPreferences holds. The callback stage reports every cached entry not yet
 * reported. The reward stage gathers entries already reported but not rewarded and claims them in
 * one request. The service registers itself as observer of each GDAppsFlyerAction it creates, and
 * update routes results to onHttpSuccess or onHttpError, which set the isCallback and isReward
 * flags in storage. An entry must therefore pass the callback stage before the reward stage picks
 * it up. Reward outcomes reach the game through GHUtil.sendCallbackData as "1" or "0".
 */
package com.gh.sdk.afinvite;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.afinvite.dto.ActiveInviteRewardBean;
import com.gh.sdk.afinvite.dto.CacheBean;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHUtil;
import com.hy.sdk.HYSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GHActiveInviteService extends IntentService implements Observer {
    private static final String TAG = "GDSDK_AppsFlyer";

    private static final String ACTION_CALLBACK = "com.gd.sdk.appsflyer.service.action.CALLBACK";
    private static final String ACTION_REWARD = "com.gd.sdk.appsflyer.service.action.REWARD";

    private static final String EXTRA_PARAM1 = "com.gd.sdk.appsflyer.service.extra.PARAM1";

    public GHActiveInviteService() {
        super("GDActiveInviteRewardService");
    }

    /**
     * Queues a callback pass; IntentService handles queued intents one at a time on its worker
     * thread.
     */
    public static void startActionCallBack(Context context) {
        Intent intent = new Intent(context, GHActiveInviteService.class);
        intent.setAction(ACTION_CALLBACK);
        context.startService(intent);
    }

    public static void startActionReward(Context context) {
        Intent intent = new Intent(context, GHActiveInviteService.class);
        intent.setAction(ACTION_REWARD);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and unknown actions are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CALLBACK.equals(action)) {
                handleActionCallBack();
            } else if (ACTION_REWARD.equals(action)) {
                handleActionReward();
            }
        }
    }

    private void handleActionCallBack() {
        GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
        HashMap<String, CacheBean> cacheBeanHashMap = sharedPreferences.getCacheMap();
        GDAppsFlyerAction appsFlyerAction = new GDAppsFlyerAction(this);
        // Registering is how request results reach update and hence onHttpSuccess.
        appsFlyerAction.addObserver(this);
        for (String key : cacheBeanHashMap.keySet()) {
            CacheBean cacheBean = cacheBeanHashMap.get(key);
            GHDebug.debug(this, "CallBack:cacheBean = {" + (cacheBean != null ? cacheBean.toString() : "null!") + "}");
            // Entries already marked isCallback are skipped, so repeating this action only resends
            // those the server has not yet confirmed.
            if (cacheBean != null && !cacheBean.isCallback) {
                appsFlyerAction.activeInviteCallBack(cacheBean.mCallbackBean);
            }
        }
    }

    private void handleActionReward() {
        GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
        HashMap<String, CacheBean> cacheBeanHashMap = sharedPreferences.getCacheMap();
        GDAppsFlyerAction appsFlyerAction = new GDAppsFlyerAction(this);
        appsFlyerAction.addObserver(this);
        StringBuilder activityIds = new StringBuilder();
        for (String key : cacheBeanHashMap.keySet()) {
            CacheBean cacheBean = cacheBeanHashMap.get(key);
            GHDebug.debug(this, "Reward:cacheBean = {" + (cacheBean != null ? cacheBean.toString() : "null!") + "}");
            // An entry qualifies only after its callback succeeded and before its reward is
            // confirmed.
            if (cacheBean != null && cacheBean.isCallback && !cacheBean.isReward) {
                if (cacheBean.mRewardBean == null) {
                    // A per-entry reward bean with the single activity id is built once and
                    // stored. saveCacheBeanToMap rereads the map from storage, so the map being
                    // iterated is not modified.
                    ActiveInviteRewardBean rewardBean = Util.buildRewardBean(cacheBean.mCallbackBean.activityid, this);
                    cacheBean.mRewardBean = rewardBean;
                    sharedPreferences.saveCacheBeanToMap(cacheBean);
                }
                activityIds.append(cacheBean.mCallbackBean.activityid).append(",");
            }
        }
        // No qualifying entry means nothing to claim, so the game is told "0" at once.
        if (activityIds.toString().equals("")) {
            //无奖励触发post msg
            GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_APPSFLYER_REWARD, "0");
        } else {
            // Drops the trailing comma: entries A and B give "A,B," and then "A,B", which is sent
            // as one reward bean.
            String activityIdsStr = activityIds.substring(0, activityIds.length() - 1);
            Log.d(TAG, "handleActionReward: activityIds= {" + activityIdsStr + "}");
            ActiveInviteRewardBean activeInviteRewardBean = Util.buildRewardBean(activityIdsStr, this);
            appsFlyerAction.activeInviteReward(activeInviteRewardBean);
        }

    }

    private void onHttpSuccess(int requestType, GHData data) {
        int code = data.getCode();
        if (requestType == 301) {
            // A failed callback leaves isCallback false, so the next callback pass retries the
            // entry.
            if (code == GHBaseAction.SUCCESS_CODE) {
                Map<String, Object> map = (Map<String, Object>) data.getData();
                String activityId = (String) map.get("activity_id");
                GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
                HashMap<String, CacheBean> cacheBeanHashMap = sharedPreferences.getCacheMap();
                for (String key : cacheBeanHashMap.keySet()) {
                    CacheBean cacheBean = cacheBeanHashMap.get(key);
                    // Matched on the callback bean's generated activity id, not on the map key.
                    if (cacheBean.mCallbackBean.activityid.equals(activityId)) {
                        cacheBean.isCallback = true;
                        sharedPreferences.saveCacheBeanToMap(cacheBean);
                    }
                }
            }
        } else if (requestType == 300) {
            if (code == GHBaseAction.SUCCESS_CODE) {
                Map<String, Object> map = (Map<String, Object>) data.getData();
                String activityId = (String) map.get("activity_id");
                // A success reply without activity_id is treated as no reward.
                if (activityId == null) {

                    //无奖励, 关闭loading(直接发回调数据"0")
                    GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_APPSFLYER_REWARD, "0");

                    return;
                }
                // Example: "A,B" splits into A and B, and each is matched against every cached
                // entry.
                String[] activityIds = activityId.split(",");
                GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
                HashMap<String, CacheBean> cacheBeanHashMap = sharedPreferences.getCacheMap();
                for (String ac : activityIds) {
                    for (String key : cacheBeanHashMap.keySet()) {
                        CacheBean cacheBean = cacheBeanHashMap.get(key);
                        if (cacheBean.mCallbackBean.activityid.equals(ac)) {
                            cacheBean.isReward = true;
                            sharedPreferences.saveCacheBeanToMap(cacheBean);
                        }
                    }
                }

                //領取獎勵成功,並且關閉loading(直接發回調數據"1")
                GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_APPSFLYER_REWARD, "1");

            } else { //領取獎勵失敗(直接發回調數據"0")
                GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_APPSFLYER_REWARD, "0");
            }
        }
    }

    private void onHttpError(int requestType, GHData data) {

        // Callback request errors are not reported to the game; only a failed reward claim sends
        // "0".
        if (requestType == 300) {
            //領取獎勵失敗(直接發回調數據"0")
            GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_APPSFLYER_REWARD, "0");
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // The notified object is expected to be the GHData of the finished request.
        GHData data = (GHData) o;
        if (data.isSuccess()) {
            onHttpSuccess(data.getRequestType(), data);
        } else {
            onHttpError(data.getRequestType(), data);
        }
    }
}
