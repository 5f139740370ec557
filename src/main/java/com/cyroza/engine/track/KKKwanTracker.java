/*
 * Reads a platform channel id from the app's manifest meta-data and, if one is found, picks the
 * matching app id from the supplied map and passes it to the PTController singleton. The
 * constructor depends on PTController already holding a context. Event tracking does nothing.
 */
package com.cyroza.engine.track;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.TrackManager;

import java.util.Map;

public class KKKwanTracker implements Tracker {

    /**
     * Map keys are matched as "platform_channel_id_" plus the channel id, so id 7 selects key
     * "platform_channel_id_7".
     */
    public KKKwanTracker(Map<String, String> appIds) {

        String platformChannelId = getKKKwanPlatformChannelIdFromManifest();
        // An empty string means the manifest read failed, and "-1" means neither meta-data key was
        // present.
        if ("".equals(platformChannelId) || "-1".equals(platformChannelId) || appIds == null) {
            return;
        }

        for (Map.Entry<String, String> entry : appIds.entrySet()) {
            if (("platform_channel_id_" + platformChannelId).equals(entry.getKey())) {
                PTController.getInstance().setAppId(entry.getValue());
            }
        }
    }

    /**
     * Events are accepted but ignored.
     */
    @Override
    public void trackEvent(TrackManager.TrackEvent eventId) {

    }



    //优先读取 GOWAN_Platform_ChanleId，为 -1 时改读 3KWAN_Platform_ChanleId；出错时返回空串
    private String getKKKwanPlatformChannelIdFromManifest(){
        int platformChannelId = -1;
        try {
            ApplicationInfo appInfo = PTController.getInstance().getContext().getPackageManager()
                    .getApplicationInfo(PTController.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // If the app has no meta-data, the bundle is null and the exception goes to the
            // generic catch, which returns "".
            platformChannelId = bundle.getInt("GOWAN_Platform_ChanleId", -1);
            if (platformChannelId == -1) {
                platformChannelId = bundle.getInt("3KWAN_Platform_ChanleId", -1);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
        // A value of 12 becomes "12".
        return String.valueOf(platformChannelId);
    }
}
