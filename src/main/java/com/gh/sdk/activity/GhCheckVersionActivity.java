/*
 * Runs the game SDK's startup gate. It gets storage permission unless the device is flagged new or
 * the user skipped it before, seeds config preferences and analytics, and checks the bundled
 * plugin APK. It then asks the server for version info and routes to a store update, a plugin
 * download with an MD5 check, or a direct load of the plugin already on disk. Control runs
 * onCreate → onPermissionCallback → init → checkVersion → onHttpSuccess → goDowmloadSDK →
 * onDownload or loadPlugin → onLoadPlugin. The file ghmini.apk in the GHFile directory is the
 * state these steps share, and outcomes are reported through handlerSuccess or handlerError.
 */
package com.gh.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.action.ErrorAction;
import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.action.GHCheckVersionAction;
import com.gh.sdk.dialog.GHNoticeDialog;
import com.gh.sdk.dialog.GHRetryDialog;
import com.gh.sdk.dto.ADJustKey;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.dto.PluginLoaderInfo;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.http.GHDownload;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.permission.GHPermissionCallback;
import com.gh.sdk.permission.GHPermissions;
import com.gh.sdk.permission.GHPermissionsGroup;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.sp.SharedPreferencesUtil;
import com.gh.sdk.util.ADJustUtil;
import com.gh.sdk.util.ADKeyUtil;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.CrashlyticsUtil;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHFile;
import com.gh.sdk.util.GHLoadPluginAsyncTask;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHLoginLoading;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.PluginLoadingErrorCode;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.util.dto.GHResInfo;
import com.gh.sdk.view.GHFixLinearLayout;
import com.gh.sdk.view.GHFixRelativeLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.hy.sdk.HYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the callbacks of the permission helper, the plugin load task, the downloader and the
 * notice dialog, so each asynchronous step re-enters this activity on completion; onHttpSuccess
 * and onHttpError receive the version-check result.
 */
public class GhCheckVersionActivity extends
		GHBaseActivity implements GHPermissionCallback, GHLoadPluginAsyncTask.GHLoadPluginCallback, GHDownload.GHDownloadCallback, GHNoticeDialog.GHNoticeCloseListener {
	/**
	 * Permissions to request. It is a field, so requestPermission deduplicates it before each
	 * request.
	 */
	private List<String> listSupportPermission = new ArrayList<String>();
	private GHCheckVersionAction mGHCheckVersionAction;
	private ImageView gh_logo_gamedremer;
	private GHFixRelativeLayout gh_loading_layout_bg;
	private ImageView gh_loading_image;
	private GHLoginLoading mGHLoginLoading;
	private GHFixLinearLayout gh_loading_update_layout;
	private GHFixRelativeLayout gh_loading_download_layout;
	private GHDownload mGHDownload;
	private ProgressBar gh_loading_progressBar;
	private TextView gh_loading_progress;
	private TextView gh_loading_text;
	private GHNoticeDialog mGHNoticeDialog;
	private ErrorAction errorAction;
	private List<String> listPermission;


	/**
	 * The no-title feature and full-screen flags must be applied before any content view is set,
	 * so they run before super.onCreate.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		setSupportScreen();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 when no "hy_new_device" string resource exists; in that case the
		// code falls through to the saved skip-permission check.
		int new_device_id = getResources().getIdentifier("hy_new_device", "string", getPackageName());
		if(new_device_id!=0) {
			String new_device = ResLoader.getString(GhCheckVersionActivity.this, new_device_id);
			// A value of "1" marks the device as new and goes straight to init without asking for
			// any permission.
			if(new_device.equalsIgnoreCase("1")) {
				GHLib.getInstance().getConfigSP(GhCheckVersionActivity.this).setNewDeviceId(true);
				init();
			}else {
				GHConfigSharedPreferences mSharedPreferences = new GHConfigSharedPreferences(GhCheckVersionActivity.this);
				boolean skipPermission = mSharedPreferences.isSkipPermissions();
				// The skip flag is written only by the PERMISSION_SKIP branch of
				// onPermissionCallback, so a user who skipped once is not asked again.
				if(!skipPermission) {
					requestPermission();
				}else {
					init();
				}
			}
		}else {
			GHConfigSharedPreferences mSharedPreferences = new GHConfigSharedPreferences(GhCheckVersionActivity.this);
			boolean skipPermission = mSharedPreferences.isSkipPermissions();
			if(!skipPermission) {				
				requestPermission();
			}else {
				init();
			}
		}
	}
	
	
    /**
     * WRITE_EXTERNAL_STORAGE is added only when the app targets API 23 or above and
     * GHPermissionsGroup does not report -1 for it. Request code 101 must match the check in
     * onPermissionCallback.
     */
    public void requestPermission() {
		if(GhCheckVersionActivity.this.getApplicationInfo().targetSdkVersion>=23) {
			int value=GHPermissionsGroup.getCheckType(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(value!=-1) {
				listSupportPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		
		// A HashSet removes duplicates, for example when this method runs more than once. It does
		// not keep the original order.
		if(listSupportPermission!=null&&listSupportPermission.size()>0) {
			Set<String> set = new HashSet<String>(listSupportPermission);
			listSupportPermission.clear();
			listSupportPermission.addAll(set);
		}
		GHPermissions.requestPermissions(this, 101, listSupportPermission.toArray(new String[listSupportPermission.size()]), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the hidden navigation bar is re-applied whenever the activity
		// returns to the foreground.
		GHUtil.hideBottomMenu(getWindow());
	}

	
	/**
	 * The order of these steps matters. initView creates mGHLoginLoading, which later steps show
	 * and cancel. initPluginLoad must precede initConfigInfo, which reads package info through
	 * GHPluginLoader. checkAsset and initConfigInfo stop the chain on failure, and their dialogs
	 * end in handlerError.
	 */
	public void init() {
		setConfig();
		gh_logo_gamedremer.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				System.out.println("----toggleDebug----");
				GHDebug.toggleDebug(getApplicationContext());
				// Returning false leaves the long click unconsumed, so normal click handling on
				// the logo can still follow.
				return false;
			}
			
		});
		initCrashlytics();
		GHConfigSharedPreferences mGHConfigSharedPreferences = new GHConfigSharedPreferences(this.getApplicationContext());
		// Login and reward flags are reset on every launch so state from a previous session does
		// not carry over.
		mGHConfigSharedPreferences.setLoginStatus( false );
		mGHConfigSharedPreferences.setPlayRewAction( false );
		mGHConfigSharedPreferences.setPlayRewDialog( false );
		mGHConfigSharedPreferences.setHandlerRew( false );
		initAsset();
		initView();
		initPluginLoad();
		if (!checkAsset()) {
			return;
		}
		
		if (!initConfigInfo()) {
			return;
		}
		initSDKDownloader();
		gh_loading_layout_bg.setVisibility(View.VISIBLE);
		gh_loading_update_layout.setVisibility(View.VISIBLE);
		mGHLoginLoading.show();
		gh_loading_text.setText(ResLoader.getString(GhCheckVersionActivity.this, "gh_loading_text"));
		// The version check starts 500 ms later, once the overlay is on screen; its result arrives
		// in onHttpSuccess or onHttpError as step 1.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mGHCheckVersionAction.checkVersion();
			}
		}, 500);
	}

	/**
	 * Starts the download flow directly with a fixed URL and key instead of server data;
	 * onDownload then compares the file's MD5 with the key set here.
	 */
	public void test() {
		GHVersionInfo sVersionInfo = new GHVersionInfo();
		sVersionInfo.setSdkUpdateUrl("http://203.0.113.10/files//GHSDKmini1.0.apk");
		sVersionInfo.setSdkFileKey("1EBF58695E5DB982C1C02F9B0A3B2A95");
		downloadAction(sVersionInfo);
	}
	
	/**
	 * Chooses the landscape or portrait logo from GHUtil.isScreenChange, copies it from the host
	 * resources to a file and decodes it. If decoding returns null, the logo view keeps whatever
	 * image it already had.
	 */
	@SuppressWarnings("deprecation")
	public void initAsset(){
		if(GHUtil.isScreenChange(GhCheckVersionActivity.this)){
			GHFile.copyImage(GhCheckVersionActivity.this, GhCheckVersionActivity.this.getResources(), "gh_logo_landscape", false);
			Bitmap bitmap= GHFile.getFileBitmap(GhCheckVersionActivity.this, "gh_logo_landscape.png");
			if(bitmap!=null) {
				gh_logo_gamedremer.setImageBitmap(bitmap);
			}
		}else{
			GHFile.copyImage(GhCheckVersionActivity.this, GhCheckVersionActivity.this.getResources(), "gh_logo_portrait", false);
			Bitmap bitmap= GHFile.getFileBitmap(GhCheckVersionActivity.this, "gh_logo_portrait.png");
			if(bitmap!=null) {
				gh_logo_gamedremer.setImageBitmap(bitmap);
			}
		}
	}

	public void initView() {
		// An alpha of 153 out of 255 makes the overlay background about 60% opaque.
		gh_loading_layout_bg.getBackground().setAlpha(153);

		mGHLoginLoading = new GHLoginLoading(GhCheckVersionActivity.this, gh_loading_image);

		mGHNoticeDialog=new GHNoticeDialog(GhCheckVersionActivity.this,this);
	}
	
@Override
public void onClick(View view) {
	
}
	/**
	 * The asset "ghmini" must exist. If it is missing, the user sees a tip whose OK button calls
	 * handlerError, and false is returned so init stops before the version check.
	 */
	public boolean checkAsset(){
		boolean isExist = GHFile.isExistAssetFile(GhCheckVersionActivity.this,GhCheckVersionActivity.this.getResources(), "ghmini");
		if (!isExist) {
			new GHTip(GhCheckVersionActivity.this).setTitleName("gh_asset_plugin_null").setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {

				@Override
				public void onPositive() {
					handlerError();
				}
			}).show();
			return false;
		}else {
			// Update Temp From Asset
			GHFile.copyTempApk(GhCheckVersionActivity.this, GhCheckVersionActivity.this.getResources(), "ghmini.apk");
			// Update from asset
			GHFile.copyAsset(GhCheckVersionActivity.this, GhCheckVersionActivity.this.getResources(), "ghmini.apk");
			return true;
		}
	}

	/**
	 * A stored sdkVersion of -1 means no version has been recorded yet, so it is read from the
	 * version code of the plugin APK on disk. For example, a version code of "12" stores 12, and
	 * later launches skip this block. A non-numeric code makes parseInt throw.
	 */
	public boolean initConfigInfo(){
		
		int sdkVersion= GHLib.getInstance().getConfigSP(GhCheckVersionActivity.this).getSdkVersion();
		if(sdkVersion==-1){
			File ghDir = GHFile.getDir(GhCheckVersionActivity.this);
			
			File pluginApk = new File(ghDir, "ghmini.apk");
			if (pluginApk.exists()) {
				GHPluginLoader.getInstance().loadPackageInfo(pluginApk.getAbsolutePath());
				String pluginVersionCode = GHPluginLoader.getInstance().getGHPluginParams(GhCheckVersionActivity.this).getPluginVersionCode();
				if (pluginVersionCode != null) {
					GHLib.getInstance().getConfigSP(GhCheckVersionActivity.this).setSdkVersion(Integer.parseInt(pluginVersionCode));
				}
				return true;
			}else {
				// Error code 301 means the plugin APK file is missing; loadPlugin uses the same
				// code.
				new GHTip(GhCheckVersionActivity.this).setMessage(ResLoader.getString(GhCheckVersionActivity.this,"gh_sdk_error")+"301").setOnSingleListenerName(
						"gh_ok", new GHTip.SingleListener() {
					
					@Override
					public void onPositive() {
						handlerError();
					}
				}).show();
				return false;
			}
		}
		return true;
	}

	public void initSDKDownloader() {
		mGHDownload = new GHDownload(GhCheckVersionActivity.this);
	}

	public void initPluginLoad() {
		GHPluginLoader.getInstance().init(getApplicationContext());
	}

	@Override
	public void onHttpSuccess(int step, GHData data) {
		// Only step 1, the version check, is handled. The overlay is hidden before any dialog or
		// next step appears.
		int code = data.getCode();
		switch (step) {
		case 1:
			gh_loading_layout_bg.setVisibility(View.GONE);
			gh_loading_update_layout.setVisibility(View.GONE);
			mGHLoginLoading.cancel();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) data.getData();
			GHVersionInfo mSDKVersionInfo = (GHVersionInfo) map.get("versionInfo");
			// The order of checks sets priority. packageUpdate == 1 forces a store update.
			// Otherwise showPackageUpdateView == 1 offers an optional one. Otherwise the flow goes
			// to the plugin path. For example, packageUpdate 0 with showPackageUpdateView 1 leads
			// to showNeedUpdate.
			if(code == GHBaseAction.SUCCESS_CODE){
				int packageUpdate = mSDKVersionInfo.getPackageUpdate();
				int showPackageUpdateView = mSDKVersionInfo.getShowPackageUpdateView();
				if(1==packageUpdate){
					showMustUpdate(mSDKVersionInfo);
				}else if(1==showPackageUpdateView){
					showNeedUpdate(mSDKVersionInfo);
				}else{
					goDowmloadSDK(mSDKVersionInfo);
				}
			}else{
				// When the code is not a success, the server's "message" entry is shown in the
				// retry dialog.
				showUpdateException((String) map.get("message"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int step, GHData data) {
		switch (step) {
		case 1:
			// Transport failures show a generic localized message in the same retry dialog used
			// for server error codes.
			showUpdateException(ResLoader.getString(GhCheckVersionActivity.this, "gh_update_error_content"));
			gh_loading_layout_bg.setVisibility(View.GONE);
			gh_loading_update_layout.setVisibility(View.GONE);
			mGHLoginLoading.cancel();
			break;

		default:
			break;
		}
	}

	/**
	 * Retry shows the overlay again and calls checkVersion, which loops back into onHttpSuccess or
	 * onHttpError; cancel ends the gate with a failure result.
	 */
	public void showUpdateException(String message) {
		new GHRetryDialog(this).setOnRetryClick(new GHRetryDialog.onRetryClick() {
			
			@Override
			public void onRetry() {
				gh_loading_layout_bg.setVisibility(View.VISIBLE);
				gh_loading_update_layout.setVisibility(View.VISIBLE);
				mGHLoginLoading.show();
				mGHCheckVersionAction.checkVersion();
			}
			
			@Override
			public void onCancel() {
				handlerError();
			}
		}).show(message);
	}

	/**
	 * Both buttons end the gate with handlerError. "Update" first opens the store, so the game
	 * cannot continue without updating.
	 */
	public void showMustUpdate(final GHVersionInfo mSDKVersionInfo) {

		String titleText = ResLoader.getString(GhCheckVersionActivity.this, "gh_text_newversion") + mSDKVersionInfo.getNewestPackageVersion();
		String contentText = mSDKVersionInfo.getUpdateContent();
		new GHTip(GhCheckVersionActivity.this).setTitle(titleText).setMessage(contentText).
				setOnDoubleListenerName("gh_exist", "gh_update", new GHTip.DoubleListener() {
					
					@Override
					public void onPositive() {
						goDownloadGame(mSDKVersionInfo.getPackageUrl());
						handlerError();
					}
					
					@Override
					public void onNegative() {
						handlerError();
					}
				}).show();
	}

	/**
	 * Unlike showMustUpdate, cancelling continues to the plugin path, so the game can still start
	 * on the old package.
	 */
	public void showNeedUpdate(final GHVersionInfo mSDKVersionInfo) {

		String titleText = ResLoader.getString(GhCheckVersionActivity.this, "gh_text_newversion") + mSDKVersionInfo.getNewestPackageVersion();
		String contentText = mSDKVersionInfo.getUpdateContent();
		new GHTip(GhCheckVersionActivity.this).setTitle(titleText).setMessage(contentText)
				.setOnDoubleListenerName("gh_cancel", "gh_update", new GHTip.DoubleListener() {
					
					@Override
					public void onPositive() {
						goDownloadGame(mSDKVersionInfo.getPackageUrl());
						handlerError();
					}
					
					@Override
					public void onNegative() {
						goDowmloadSDK(mSDKVersionInfo);
					}
				}).show();
	}

	public void showLoadPluginError() {

		// Code 302 means plugin loading failed, as opposed to 301 for a missing file.
		String error = ResLoader.getString(GhCheckVersionActivity.this, "gh_sdk_error")+"302";
		new GHTip(GhCheckVersionActivity.this).setMessage(error).setOnSingleListenerName("gh_exist", new GHTip.SingleListener() {
			
			@Override
			public void onPositive() {
				handlerError();
			}
		}).show();
	}
	
	/**
	 * packageUrl takes one of three forms. A value starting with "com." is treated as a package id
	 * and opens its store details page, e.g. "com.example.game". "X&targetMarketPackage=Y" opens X
	 * restricted to app Y. Anything else opens as a plain URI. A null or empty value, or any
	 * exception such as no app handling the intent, falls back to a store search.
	 */
	public void goDownloadGame(String packageUrl){
		if(!TextUtils.isEmpty(packageUrl)){
			try {
				if(packageUrl.startsWith("com.")){
					Uri download = Uri.parse("https://play.google.com/store/apps/details?id="+packageUrl);
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, download);
					startActivity(downloadIntent);
				}else {
					if(packageUrl.contains("&targetMarketPackage=")) {
						String[] packArray=null;
						packArray=packageUrl.split("&targetMarketPackage=");
						Uri download;
						download = Uri.parse(packArray[0]);
						Intent downloadIntent = new Intent(Intent.ACTION_VIEW, download);
						// If nothing follows the separator, split drops the trailing empty string,
						// so the intent is left unrestricted.
						if(packArray.length>1) {
							downloadIntent.setPackage(packArray[1]);
						}
						startActivity(downloadIntent);
					}else {
						Uri download = Uri.parse(packageUrl);
						Intent downloadIntent = new Intent(Intent.ACTION_VIEW, download);
						startActivity(downloadIntent);
					}
				}
			} catch (Exception e) {
				goSearchView();
			}
			
		}else{
			goSearchView();
		}
	}
	
	/**
	 * Searches the store using this app's own package name.
	 */
	public void goSearchView(){
		Uri download = Uri.parse("market://search?q="+this.getPackageName());
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW, download);
		startActivity(downloadIntent);
	}

	/**
	 * Reports SDK_START with "0" for failure; handlerSuccess below reports "1". Both then finish
	 * the activity.
	 */
	public void handlerError() {
		GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_START, "0");
		finish();
	}

	public void handlerSuccess() {
		GHUtil.sendCallbackData(getApplicationContext(), HYSDK.SDK_START, "1");
		finish();
	}

	/**
	 * Requires ghmini.apk in the GHFile directory. The loader task starts 200 ms after the overlay
	 * appears and calls back onLoadPlugin, passing isCopy through unchanged. isCopy is true after
	 * a fresh download and false when reusing the existing file.
	 */
	@SuppressWarnings("deprecation")
	public void loadPlugin(final boolean isCopy){
		File ghDir = GHFile.getDir(GhCheckVersionActivity.this);
		final File pluginApk = new File(ghDir,"ghmini.apk");
		if(pluginApk.exists()){
			gh_loading_layout_bg.setVisibility(View.VISIBLE);
			gh_loading_update_layout.setVisibility(View.VISIBLE);
			mGHLoginLoading.show();
			gh_loading_text.setText(ResLoader.getString(GhCheckVersionActivity.this, "gh_loading_plugin_text"));
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					new GHLoadPluginAsyncTask(pluginApk, isCopy, GhCheckVersionActivity.this).start();
				}
			}, 200);
			
		}else{
			new GHTip(GhCheckVersionActivity.this).setMessage(ResLoader.getString(GhCheckVersionActivity.this,"gh_sdk_error")+"301").setOnSingleListenerName(
					"gh_ok", new GHTip.SingleListener() {
				
				@Override
				public void onPositive() {
					handlerError();
				}
			}).show();
		}

	}

	/**
	 * Resets the progress display to 0% before each attempt; this is also the retry entry for MD5
	 * mismatches and download errors. Results come back through onDownload and onDownloadError.
	 */
	public void downloadAction(GHVersionInfo sVersionInfo) {
		gh_loading_layout_bg.setVisibility(View.VISIBLE);
		gh_loading_download_layout.setVisibility(View.VISIBLE);
		gh_loading_progress.setText("0%");
		gh_loading_progressBar.setVisibility(View.VISIBLE);
		
		mGHDownload.downloadBreakpoint(GhCheckVersionActivity.this, sVersionInfo, false, GhCheckVersionActivity.this);
	}

	/**
	 * sdkUpdate == 1 downloads a new plugin. Otherwise showNotice == 1 shows the notice, whose
	 * close leads to loadPlugin(false) through onNoticeClose. Otherwise the plugin on disk loads
	 * directly.
	 */
	public void goDowmloadSDK(GHVersionInfo sVersionInfo){
		if (sVersionInfo.getSdkUpdate() == 1) {
			downloadAction(sVersionInfo);
		} else if(sVersionInfo.getShowNotice() == 1){
			mGHNoticeDialog.showNotice(false);
		}else{
			loadPlugin(false);
		}
	}
	/**
	 * progress must be a decimal integer string, because it is parsed for the progress bar.
	 */
	@Override
	public void onDownload(String progress, boolean isFinish, String filePath, final GHVersionInfo sGHUpdateInfo) {
		gh_loading_progress.setText(progress+"%");
		gh_loading_progressBar.setProgress(Integer.parseInt(progress));
		if (isFinish) {
			gh_loading_layout_bg.setVisibility(View.GONE);
			gh_loading_download_layout.setVisibility(View.GONE);
			gh_loading_progressBar.setVisibility(View.GONE);
			File ghDir = GHFile.getDir(GhCheckVersionActivity.this);
			File pluginApk = new File(ghDir, "ghmini.apk");
			// The downloaded file is copied over ghmini.apk, and the MD5 is computed on that copy,
			// not on the downloaded file.
			GHFile.copyAPKFile(filePath, pluginApk.getAbsolutePath());
			String md5Apk = GHUtil.getFileMD5(pluginApk);
			GHLog.log("md5Apk:" + md5Apk);
			// The hash comparison ignores case, so upper- and lower-case hex keys both match. On a
			// match the plugin loads with isCopy true, via the notice when showNotice is 1. On a
			// mismatch, OK starts the download again.
			if (sGHUpdateInfo.getSdkFileKey().equalsIgnoreCase(md5Apk)) {
				if(sGHUpdateInfo.getShowNotice() == 1){
					mGHNoticeDialog.showNotice(true);
				}else{
					loadPlugin(true);
				}
			} else {
				new GHTip(GhCheckVersionActivity.this).setMessageName("gh_cheack_file_md5_msg").setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {

					@Override
					public void onPositive() {
						downloadAction(sGHUpdateInfo);
					}
				}).show();
			}
		}
	}

	@Override
	public void onDownloadError(String filePath, String errorContent, final GHVersionInfo sGHUpdateInfo) {
		gh_loading_layout_bg .setVisibility(View.GONE);
		gh_loading_download_layout.setVisibility(View.GONE);
		GHLog.log("onDownloadError:" + errorContent);
		// Retry calls downloadAction again with the same version info; exit ends the gate with
		// failure.
		new GHTip(GhCheckVersionActivity.this).setMessageName("gh_download_error").setOnDoubleListenerName("gh_exist", "gh_retry", new GHTip.DoubleListener() {
			@Override
			public void onPositive() {
				downloadAction(sGHUpdateInfo);
			}

			@Override
			public void onNegative() {
				handlerError();
			}
		}).show();

	}

	/**
	 * The overlay is hidden first because both the success and the failure branch show further UI
	 * or finish.
	 */
	@Override
	public void onLoadPlugin(PluginLoaderInfo mPluginLoaderInfo, final int status, final boolean isCopy) {
		gh_loading_layout_bg.setVisibility(View.GONE);
		gh_loading_update_layout.setVisibility(View.GONE);
		mGHLoginLoading.cancel();
		if (mPluginLoaderInfo.isDone()) {
			String serverEnable=ResLoader.getString(getApplicationContext(), "server_enable");
			// The string resource "server_enable" equal to "1" turns on server control in the
			// config preferences; any other value leaves the stored flag unchanged.
			if(serverEnable.equalsIgnoreCase("1")) {
				GHLib.getInstance().getConfigSP(GhCheckVersionActivity.this).setServerControlByGH(true);
			}
			
			// The resource info built here is stored in both GHPluginLoader and GHLib. Its fields
			// are then copied into GHPluginParams and saved as JSON in the config preferences.
			GHResInfo ghResInfo = new GHResInfo();
			ghResInfo.setPluginPackageName(GHPluginLoader.getInstance().getGHPluginParams(GhCheckVersionActivity.this).getPluginPackageName());
			ghResInfo.setPluginVersionCode(GHPluginLoader.getInstance().getGHPluginParams(GhCheckVersionActivity.this).getPluginVersionCode());
			String gameName="";
			try {
				// labelRes is turned into a string and parsed back into an id before lookup. A
				// label of 0 becomes "0", getString(0) throws, and the catch falls back to the
				// "game_name" resource.
				gameName=getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes+"";
				gameName=getResources().getString(Integer.parseInt(gameName)); 
			} catch (Exception e) {
				gameName = ResLoader.getString(getApplicationContext(), "game_name");
				e.printStackTrace();
			}
			ghResInfo.setGameName(gameName);
			ghResInfo.setPlatform(ResLoader.getString(getApplicationContext(), "platform"));
			ghResInfo.setGameCode(ResLoader.getString(getApplicationContext(), "game_code"));
			ghResInfo.setGHSdkError(ResLoader.getString(GhCheckVersionActivity.this, "gh_sdk_error"));
			ghResInfo.setGHOk(ResLoader.getString(GhCheckVersionActivity.this,"gh_ok"));
			GHPluginLoader.getInstance().setResInfo(GhCheckVersionActivity.this, ghResInfo);
			GHLib.getInstance().saveResInfo(GhCheckVersionActivity.this, ghResInfo);
			GHPluginParams params = new GHPluginParams();
			params.setPluginPackageName(ghResInfo.getPluginPackageName());
			params.setPluginVersionCode(ghResInfo.getPluginVersionCode());
			params.setGameName(ghResInfo.getGameName());
			params.setGameCode(ghResInfo.getGameCode());
			params.setPlatform(ghResInfo.getPlatform());
			params.setOrientationActivity(ghResInfo.getOrientationActivity());
			params.setOrientationLogin(ghResInfo.getOrientationLogin());
			params.setOrientationPay(ghResInfo.getOrientationPay());
			GHLib.getInstance().getConfigSP(GhCheckVersionActivity.this).setPluginParams(GHUtil.toExtraJson(params));
			// If plugin initialisation fails, the method returns before ads, Firebase, the
			// first-open event and the success callback run.
			boolean isInit = GHControler.getInstance().initPlugin(GhCheckVersionActivity.this);
			if (!isInit) {
				return;
			}
			
			GHControler.getInstance().initAD(GhCheckVersionActivity.this);
			
			String firebaseEnable=ResLoader.getString(getApplicationContext(), "firebase_enable");
			if(firebaseEnable.equalsIgnoreCase("1")) {
				new SharedPreferencesUtil(GhCheckVersionActivity.this).setHasFirebase(true);
				ADUtil.firebaseOpenApp(getApplicationContext());
			}
			
			// Only after a fresh download does the logo file get refreshed from the plugin's
			// resources rather than the host's; initAsset decodes that file on later launches.
			if (isCopy) {
				if(GHUtil.isScreenChange(GhCheckVersionActivity.this)){
					GHFile.copyImage(GhCheckVersionActivity.this, GHPluginLoader.getInstance().getResources(), "gh_logo_landscape", true);
				}else{
					GHFile.copyImage(GhCheckVersionActivity.this, GHPluginLoader.getInstance().getResources(), "gh_logo_portrait", true);
				}
			}
			// Firebase failures are caught so they cannot keep handlerSuccess from running.
			try {
				initFirebaseMessaging();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The first-open event is sent 10 s (10*1000 ms) later and only once, since the flag
			// is set right after the event. The runnable is posted to the current thread's looper,
			// so it still fires after handlerSuccess finishes the activity.
			if(!new SharedPreferencesUtil(GhCheckVersionActivity.this).getGdFirstOpen()){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						HYSDK.event(GhCheckVersionActivity.this,SharedPreferencesUtil.GD_FIRST_OPEN,null);
						new SharedPreferencesUtil(GhCheckVersionActivity.this).setGdFirstOpen(true);
					}
				},10*1000);
			}
			handlerSuccess();
		} else {
			// On a load failure the 302 dialog is shown and the loader's message is reported with
			// the LOAD_PLUGIN_INIT request type.
			showLoadPluginError();
			GHHttpBody body = new GHHttpBody();
			body.setRequestType(PluginLoadingErrorCode.LOAD_PLUGIN_INIT);
			errorAction.sendHttpError(body, mPluginLoaderInfo.getMsg());
		}

	}


	/**
	 * Only request code 101, used by requestPermission, is handled. Success and skip both continue
	 * to init; skip is also saved so later launches bypass the request. Denial and redirection to
	 * settings both end the gate with failure.
	 */
	@Override
	public void onPermissionCallback(int callbackCode, int errorType) {
		if (callbackCode == 101) {
			switch (errorType) {
			case GHPermissions.PERMISSION_SUCCESS:
				init();
				break;
			case GHPermissions.PERMISSION_FAIL:
				handlerError();
				break;
			case GHPermissions.PERMISSION_SETTING:
				handlerError();
				break;
			case GHPermissions.PERMISSION_SKIP:
				new GHConfigSharedPreferences(GhCheckVersionActivity.this).setSkipPermissions(true);
				init();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The empty override ignores the back key, so the user cannot leave the gate mid-check except
	 * through its dialogs.
	 */
	@Override
	public void onBackPressed() {

	}


	/**
	 * The flag comes from showNotice(true) after a download or showNotice(false) otherwise. It
	 * reaches loadPlugin 200 ms later, after the dialog has closed.
	 */
	@Override
	public void onNoticeClose(final boolean isCopyPluginFile) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadPlugin(isCopyPluginFile);
			}
		}, 200);
	}
	
	/**
	 * isOpenFirst is turned off before CrashlyticsUtil.init runs, so only the first launch ever
	 * passes true.
	 */
	@SuppressWarnings("deprecation")
	public void initCrashlytics() {
		SharedPreferencesUtil spUtil= new SharedPreferencesUtil(GhCheckVersionActivity.this);
		boolean isFirstOpen=false;
		if(spUtil.isOpenFirst()) {
			spUtil.setOpenFirst(false);
			isFirstOpen=true;
		}
		CrashlyticsUtil.init(getApplicationContext(),isFirstOpen);
		
		// The string resource "adjust_app_token" decides whether ADJustUtil is set up. When it
		// exists, the event keys are read and stored as a single JSON string; otherwise the enable
		// flag is stored as false.
		int adjustTokenId = getResources().getIdentifier("adjust_app_token", "string", getPackageName());
		if(adjustTokenId!=0) {
			ADJustUtil.getInstance().init(getApplicationContext());
			GHLib.getInstance().getConfigSP(getApplicationContext()).setADJustEnable(true);
			ADJustKey mADJustKey=new ADJustKey();
			mADJustKey.setPurchase(ADKeyUtil.getKey(this, "adjust_purchase"));
			mADJustKey.setLogin(ADKeyUtil.getKey(this, "adjust_login"));
			mADJustKey.setSaveRole(ADKeyUtil.getKey(this, "adjust_save_role"));
			mADJustKey.setCreateRole(ADKeyUtil.getKey(this, "adjust_create_role"));
			spUtil.setAdjustKey(JSON.toJSONString(mADJustKey));
		}else {
			GHLib.getInstance().getConfigSP(getApplicationContext()).setADJustEnable(false);
		}
	}
	
	public void initFirebaseMessaging() {
		ADUtil.getADUtil(GhCheckVersionActivity.this);
		
		// A default FirebaseApp is created from resources only if none exists yet, so the later
		// getInstance calls have an app to use; a failure is only printed.
		if(FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
			try {
				FirebaseOptions options = FirebaseOptions.fromResource(getApplicationContext());
				FirebaseApp.initializeApp(getApplicationContext(), options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		try {
			// Subscribes to a fixed topic; a failure is printed and the token and remote-config
			// steps still run.
			FirebaseMessaging.getInstance().subscribeToTopic("elrirel");
			System.out.println("FirebaseMessaging subscribeToTopic success");
		} catch (Exception e) {
			System.out.println("FirebaseMessaging subscribeToTopic error");
			e.printStackTrace();
		}
		
		// Completes asynchronously. On success the token is sent through GHUtil and saved to
		// preferences; on failure the exception is printed and nothing is stored.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					System.out.println("getInstanceId failed");
					task.getException().printStackTrace();
					return;
				}

				// Get new Instance ID token
				String refreshedToken = task.getResult().getToken();
				System.out.println("refreshedToken:"+refreshedToken);
				GHUtil.sendFirebaseIdToken(getApplicationContext(), refreshedToken);
				new FirebaseTokenSharedPreferences(getApplicationContext()).setFirebaseToken(refreshedToken);
			}
		});
		try {
			addFirebaseRemoteConfig();
		} catch (Exception e) {
			e.printStackTrace();
			GHLog.log("addFirebaseRemoteConfigException:"+e.getMessage());
		}	
	}
	
	/**
	 * On API 28 and above, sets layoutInDisplayCutoutMode by reflection to 1, which Android
	 * defines as short-edges mode, so content can extend into the display cutout. Any reflection
	 * failure is caught and printed.
	 */
	public void setSupportScreen(){
		 GHLog.log("SDK_INT:"+Build.VERSION.SDK_INT);
		 if(Build.VERSION.SDK_INT>=28) {
			 WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
			 try {
				 attributes.getClass().getField("layoutInDisplayCutoutMode").set(attributes, 1);
				 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				 getWindow().setAttributes(attributes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	 }
	
	/**
	 * Gives GHPluginLoader the game code and platform before any plugin is loaded; onLoadPlugin
	 * later replaces this with the full info.
	 */
	public void setConfig(){
		GHResInfo mGHResInfo=new GHResInfo();
		mGHResInfo.setGameCode(ResLoader.getString(getApplicationContext(), "game_code"));
		mGHResInfo.setPlatform(ResLoader.getString(getApplicationContext(), "platform"));
		GHPluginLoader.getInstance().setResInfo(getApplicationContext(), mGHResInfo);
		
		GHConfigSharedPreferences mSharedPreferences = new GHConfigSharedPreferences(getApplicationContext());
		String privacyShow=ResLoader.getString(getApplicationContext(), "privacy_show");
		// Only the exact value "1", ignoring case, enables the privacy display; any other value
		// disables it.
		if(privacyShow.equalsIgnoreCase("1")) {
			mSharedPreferences.setPrivacyShow(true);
		}else {
			mSharedPreferences.setPrivacyShow(false);
		}
		
		try {
			String clientIdStr=ResLoader.getString(getApplicationContext(), "google_client_id");
			// The literal string "null" disables Google login. An exception, such as a missing
			// resource, disables it as well.
			if(clientIdStr.equalsIgnoreCase("null")) {
				mSharedPreferences.setLoginGoogleShow(false);
			}else {
				mSharedPreferences.setLoginGoogleShow(true);
				mSharedPreferences.setGoogleClientId(clientIdStr);
			}
		} catch (Exception e) {
			mSharedPreferences.setLoginGoogleShow(false);
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches are throttled to at most one every 3600 s, one hour; until a fetch activates, values
	 * come from the XML defaults resource. The listener is tied to this activity, so Tasks removes
	 * it when the activity stops.
	 */
	public void addFirebaseRemoteConfig() {
		final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600)
				.build();
		mFirebaseRemoteConfig.setConfigSettings(configSettings);
		mFirebaseRemoteConfig.setDefaultsAsync(com.gh.sdk.util.ResLoader.getXmlId(GhCheckVersionActivity.this, "hy_remote_config_defaults"));
		mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {

			@Override
			public void onComplete(Task<Boolean> task) {
				GHLog.log("-----fetchAndActivate----");
				if (task.isSuccessful()) {
					boolean updated = task.getResult();
					GHLog.log("Config params updated: " + updated);
				} else {
					GHLog.log("Fetch failed");
				}
				// Values are read whether or not the fetch succeeded, so a failed fetch falls back
				// to the last activated or default values.
				boolean getlowrisk = mFirebaseRemoteConfig.getBoolean("android_willpay_lowrisk");
				boolean getmidrisk = mFirebaseRemoteConfig.getBoolean("android_willpay_midrisk");
				boolean getspare_key1 = mFirebaseRemoteConfig.getBoolean("spare_key1");
				boolean getspare_key2 = mFirebaseRemoteConfig.getBoolean("spare_key2");
				boolean getspare_key3 = mFirebaseRemoteConfig.getBoolean("spare_key3");
				boolean getspare_key4 = mFirebaseRemoteConfig.getBoolean("spare_key4");
				boolean getspare_key5 = mFirebaseRemoteConfig.getBoolean("spare_key5");
				boolean getspare_key6 = mFirebaseRemoteConfig.getBoolean("spare_key6");
				boolean getspare_key7 = mFirebaseRemoteConfig.getBoolean("spare_key7");
				boolean getspare_key8 = mFirebaseRemoteConfig.getBoolean("spare_key8");
				boolean getspare_key9 = mFirebaseRemoteConfig.getBoolean("spare_key9");
				boolean getspare_key10 = mFirebaseRemoteConfig.getBoolean("spare_key10");

				boolean getspare_key11 = mFirebaseRemoteConfig.getBoolean("spare_key11");
				boolean getspare_key12 = mFirebaseRemoteConfig.getBoolean("spare_key12");
				boolean getspare_key13 = mFirebaseRemoteConfig.getBoolean("spare_key13");
				boolean getspare_key14 = mFirebaseRemoteConfig.getBoolean("spare_key14");
				boolean getspare_key15 = mFirebaseRemoteConfig.getBoolean("spare_key15");
				boolean getspare_key16 = mFirebaseRemoteConfig.getBoolean("spare_key16");
				boolean getspare_key17 = mFirebaseRemoteConfig.getBoolean("spare_key17");
				boolean getspare_key18 = mFirebaseRemoteConfig.getBoolean("spare_key18");
				boolean getspare_key19 = mFirebaseRemoteConfig.getBoolean("spare_key19");
				boolean getspare_key20 = mFirebaseRemoteConfig.getBoolean("spare_key20");

				boolean gethighrisk=mFirebaseRemoteConfig.getBoolean("android_willpay_highrisk");
				GHLog.log("getlowrisk:"+getlowrisk);
				GHLog.log("getmidrisk:"+getmidrisk);
				GHLog.log("getlowrisk:"+gethighrisk);
				// Each true flag logs its matching Firebase event. The three risk keys map to
				// prediction_android_payer_lowrisk, midrisk and highrisk, and spare_keyN maps to
				// spare_eventN for N from 1 to 20.
				if(getlowrisk){
					ADUtil.firebaseEvents(getApplicationContext(),"prediction_android_payer_lowrisk",null);
				}
				
				if(getmidrisk){
					ADUtil.firebaseEvents(getApplicationContext(),"prediction_android_payer_midrisk",null);
				}

				if(gethighrisk){
					ADUtil.firebaseEvents(getApplicationContext(),"prediction_android_payer_highrisk",null);
				}

				if(getspare_key1){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event1",null);
				}
				if(getspare_key2){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event2",null);
				}
				if(getspare_key3){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event3",null);
				}
				if(getspare_key4){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event4",null);
				}
				if(getspare_key5){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event5",null);
				}
				if(getspare_key6){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event6",null);
				}
				if(getspare_key7){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event7",null);
				}
				if(getspare_key8){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event8",null);
				}
				if(getspare_key9){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event9",null);
				}
				if(getspare_key10){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event10",null);
				}

				if(getspare_key11){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event11",null);
				}
				if(getspare_key12){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event12",null);
				}
				if(getspare_key13){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event13",null);
				}
				if(getspare_key14){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event14",null);
				}
				if(getspare_key15){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event15",null);
				}
				if(getspare_key16){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event16",null);
				}
				if(getspare_key17){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event17",null);
				}
				if(getspare_key18){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event18",null);
				}
				if(getspare_key19){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event19",null);
				}
				if(getspare_key20){
					ADUtil.firebaseEvents(getApplicationContext(),"spare_event20",null);
				}
			}
		});
	}
	
}
