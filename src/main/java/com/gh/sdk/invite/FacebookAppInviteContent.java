/*
 * Four-string bean, each field with a getter/setter pair and null until set. Nothing here
 * validates the URLs or checks that the promotion fields are filled together.
 */
package com.gh.sdk.invite;

/**
 * What a Facebook App Invite shows: the app link, a preview image and an optional promotion.
 */
public class FacebookAppInviteContent {
	private String appLinkUrl;
	private String previewImageUrl;
	/**
	 * promotionDetailsMsg and promotionDetailsCode together make up the optional promotion; both
	 * read null when no promotion was set.
	 */
	private String promotionDetailsMsg;
	private String promotionDetailsCode;

	public String getAppLinkUrl() {
		return appLinkUrl;
	}

	public void setAppLinkUrl(String appLinkUrl) {
		this.appLinkUrl = appLinkUrl;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}

	public String getPromotionDetailsMsg() {
		return promotionDetailsMsg;
	}

	public void setPromotionDetailsMsg(String promotionDetailsMsg) {
		this.promotionDetailsMsg = promotionDetailsMsg;
	}

	public String getPromotionDetailsCode() {
		return promotionDetailsCode;
	}

	public void setPromotionDetailsCode(String promotionDetailsCode) {
		this.promotionDetailsCode = promotionDetailsCode;
	}
}
