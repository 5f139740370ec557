/*
 * getInstance hands out one shared checker. setOnClickListener must store the context and callback
 * before checker() runs, because missingPermissions and both reports use them. Each checker() call
 * produces one report: at once when nothing is missing, otherwise after the recheck delay.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission gate: checker() asks for every dangerous permission the manifest requests
 * that is not yet granted. When all are granted it reports onSuccessed; otherwise it asks the
 * user and looks again a second later, reporting onFailed while any is still missing.
 */
public class PermissionsChecker {
    private static final int REQUEST_CODE = 0x5244;
    private static final long RECHECK_MILLIS = 1000;
    private static PermissionsChecker sInstance;
    private Context mContext;
    private PermissionsCheckerCallback mCallback;
    /**
     * Bound to the main looper, so the delayed recheck and its callback run on the UI thread
     * whichever thread called checker().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface PermissionsCheckerCallback {
        void onFailed();

        void onSuccessed();
    }

    public static synchronized PermissionsChecker getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsChecker();
        }
        return sInstance;
    }

    public void setOnClickListener(Context context, PermissionsCheckerCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void checker() {
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            mCallback.onSuccessed();
            return;
        }
        // Only an Activity on API 23 or later can ask the user; otherwise no dialog appears, but
        // the recheck is still scheduled.
        if (mContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) mContext).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        // The recheck runs after one second whether or not the user has answered the dialog, so a
        // slow answer is reported as onFailed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (missingPermissions().isEmpty()) {
                    mCallback.onSuccessed();
                } else {
                    mCallback.onFailed();
                }
            }
        }, RECHECK_MILLIS);
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<String>();
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A manifest that requests no permissions leaves this array null, which counts as
            // nothing missing.
            if (info.requestedPermissions == null) {
                return missing;
            }
            for (String permission : info.requestedPermissions) {
                boolean dangerous;
                try {
                    // Only the base protection level is compared, so flag bits don't hide a
                    // dangerous permission. A name the system doesn't know counts as not
                    // dangerous.
                    dangerous = (pm.getPermissionInfo(permission, 0).protectionLevel
                            & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
                } catch (PackageManager.NameNotFoundException e) {
                    dangerous = false;
                }
                if (dangerous && mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The list is still empty here, so checker goes on to report onSuccessed.
            PTLog.tag("PERMISSION").e("package not found", e);
        }
        return missing;
    }
}
