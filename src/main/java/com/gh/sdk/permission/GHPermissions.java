/*
 * Asks for Android runtime permissions and reports the outcome through one static callback, as one
 * of four result codes. requestPermissions stores the callback and filters out permissions already
 * granted. It then shows a custom explanation first (only for request code 101, and only until the
 * user has once tapped through it) or goes straight to the system dialog. The activity must route
 * its permission result into handlerPermissionResult, which reports success or, on any denial,
 * shows a dialog offering either the settings screen or a retry. Because the callback is static, a
 * newer request replaces the listener of an earlier one.
 */
package com.gh.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gh.sdk.dialog.GHPermissionTips;
import com.gh.sdk.sp.GHPermissionSharedPreferences;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHPermissions {

    private static final String PACKAGE_URL_SCHEME = "package:";
    public static final int PERMISSION_SUCCESS = 0;//权限允许
    public static final int PERMISSION_FAIL = -1;//权限拒绝
    public static final int PERMISSION_SETTING = -2;//权限设置界面
    public static final int PERMISSION_SKIP = -3;//跳过权限
    /**
     * This field is shared by every request, and each requestPermissions call overwrites it before
     * any check, even a call with a null array.
     */
    public static GHPermissionCallback mGHPermissionCallback;//回调

    public static void requestPermissions(final Activity activity, final int requestCode, String permission, GHPermissionCallback callback) {
        requestPermissions(activity, requestCode, new String[]{permission}, callback);
    }

    public static void requestPermissions(final Activity activity, final int requestCode, List<String> permissions, GHPermissionCallback callback) {
        // The list form copies the list into an array, so a null list throws here, while a null
        // array just returns.
        requestPermissions(activity, requestCode, permissions.toArray(new String[permissions.size()]), callback);
    }

    public static void requestPermissions(final Activity activity, final int requestCode, final String[] permissions, final GHPermissionCallback mGHPermissionCallback) {
        GHPermissions.mGHPermissionCallback = mGHPermissionCallback;//赋值权限监听
        if (permissions == null) {
            return;
        }
        // Android 6.0 以下，通过
        if (activity.getApplicationInfo().targetSdkVersion < 23) {
            onHandlerCallback(requestCode, PERMISSION_SUCCESS);
            return;
        }

        List<String> needPermissions = new ArrayList<>();
        List<String> tips = new ArrayList<>();

        // needPermissions collects every permission not yet granted. tips holds only those for
        // which the system offers no rationale, which means first-time requests or permissions
        // marked never ask again.
        for (String permission : permissions) {
            if (addPermission(activity, needPermissions, permission)) {
                tips.add(permission);
            }
        }

        if (tips.size() > 0) {
            // Code 101 is the only one that gets the custom tips dialog, and only until tapping
            // next sets the saved flag. Skipping leaves the flag unset, so the dialog shows again
            // on the next request.
            if (requestCode == 101) {
                //弹出自定义弹窗
                GHPermissionSharedPreferences psp = new GHPermissionSharedPreferences(activity);
                if (!psp.isShowPermissonTips()) {
                    GHPermissionTips mGHPermissionTips = new GHPermissionTips(activity);
                    mGHPermissionTips.setText(tips)
                            .setOnClickListener(new GHPermissionTips.onClickListener() {
                                @Override
                                public void onNext() {
                                    psp.setShowPermissonTips(true);
                                    ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
                                }

                                @Override
                                public void onSkipPermissions() {
                                    onHandlerCallback(requestCode, PERMISSION_SKIP);
                                }
                            })
                            .show();
                }else {
                    //直接弹出系统权限申请弹窗
                    ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
                }
            }else {
                //直接弹出系统权限申请弹窗
                ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
            }
        } else {
            // This branch is reached when every permission not yet granted still has a rationale
            // pending, so the system dialog is shown directly.
            if (needPermissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
            } else {
                // 全部已授权, 通知监听者
                onHandlerCallback(requestCode, PERMISSION_SUCCESS);
            }
        }
    }

    private static boolean addPermission(final Activity activity, List<String> needPermissions, String permission) {

        // Returns true only for a permission that is not granted and has no rationale to show;
        // granted permissions are neither collected nor added to the tips.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(permission);

            return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }

    private static void onHandlerCallback(int requestCode, int result) {

        if (mGHPermissionCallback != null) {
            mGHPermissionCallback.onPermissionCallback(requestCode, result);
        }
    }

    /**
     * 启动应用的设置
     */
    private static void startAppSettings(Activity activity) {
        // The data is "package:" plus this app's own package name, which opens this app's details
        // page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * This must be called from the activity's onRequestPermissionsResult with the arrays it
     * received; grantResults[i] belongs to permissions[i].
     */
    public static void handlerPermissionResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {

        List<String> retryPermissions = new ArrayList<>();
        List<String> tips = new ArrayList<>();
        Map<String, Boolean> tipsMap = new HashMap<>();

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                String permission = permissions[i];
                // This is checked after the denial: false means the system will no longer prompt
                // for this permission, and true means a retry can still show the system dialog.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                tipsMap.put(permission, showRationale);
                tips.add(permission);

                if (showRationale) {
                    retryPermissions.add(permission);
                }
            }
        }

        // Empty result arrays, as when the request was interrupted, also count as success here.
        if (tipsMap.size() == 0) {
            // 全部已授权, 通知监听者
            onHandlerCallback(requestCode, PERMISSION_SUCCESS);
            return;
        }


        // Any permission that can no longer be prompted takes priority: only the settings dialog
        // is shown, and the retry dialog below is skipped.
        for (Map.Entry<String, Boolean> entry : tipsMap.entrySet()) {
            if (!entry.getValue()) {

                new GHTip(activity)
                        .setTitle(ResLoader.getString(activity, "gh_permission_title"))
                        .setMessage(ResLoader.getString(activity, "gh_permission_msg"))
                        .setOnDoubleListener(ResLoader.getString(activity, "gh_permission_cancel"), ResLoader.getString(activity, "gh_permission_setting"), new GHTip.DoubleListener() {

                            @Override
                            public void onPositive() {
                                // The settings screen opens first, then the callback gets
                                // PERMISSION_SETTING and the activity finishes, so whatever the
                                // user changes in settings is never reported here.
                                startAppSettings(activity);
                                onHandlerCallback(requestCode, PERMISSION_SETTING);
                                activity.finish();
                            }

                            @Override
                            public void onNegative() {
                                onHandlerCallback(requestCode, PERMISSION_FAIL);
                                activity.finish();
                            }
                        }).show();

                return;
            }
        }
        new GHTip(activity)
                .setTitle(ResLoader.getString(activity, "gh_permission_title"))
                .setMessage(ResLoader.getString(activity, "gh_permission_msg"))
                .setOnDoubleListener(ResLoader.getString(activity, "gh_permission_cancel"), ResLoader.getString(activity, "gh_permission_retry"), new GHTip.DoubleListener() {

                    @Override
                    public void onPositive() {
                        // Every permission retried here was just seen with a rationale pending, so
                        // addPermission leaves tips empty and the retry goes straight to the
                        // system dialog, even for code 101.
                        requestPermissions(activity, requestCode, retryPermissions.toArray(new String[retryPermissions.size()]), mGHPermissionCallback);
                    }

                    @Override
                    public void onNegative() {
                        // Both cancel buttons report PERMISSION_FAIL and then finish the activity.
                        onHandlerCallback(requestCode, PERMISSION_FAIL);
                        activity.finish();
                    }
                }).show();
    }
}
