/*
 * Handles Firebase Cloud Messaging events for the app: token refreshes and incoming messages. A
 * new token is registered with AppsFlyer and Adjust for uninstall tracking, sent on through GHUtil
 * and stored in FirebaseTokenSharedPreferences. Messages tagged with PUSH_TAG are shown as a local
 * notification that opens the app's launcher activity, while other messages are rebroadcast inside
 * the app's own package for the game to handle. sendNotification gathers the icon, title, sound
 * and tap intent, then hands them to one of two builders depending on whether the device runs
 * Android 8.0 or later.
 */
package com.gh.sdk.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.gh.sdk.util.ADJustUtil;
import com.gh.sdk.util.GHUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HYFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag value marking a message as a backend push to display as a notification; it is compared
     * ignoring case, both in the data payload and in the notification's tag.
     */
    public static final String PUSH_TAG = "backend";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // A null token is only logged; nothing is registered or stored.
        if (token != null) {
            System.out.println("onTokenRefreshToken:" + token);
            //设备注册卸载功能
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
            GHUtil.sendFirebaseIdToken(getApplicationContext(), token);
            new FirebaseTokenSharedPreferences(getApplicationContext()).setFirebaseToken(token);
            ADJustUtil.getInstance().setUninstallPushToken(getApplicationContext(), token);
        } else {
            System.out.println("FirebaseInstanceId is null");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("-----onMessageReceived-----");
        // Data messages are checked first: a tag key equal to PUSH_TAG yields a notification built
        // from the title and body keys, and anything else goes to the game.
        if (remoteMessage.getData().size() > 0) {
            System.out.println("-----getData-----");
            JSONObject data = new JSONObject(remoteMessage.getData());
            // getString throws if title or body is absent; the catch then drops the message
            // without a notification.
            try {
                if (data.has("tag") && data.getString("tag").equalsIgnoreCase(PUSH_TAG)) {
                    String title = data.getString("title");
                    String body = data.getString("body");
                    sendNotification("" + title, "" + body);
                } else {
                    sendGameMessage(remoteMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The notification part is checked on its own, after the data block, because one message
        // can carry both.
        if (remoteMessage.getNotification() != null) {
            System.out.println("-----getNotification-----");
            if (remoteMessage.getNotification().getTag() != null && remoteMessage.getNotification().getTag().equalsIgnoreCase(PUSH_TAG)) {
                sendNotification("" + remoteMessage.getNotification().getTitle(), "" + remoteMessage.getNotification().getBody());
            } else if (remoteMessage.getData().size() == 0) {
                // 有data时已在上面处理过，不再重复发送给游戏
                sendGameMessage(remoteMessage);
            }
        }
    }

    /**
     * 发送给游戏接受
     */
    public void sendGameMessage(RemoteMessage remoteMessage) {
        // setPackage keeps the broadcast inside this app; the RemoteMessage itself, a Parcelable,
        // travels under the remoteMessage extra, and receivers listen for this action.
        Intent intent = new Intent();
        intent.setAction("com.hy.firebase.message.action");
        intent.setPackage(getPackageName());
        intent.putExtra("remoteMessage", remoteMessage);
        sendBroadcast(intent);
    }

    public void sendNotification(String title, String body) {
        // Queries MAIN/LAUNCHER activities within this package to find the app's entry screen,
        // which a tap on the notification opens.
        Intent contentIntent = new Intent(Intent.ACTION_MAIN, null);
        contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        contentIntent.setPackage(getPackageName());

        PackageManager pm = getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(contentIntent, 0);
        Iterator<ResolveInfo> iterator = appList.iterator();
        PendingIntent pendingIntent = null;
        // Only the first resolved activity is used.
        ResolveInfo ri = iterator.next();
        if (ri != null) {
            String launchName = ri.activityInfo.name;
            Intent intent = new Intent();
            intent.setClassName(getApplicationContext(), launchName);
            // SINGLE_TOP reuses the activity if it is already on top; NEW_TASK is required because
            // the start comes from a service context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // Looks up a drawable named push_small_icon in the app's resources; getIdentifier returns
        // 0 when no such drawable exists.
        int icon = getResources().getIdentifier("push_small_icon", "drawable", getPackageName());
        Bitmap largeBitmap = null;
        try {
            // The large icon is the app's launcher icon; if it is not a BitmapDrawable the cast
            // throws, and the catch leaves largeBitmap null.
            largeBitmap = ((BitmapDrawable)getPackageManager().getApplicationInfo(getPackageName(), 0).loadIcon(getPackageManager())).getBitmap();
        }catch (Exception e){
            e.printStackTrace();
        }

        String channelName = null;
        // A null or empty title falls back to the app's label, so the notification always has a
        // heading.
        if (title == null || title.equals("")) {
            channelName = getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString();
        } else {
            channelName = title;
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Notification channels exist only from Android 8.0 (API 26), so the channel-creating path
        // is taken only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerHigher(channelName, body,  icon, largeBitmap, defaultSoundUri, pendingIntent);
        } else {
            notificationManagerLower(channelName, body, icon, largeBitmap, defaultSoundUri, pendingIntent);
        }
    }

    /**
     * 8.0以下通知 Firebase通知栏通知(弹窗通知)
     */
    public void notificationManagerLower(String channelName, String body, int icon, Bitmap largeBitmap, Uri defaultSoundUri, PendingIntent pendingIntent) {
        System.out.println("-----notificationManagerLower----");
        // The channel id is ignored below 8.0; this builder also sets the round large icon, the
        // default sound and auto-cancel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getPackageName())
                .setContentTitle(channelName)//消息的标题
                .setSmallIcon(icon)//消息的图标
                .setLargeIcon(GHUtil.toRoundBitmap(largeBitmap))
                .setContentText(body)//消息的内容
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id posts each notification separately instead of replacing the previous one.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }

    /**
     * 8.0以上通知 Firebase通知栏通知(弹窗通知)
     */
    public void notificationManagerHigher(String channelName, String body, int icon, Bitmap largeBitmap, Uri defaultSoundUri, PendingIntent pendingIntent) {
        System.out.println("----notificationManagerHigher-----");
        // The package name is the channel id; creating a channel whose id already exists only
        // updates it, so doing this on every message does not add channels.
        String channelId = getPackageName();
        NotificationChannel channel = new NotificationChannel(channelId, "HY", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("HY NOTIFY");
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        // On this path the builder sets no sound; what plays follows the channel's default
        // importance.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(icon)
                .setContentTitle(channelName)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }

    /**
     * Returns true only when a running process with foreground importance has a name equal to the
     * argument, so callers must pass a process name; an empty process list gives false.
     */
    public boolean isTopActivity(String activityName) {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            System.out.println(" __process.processName:" + process.processName);
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(activityName)) {
                return true;
            }
        }
        return false;
    }

}
