/*
 * Runs the Google Play in-app purchase screen for the current server and role. init checks the
 * role and Play Services, creates an IabHelper, hands it and the activity to GHGooglePayAction and
 * starts setup; a successful setup makes the action query inventory. Request results then drive
 * the flow: 405 gives server SKUs that are matched against Play, 406 gives store items for the
 * list, 704 reports a pay result to the game, and 707 resends a stored purchase. Play's activity
 * results go back through IabHelper. Closing starts GhCheckPurchaseActivity before this screen
 * finishes.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.adUtils.GHEventUtil;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.adapter.GHGooglePlayAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.GooglePayBuyCallBack;
import com.gh.platform.pay.gp.IabHelper;
import com.gh.platform.pay.gp.IabResult;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.ResLoader;

import java.util.List;

import org.json.JSONObject;

public class GhGooglePlayActivity extends GHBaseActivity implements GHGooglePayDialog.GHGooglePayDialogListener, GHGooglePayAction.GetGpItemListener, GooglePayBuyCallBack{
	private Button gh_header_back;
	private Button gh_header_close;
	private TextView gh_header_title;
	
	private List<GHGpPayItem> items;
	private ListView gh_gp_list;
	private GHGooglePlayAdapter adapter;
	
	private IabHelper mHelper;

	private GHGooglePayDialog dialog; // 错误提示框
	private GHRoleIdInfo role; // 角色信息
	private GHServerInfo server; // 服务器信息
	private GHGooglePayAction action;

	private boolean isGoogleAvailable = false;

	@Override
	public int getScreenOrientation() {
		// Orientation comes from the plugin's pay orientation setting, not from the login screens'
		// setting.
		return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void init() {
		gh_header_back.setVisibility(View.GONE);
		gh_header_close.setVisibility(View.VISIBLE);
		gh_header_close.setOnClickListener(this);
		gh_header_title.setText(ResLoader.getString(this, "gh_gp_title"));

		server = GHAppInfo.getInstance().getServer(getActivity());
		role = GHAppInfo.getInstance().getRoleInfo(getActivity());
		// With no role, init stops here and mHelper stays null, so onActivityResult and onDestroy
		// skip the helper.
		if (role == null) {
			showParamsError("role is null", 311);
			return;
		}
		// isGoogleAvailable also guards dispose in onDestroy, so a helper that was never created
		// is not disposed.
		isGoogleAvailable = action.isGooglePlayServiceAvailable(getActivity());
		if (!isGoogleAvailable) {
			GHToast.showToast(getActivity(), "GooglePlayServices is unavailable");
			getActivity().finish();
			return;
		}
		mHelper = new IabHelper(getActivity());
		// Done before startSetup, whose callback is the first place the action is asked to query
		// the helper.
		action.setOnCancelLoadingListener(this);
		action.setActivity(getActivity());
		action.setmHelper(mHelper);

		dialog = new GHGooglePayDialog(getActivity(), this);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				GHDebug.debug(getActivity(), result);
				if (result.isSuccess()) {
					GHLog.log("setup");
					action.queryInventoryAsync(true);
				} else {
					showToast("gh_gp_init_failed");
					GHUtil.saveErrorLog(getActivity(), "GooglePaySetup.log", result.toString());
					// On setup failure the result text is written to GooglePaySetup.log and the
					// screen closes.
					finish();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mHelper is null after an early return in init or after onDestroy, and then results are
		// dropped.
		if (mHelper == null) return;

		// Only results that IabHelper does not claim reach the base class.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			GHLog.log("onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onClick(View view) {
		if (view == gh_header_close) {
			// The purchase check screen is started before this one finishes, so pending purchases
			// get a second pass.
			rePay();
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null && isGoogleAvailable) {
			mHelper.dispose();
		}
		// Clearing the field makes any later onActivityResult return at once.
		mHelper = null;
	}

	@Override
	public void onGetItem() {
		action.getGHItemList(server.getServercode(), role.getRoleId(), "android");
	}

	@Override
	public void onOK() {
		finish();
	}

	/*************************** 错误提示框点击事件 ****************************/
	@Override
	public void onRetry() {
		// The retry repeats the same item-list request as onGetItem, with the "android" platform.
		dialog.cancel();
		action.getGHItemList(server.getServercode(), role.getRoleId(), "android");
	}

	public void rePay(){
		replenishment();
	}
	
	public void replenishment() {
		Intent intent = new Intent(getActivity(), GhCheckPurchaseActivity.class);
		GHPluginActivityHelper.startActivity(getActivity(), intent);
	}
	
	@Override
	public void requestFail(GHData data) {
		
		String message = "";
		
		// 703 and 704 map to toast string keys; 708 reports to the game without a toast; every
		// other type is ignored.
		switch (data.getRequestType()) {
		case 703:
			message = "gh_gp_get_order_failed";
			break;
		case 704:
			message = "gh_gp_pay_failed";
			break;
		case 708:
			// the purchase was not made: the game hears of it as an unpaid result
			handlerCallback(3, "{\"point\":0,\"state\":false}");
			return;
		default:
			return;
		}
		
		showToast(message);
		
	}

	@Override
	public void requestSuccess(GHData data) {
		int requestType = data.getRequestType();
		switch (requestType) {
			case 405:                 // 获取充值参数
				List<GHGpPayItem> skus = (List<GHGpPayItem>) data.getData().get("items");
				// A missing or empty SKU list opens the error dialog with 315, whose retry
				// requests the list again.
				if (skus == null || skus.size() <= 0) {
					dialog.show(315);
					return;
				}
				if (mHelper == null) {
					showParamsError("mHelper", 312);
					return;
				}
				// The loading shown here is cancelled when the 406 result arrives.
				action.handlerShowLoading();
				action.getGPItemList(skus, mHelper);
				break;
			case 406:             // 显示商店充值信息
				action.handlerCancelLoading();
				showPayItem(data);
				break;
			case 704:
				// The list is requested again before the isShowToast check, so it refreshes even
				// when nothing else happens.
				action.getGHItemList(server.getServercode(), role.getRoleId(), "android");
				boolean isShowToast = (Boolean) data.getData().get("isShowToast");
				// Returning here also skips handlerCallback, so the game hears nothing for this
				// result.
				if (!isShowToast) {
					return;
				}
				int code = (Integer) data.getData().get("code");
				String msg = (String) data.getData().get("result");
				if (code == 1000) {
					showToast("gh_gp_pay_success");
					// AD event
					boolean isActivation = JSON.parseObject(msg).getBoolean("state");
					int total_points = JSON.parseObject(msg).getIntValue("point");
					if (isActivation){
						GHEventUtil.getInstance().adPurchaseEvent(this,total_points);
						handlerFirebasePayEvent(total_points);
						handlerAppsFlyerPurchaseEvent(total_points);
					}
				} else {
					showToast("gh_gp_pay_failed");
				}
				// The game is called back with the raw result whether the code was 1000 or not.
				handlerCallback(3, msg);
				break;
			case 707:
				Purchase purchase = (Purchase) data.getData().get("purchase");
				// The order id is the key for the locally stored coin status; a purchase with no
				// order id is dropped.
				String token = purchase.getOrderId();
				if (token == null) return;
				GHCoinStatus ghCoinStatus = GHCoinUtil.get(this, token);
				if (ghCoinStatus != null) {
					try {
						JSONObject jsonObject = new JSONObject(ghCoinStatus.getStatusData());
						// A stored ghOrderId means an order already exists, so the purchase is
						// paid against it; otherwise the coin request is resent with the stored
						// "Sku". A missing "sv" or "Sku" throws, is caught, and nothing is sent.
						if (jsonObject.has("ghOrderId")) {
							String ghOrderId = jsonObject.getString("ghOrderId");
							String sv = jsonObject.getString("sv");
							action.pay(purchase.getOriginalJson(), 1, token, sv, ghOrderId, false);
						} else {
							int purchase_state = purchase.getPurchaseState();
							action.reSendCoinRequest(purchase_state, purchase.getOriginalJson(), jsonObject.getString("Sku"), token);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}
	
	public void showPayItem(GHData data){
		items = (List<GHGpPayItem>) data.getData().get("gpitems");
		// A missing or empty store list opens the error dialog with 316.
		if(items == null || items.size() <= 0){
			dialog.show(316);
			return;
		}
		// The adapter is created once; later 406 results only swap its items.
		if(adapter == null){
			adapter = new GHGooglePlayAdapter(GhGooglePlayActivity.this, items, action, this);
			gh_gp_list.setAdapter(adapter);
		}else{
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void buy(int position) {
		// The list position picks the item, sent with the current server code and role id.
		action.launchPurchaseFlow(position,server.getServercode(), role.getRoleId(), true);
	}

}
