package com.gh.sdk.action;

import android.content.Context;

import com.gh.sdk.dto.GHData;

/**
 * Sends error reports (GHBaseAction.sendHttpError) for failures that have no action of their own,
 * such as loading the plugin.
 */
public class ErrorAction extends GHBaseAction {

	public ErrorAction(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(int type, GHData data, String resultContent) {
	}

	@Override
	public void onError(int requestType, GHData data, String errorContent) {
	}
}
