/*
 * Persists invite cache entries as one JSON object string in a private SharedPreferences file,
 * mapping each entry's event key to its CacheBean. Readers get a freshly parsed map on every call.
 * Writers read that map, put one entry and write the whole object back, so two entries with the
 * same event key leave only the later one.
 */
package com.gh.sdk.afinvite;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gh.sdk.afinvite.dto.CacheBean;

import java.util.HashMap;

public class GDAFActiveInviteSharedPreferences {
    private static final String GD_APPSFLYER_SP = "gd_appsflyer_sp";

    private static final String ACTIVE_INVITE_CACHE_MAP = "active_invite_cache_map";

    private SharedPreferences mSharedPreferences;

    public GDAFActiveInviteSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(GD_APPSFLYER_SP, Context.MODE_PRIVATE);
    }


    /**
     * Starts from "{}" when nothing is stored; if parsing still yields null, an empty map is
     * written back so later reads find a valid object.
     */
    public HashMap<String, CacheBean> getCacheMap() {
        HashMap<String, CacheBean> hashMap = null;
        String maps = mSharedPreferences.getString(ACTIVE_INVITE_CACHE_MAP, "{}");
        hashMap = JSON.parseObject(maps, new TypeReference<HashMap<String, CacheBean>>() {
        });
        if (hashMap == null) {
            hashMap = new HashMap<>();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(ACTIVE_INVITE_CACHE_MAP, JSON.toJSONString(hashMap));
            editor.apply();
        }
        return hashMap;
    }

    public void saveCacheBeanToMap(CacheBean cacheBean) {
        HashMap<String, CacheBean> cacheBeanHashMap = getCacheMap();
        cacheBeanHashMap.put(cacheBean.mEventKey, cacheBean);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(ACTIVE_INVITE_CACHE_MAP, JSON.toJSONString(cacheBeanHashMap));
        editor.apply();
    }
}
