package com.gh.platform.test;

import android.view.View;

import com.gh.sdk.dto.GHData;
import com.gh.platform.view.GHBaseActivity;

/**
 * Loading screen opened by TestActivity's loading button: shows its layout
 * (gh_test_loading_activity_layout, a spinner) until back is pressed.
 */
public class GhTestLoadingActivity extends GHBaseActivity {

    @Override
    public void init() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void requestSuccess(GHData result) {
    }

    @Override
    public void requestFail(GHData result) {
    }
}
