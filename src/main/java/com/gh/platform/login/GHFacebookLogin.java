package com.gh.platform.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook 登录: signs in with Facebook and hands the Facebook user id to the listener. A cancelled
 * or failed sign-in calls nothing, so the caller stays logged out.
 */
public class GHFacebookLogin {

	private Activity activity;
	private CallbackManager callbackManager;
	private LoginFacebookLitener litener;

	public interface LoginFacebookLitener {
		void onFacebook(String facebookId);
	}

	public GHFacebookLogin(Activity activity) {
		this.activity = activity;
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		this.callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				if (litener != null) {
					litener.onFacebook(result.getAccessToken().getUserId());
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
				LoginManager.getInstance().logOut();
			}
		});
	}

	/**
	 * A user still signed in to Facebook is passed on at once; otherwise the sign-in screen opens.
	 */
	public void loginFacebbok(LoginFacebookLitener litener) {
		this.litener = litener;
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			litener.onFacebook(token.getUserId());
			return;
		}
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
