package com.hy.sdk;

import android.app.Activity;
import android.content.Context;

import com.gh.sdk.util.GHLog;

/**
 * Purchase recovery for the ONE store build (platform "OneStore"). This app carries no ONE store
 * billing client, so there are never owned ONE store purchases to replay.
 */
public class OneStoreSDK {
	private Context context;

	public OneStoreSDK(Context context) {
		this.context = context;
	}

	public void checkPurchase(Activity activity) {
		GHLog.log("OneStore checkPurchase: no ONE store billing client, nothing to replay");
	}
}
