/*
 * Picks the title and the page from the loadUrl extra and the app language, then loads that page
 * into a WebView. The back button walks the WebView's history before it closes the screen.
 */
package com.gh.platform.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gh.platform.app.GHAppInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.ResLoader;

/**
 * Shows a web page of the GH site: extra "loadUrl" = GHConfig.GH_FROM_WEB_CLAUSE for the service
 * terms, any other value (default privacy) for the privacy policy; Chinese pages for Chinese.
 */
public class GhProtocolActivity extends GHBaseActivity {

	private Button gh_header_back;
	private TextView gh_header_title;
	private WebView gh_webview;

	@Override
	public void init() {
		int from = getIntent().getIntExtra("loadUrl", GHConfig.GH_FROM_WEB_PRIVACY);
		// Any language code that starts with zh, in any case, counts as Chinese; for example zh-TW
		// and ZH both pick the _TW page.
		boolean chinese = GHAppInfo.getInstance().getLanguage(getActivity()).toLowerCase().startsWith("zh");
		String url;
		if (from == GHConfig.GH_FROM_WEB_CLAUSE) {
			gh_header_title.setText(ResLoader.getString(getActivity(), "gh_service_terms_title"));
			url = chinese ? GHConfig.SERVICE_TERMS_TW : GHConfig.SERVICE_TERMS_EN;
		} else {
			gh_header_title.setText(ResLoader.getString(getActivity(), "gh_privacy_title"));
			url = chinese ? GHConfig.PRIVACY_TW : GHConfig.PRIVACY_EN;
		}
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		gh_webview.setWebViewClient(new WebViewClient());
		gh_webview.loadUrl(url);
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			// Back steps through the pages visited inside the WebView first, and closes the screen
			// only from the first page.
			if (gh_webview.canGoBack()) {
				gh_webview.goBack();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * This screen makes no requests, so both request callbacks are empty.
	 */
	@Override
	public void requestSuccess(GHData data) {
	}

	@Override
	public void requestFail(GHData data) {
	}
}
