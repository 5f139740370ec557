package com.gh.platform.billingv3.service;

import android.content.Context;

import com.gh.platform.util.CheckPurchaseHelper;

/**
 * Rewards that come as owned Google Play purchases (HYSDK.handlerGoogleRegister: "register", the
 * pre-registration reward): the purchase check consumes and delivers them, as handlerReward runs it.
 */
public class AwardServices {

	public static void getAward(Context context, String type) {
		new CheckPurchaseHelper(context, true);
	}
}
