/*
 * Reads title, description, image URL and link URL from PROXY_INTENT_DATA and passes them to
 * GHFacebookShare, whose listener returns its result code as callback 9. Fields are checked in
 * that order, and the first null one shows its toast and finishes without sharing.
 * onActivityResult forwards results to the share helper.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHData;
import com.gh.platform.share.GHFacebookShare;
import com.gh.sdk.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.share.ShareFacebookContent;

/**
 * 將傳入的內容分享到Facebook，結果以callback回傳。
 */
public class GhFacebookShareActivity extends GHBaseActivity {
    private GHFacebookShare facebookShare;

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GHData data) {

    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void init() {
        facebookShare = new GHFacebookShare(getActivity());
        // The code given by GHFacebookShare is sent as a string with callback code 9.
        facebookShare.setOnShareFacebookListener(new GHFacebookShare.GHShareFacebookListener() {

            @Override
            public void onShareFacebookSuccess(int code) {
                handlerCallback(9, code + "");
            }
        });

        Intent intent = getIntent();
        String result = intent.getStringExtra("PROXY_INTENT_DATA");

        ShareFacebookContent mData = JSON.parseObject(result, ShareFacebookContent.class);
        String title = mData.getTitle();
        String description = mData.getDescription();
        String imageURL = mData.getImageURL();
        String url = mData.getLinkUrl();

        // An empty string passes these checks; only null stops the share.
        if (title == null) {
            GHToast.showFastToast(getActivity(), "gh_share_title");
            getActivity().finish();
            return;
        }
        if (description == null) {
            GHToast.showFastToast(getActivity(), "gh_share_description");
            getActivity().finish();
            return;
        }
        if (imageURL == null) {
            GHToast.showFastToast(getActivity(), "gh_share_image");
            getActivity().finish();
            return;
        }
        if (url == null) {
            GHToast.showFastToast(getActivity(), "gh_share_link");
            getActivity().finish();
            return;
        }

        facebookShare.shareFb(title, description, imageURL, url);


	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips the forward when init has not yet created the share helper.
        if (facebookShare != null) {
            facebookShare.onActivityResult(requestCode, resultCode, data);
        }
    }

}
