package com.gh.sdk.listener;

/**
 * The promotion code of a deferred Facebook app link.
 */
public interface FacebookGetPromotionDetailsCodeListener {
	void onResult(String code);
}
