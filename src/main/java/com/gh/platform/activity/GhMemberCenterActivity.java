/*
 * Shows a member-center screen with the user's name, login-type icon, email/phone/Facebook binding
 * status, an unread system-message badge and a one-row grid of game gifts. init checks that server
 * and user info exist, fills the binding rows from the stored binding record, registers this
 * screen's handler with the GHMessageHandler singleton and posts the message and gift requests.
 * Replies come back through requestSuccess and requestFail, keyed by request type (408 messages,
 * 601 gifts, 217 which refreshes the binding rows). Read-message notices reach the handler as what
 * 1 and lower the badge count. onDestroy clears pending work and unregisters the handler.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGameGiftAction;
import com.gh.platform.action.GHGameSystemMessageAction;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.adapter.GHGameGiftAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dialog.GHDialogWith2Btn;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHGameGiftData;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHMessageHandler;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.platform.view.LoginOutBtn;
import com.gh.platform.view.MessageView;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.sdk.view.GHFixLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GhMemberCenterActivity extends GHBaseActivity {
    private Button gh_header_back, gh_header_close;
    private TextView gh_header_title;
    private ImageView gh_member_user_icon, gh_login_type, gh_member_center_Safety_email_type, gh_member_center_Safety_phone_type, gh_member_center_Safety_facebook_type;
    private MessageView gh_member_btn_info;
    private LoginOutBtn gh_member_btn_loginout;
    private TextView gh_member_user_name,
            gh_member_center_Safety_email,
            gh_member_center_Safety_phone,
            gh_member_center_Safety_facebook;
    private TextView gh_member_center_Safety_email_btn, gh_member_center_Safety_phone_btn, gh_member_center_Safety_facebook_btn;
    private Button gh_member_center_event_notice, gh_member_center_customer_service, gh_member_center_modify_password, gh_member_center_order_inquiry;
    private GridView gh_gridview;
    /**
     * serverCode and userId are set only by getPatams. email, phone and facebook come from the
     * binding record in initSafeView, and onClick reads them to decide whether a binding screen
     * may open.
     */
    private String serverCode, email, phone, userId, facebook;
    private GHLoginBindingAction mGHLoginBindingAction;
    private GHLoadingLayout gh_loading_layout;
    private GHGameSystemMessageAction mGHGameSystemMessageAction;
    /**
     * Replaced whole by each 408 reply, so it can become null or empty. Handler messages index
     * into it by position.
     */
    private ArrayList<GHGameSystemMessageData> dataList = new ArrayList<GHGameSystemMessageData>();
    /**
     * Unread-message count shown on the info button. The handler lowers it and never takes it
     * below zero.
     */
    private int messageCount = 0;
    private GHGameGiftAction mGHGameGiftAction;
    /**
     * Replaced on a successful 601 reply that carries data. The adapter and the item-click
     * listener both read this same list.
     */
    private List<GHGameGiftData> listGift = new ArrayList<>();
    private GHGameGiftAdapter mGHGameGiftAdapter;
    private GHFixLinearLayout gh_member_center_Safety_layout_email, gh_member_center_Safety_layout_phone, gh_member_center_Safety_layout_facebook;
    /**
     * Posting these to the handler instead of calling them directly runs each request after init
     * returns, on the thread whose looper the handler was created with.
     */
    private Runnable gameSystemMessageActionRunnable = new Runnable() {
        @Override
        public void run() {
            mGHGameSystemMessageAction.getMessage();
        }
    };

    private Runnable gameGiftActionRunnable = new Runnable() {
        @Override
        public void run() {
            mGHGameGiftAction.getGameGift();
        }
    };

    /**
     * A true value paints the email row green with the safe icon and the bound labels, and false
     * paints it red with the danger icon. setPhoneSafety and setFacebookSafety do the same for
     * their own rows.
     */
    private void setEmailSafety(boolean bind) {
        if (bind) {
            gh_member_center_Safety_email.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
        } else {
            gh_member_center_Safety_email.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));

        }

    }

    private void setPhoneSafety(boolean bind) {
        if (bind) {
            gh_member_center_Safety_phone.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
        } else {
            gh_member_center_Safety_phone.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));

        }
    }

    private void setFacebookSafety(boolean bind) {
        if (bind) {
            gh_member_center_Safety_facebook.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_facebook.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_facebook_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_facebook_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_facebook_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));

        } else {
            gh_member_center_Safety_facebook.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_facebook.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_facebook_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_facebook_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_facebook_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {
        // These are the views onClick tells apart by identity, so a new clickable view must be
        // added both here and to the chain in onClick.
        setOnClick(gh_header_close, gh_member_btn_info, gh_member_btn_loginout,
                gh_member_center_event_notice, gh_member_center_customer_service,
                gh_member_center_order_inquiry, gh_member_center_modify_password,
                gh_member_center_Safety_facebook_btn,
                gh_member_center_Safety_phone_btn,
                gh_member_center_Safety_email_btn);
    }

    public void closseHandler() {
        // A null token removes every pending runnable and message, including request runnables
        // posted by init that have not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up the server first and then the user. On the first one missing it reports error 310
     * or 400 and returns false with userId and serverCode left unset, and init then stops before
     * any request is made.
     */
    public boolean getPatams() {
        GHServerInfo mGHServerInfo = GHAppInfo.getInstance().getServer(this.getActivity());
        if (mGHServerInfo == null) {
            showParamsError("server is null", 310);
            return false;
        }
        GHInfoUser mGHInfoUser = GHAppInfo.getInstance().getUserInfo(this.getActivity());
        if (mGHInfoUser == null) {
            showParamsError("user is null", 400);
            return false;
        }
        userId = mGHInfoUser.getUserid();
        serverCode = mGHServerInfo.getServercode();
        return true;
    }

    @Override
    public void init() {
        // The header is set before the parameter check, so the title and close button appear even
        // when init returns early.
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_member_center_title"));
        gh_header_back.setVisibility(View.GONE);
        gh_header_close.setVisibility(View.VISIBLE);
        if (!getPatams()) {
            return;
        }
        // Lets other screens deliver read-message notices (what 1) to this screen. onDestroy
        // undoes this.
        GHMessageHandler.getInstance().setHandler(handler);
        initSafeView(userId);
        // Retry re-requests only the gifts, because the loading layout covers only the gift grid.
        gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {
                mGHGameGiftAction.getGameGift();
            }
        });
        handler.post(gameSystemMessageActionRunnable);
        // State 2 is set while the gift request is pending. requestSuccess sets 0 on code 1000,
        // and both a non-1000 code and requestFail set 1.
        gh_loading_layout.showView(2);
        handler.post(gameGiftActionRunnable);
    }

    /**
     * Lays all gifts out in one row: the grid is as wide as count columns plus count-1 gaps. With
     * scaled widths w for 305 and i for 25, three gifts give 3w + 2i, and zero or one gift gives
     * just w.
     */
    public void initGameGiftView() {
        int count = listGift.size();
        int width = (int) (GHFixHelper.getFixWidth(getActivity(), 305));
        int interval = (int) GHFixHelper.getFixWidth(getActivity(), 25);
        int totalWidth = count > 1 ? width * count + (interval * (count - 1)) : width;
        LinearLayout.LayoutParams linearGridView = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gh_gridview.setLayoutParams(linearGridView);
        gh_gridview.setColumnWidth(width);
        gh_gridview.setHorizontalSpacing(interval);
        gh_gridview.setStretchMode(GridView.NO_STRETCH);
        gh_gridview.setNumColumns(count);
        gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGHGameGiftAdapter = new GHGameGiftAdapter(this.getActivity(), listGift);
        gh_gridview.setAdapter(mGHGameGiftAdapter);
        gh_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GhGetGameGiftActivity.class);
                intent.putExtra("serverCode", serverCode);
                // The position indexes listGift, which is the list handed to the adapter. A new
                // gift list takes effect only when this method runs again.
                intent.putExtra("data", GHUtil.toExtraJson(listGift.get(position)));
                GHPluginActivityHelper.startActivity(getActivity(), intent);
            }
        });
    }


    public void initSafeView(String userid) {
        // User details come from GHLib, while the binding record below is looked up by the userid
        // argument through GHAppInfo.
        GHInfoUser mGHInfoUser = GHLib.getInstance().getUserInfo(getActivity());
        if (mGHInfoUser != null) {
            int type = mGHInfoUser.getLoginType();
            gh_member_user_name.setText(mGHInfoUser.getShowname());
            String currentLanguage = GHAppInfo.getInstance().getLanguage(getActivity());
            // The login-type icon is shown only when the stored language equals zh_CN, zh_TW or
            // zh_HK, ignoring case. Once shown, it is never hidden again here.
            if (currentLanguage.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.toString()) || currentLanguage.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.toString())
                    || currentLanguage.equalsIgnoreCase(new Locale("zh", "HK").toString())) {
                gh_login_type.setVisibility(View.VISIBLE);
                GHUtil.setLoginTypeIcon(type, gh_login_type);
            }
            // The password change entry appears only for email and phone logins. It is never hidden
            // again here.
            if (type == GHConfig.GH_LOGIN_TYPE_EMAIL || type == GHConfig.GH_LOGIN_TYPE_PHONE) {
                gh_member_center_modify_password.setVisibility(View.VISIBLE);
            }
            // The Facebook row is visible only for trial logins.
            gh_member_center_Safety_layout_facebook.setVisibility(type == GHConfig.GH_LOGIN_TYPE_TRIAL ? View.VISIBLE : View.GONE);
        }
        // With no record, all three rows show unbound. Otherwise a row counts as bound only when
        // its name is non-null and not blank after trimming, so "  " shows unbound.
        GHBindingUserRecord record = GHAppInfo.getInstance().getUserBindingAccount(getActivity(), userid);
        if (record == null) {
            setEmailSafety(false);
            setPhoneSafety(false);
            setFacebookSafety(false);
        } else {
            phone = record.getUserPhoneName();
            email = record.getUserEmailName();
            facebook = record.getUserFacebookName();
            setPhoneSafety(phone == null || phone.trim().equals("") ? false : true);
            setEmailSafety(email == null || email.trim().equals("") ? false : true);
            setFacebookSafety(facebook == null || facebook.trim().equals("") ? false : true);
        }
    }
    /**
     * Acts only on what 1, where msg.obj must be an Integer position in dataList. The count is
     * lowered only while it is above zero, and the badge marker is turned off once the count
     * reaches zero or when there is no list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // a system message was read: mark it and lower the unread count
            if (msg.what == 1) {
              if (dataList != null) {
                  if (dataList.size() > 0) {
                        // Only a non-empty list is checked, so the sender must pass a position
                        // inside the current list.
                        dataList.get((int) msg.obj).setIsRead(GHSystemMessageRecordDb.READ);
                  }
                    if (messageCount > 0) {
                        messageCount -= 1;
                        gh_member_btn_info.setCount(messageCount);
                  }
              } else {
                    gh_member_btn_info.setPaintMessage(false);
              }
                if (messageCount == 0) {
                    gh_member_btn_info.setPaintMessage(false);
                }
           }

      }


    };

    @Override
    public void requestSuccess(GHData mGHData) {
        int requestType = mGHData.getRequestType();
        int resultCode = 0;
        // "code" is unboxed for every request type before dispatch, so each reply map must carry
        // an integer code.
        resultCode = (int) mGHData.getData().get("code");
        if (requestType == 408) {
            // The list is replaced even when null or empty. "count" is read only for a non-empty
            // list, and a count of zero leaves the badge as it was.
            dataList = (ArrayList<GHGameSystemMessageData>) mGHData.getData().get("data");
            if (dataList != null && dataList.size() > 0) {
                messageCount = (int) mGHData.getData().get("count");
                if (messageCount > 0) {
                    gh_member_btn_info.setCount(messageCount);
                }
            }
       } else if (requestType == 601) {
            if (resultCode == 1000) {
                gh_loading_layout.showView(0);
                // A successful reply with no data keeps the previous gift list, and the grid is
                // still rebuilt from it.
                if (mGHData.getData().get("data") != null)
                    listGift = (List<GHGameGiftData>) mGHData.getData().get("data");
                initGameGiftView();
          } else {
                gh_loading_layout.showView(1);
          }
      } else if (requestType == 217) {
            // The server message is shown whatever the code. Only code 1000 reloads the binding
            // rows from the stored record.
            GHToast.showToast(getActivity(), mGHData.getMessage());
            if (resultCode == 1000) {
                initSafeView(userId);
          }

      }
    }

    @Override
    public void requestFail(GHData mGHData) {
        // Only a gift failure changes the screen, so the retry state appears. A failed message
        // request leaves the badge as it was.
        if (mGHData.getRequestType() == 601) {
            gh_loading_layout.showView(1);
      }
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_close) {
            this.getActivity().finish();
      } else if (v == gh_member_btn_info) {
            // The list goes to the message screen as JSON under "data". With no messages only a
            // toast is shown.
            if (dataList != null && dataList.size() > 0) {
                Intent intent = new Intent(GhMemberCenterActivity.this.getActivity(), GhGameSystemMessageActivity.class);
                intent.putExtra("data", GHUtil.toExtraJson("data", dataList));
                GHPluginActivityHelper.startActivity(getActivity(), intent);
            } else {
                GHToast.showFastToast(this.getActivity(), "gh_system_message_null");
          }
        } else if (v == gh_member_btn_loginout) {
            // Order here: exit the SDK session, log the logout event, then report callback 7 to
            // the caller.
            GHAppInfo.getInstance().exitSDK(getActivity());
            mGHGameGiftAction.handlerLogEvent(GHEventType.GH_EVENT_TYPE_LOGOUT, null);
            handlerCallback(7, "logout");
        } else if (v == gh_member_center_event_notice) {
            Intent intent = new Intent(GhMemberCenterActivity.this.getActivity(), GhProtocolActivity.class);
            intent.putExtra("loadUrl", GHConfig.GH_FROM_WEB_NOTICE);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gh_member_center_customer_service) {
            Intent intent = new Intent(getActivity(), GhCsCenterActivity.class);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("serverCode", serverCode);
            // The server code reaches the customer-service screen wrapped in a map under
            // PROXY_INTENT_DATA rather than as a plain extra.
            intent.putExtra("PROXY_INTENT_DATA", map);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gh_member_center_order_inquiry) {
            Intent intent = new Intent(getActivity(), GhOrderDetailActivity.class);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gh_member_center_modify_password) {
            Intent intent = new Intent(getActivity(), GhModifyPasswordActivity.class);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (v == gh_member_center_Safety_email_btn) {
            // The binding screen opens only when no email is recorded (a blank one, shown as
            // unbound, counts as none). Request code 201 must match the result code handled in
            // onActivityResult.
            if (email == null || email.trim().equals("")) {
                Intent intent = new Intent(this.getActivity(), GhLoginBindingEmailActivity.class);
                intent.putExtra("type", 1);
                GHPluginActivityHelper.startActivityForResult(this.getActivity(), intent, 201);
          } else {
                GHToast.showFastToast(getActivity(), "gh_member_center_Safety_bindinged");
          }
        } else if (v == gh_member_center_Safety_phone_btn) {
            // Same rule as the email button. Request code 203 must match the result check in
            // onActivityResult.
            if (phone == null || phone.trim().equals("")) {
                Intent intent = new Intent(this.getActivity(), GhLoginBindingPhoneActivity.class);
                intent.putExtra("type", 1);
                GHPluginActivityHelper.startActivityForResult(this.getActivity(), intent, 203);
          } else {
                GHToast.showFastToast(getActivity(), "gh_member_center_Safety_bindinged");

          }
        } else if (v == gh_member_center_Safety_facebook_btn) {
            // An unbound Facebook account needs a confirmation dialog first. Only the confirm
            // button hands off to the binding action, and both buttons close the dialog.
            if (facebook == null || facebook.trim().equals("")) {
                final GHDialogWith2Btn dialog = new GHDialogWith2Btn(getActivity());
                dialog.show();
                // The texts are set after show, so they are applied to a dialog that is already
                // visible.
                dialog.setTitle(ResLoader.getString(this, "gh_binding_facebook_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gh_binding_facebook_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gh_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gh_cancel"));
                dialog.setBtnClickListener(new GHDialogWith2Btn.GHBtnClickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                  }

                    @Override
                    public void onYesClick() {
                        mGHLoginBindingAction.turn2Facebook(GhMemberCenterActivity.this.getActivity());
                        dialog.cancel();
                  }
                });
          } else {
                GHToast.showFastToast(getActivity(), "gh_member_center_Safety_bindinged");
          }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the binding action first, so any flow it started can finish. The
        // rows are reloaded only when the request code and result code are both 201 or both 203
        // and a user id is known.
        if (mGHLoginBindingAction != null)
            mGHLoginBindingAction.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203 && resultCode == 203 && userId != null) {
            initSafeView(userId);
      }
        if (requestCode == 201 && resultCode == 201 && userId != null) {
            initSafeView(userId);
      }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending work is cleared before unregistering, so no queued request or read notice runs
        // against a destroyed screen.
        closseHandler();
        GHMessageHandler.getInstance().setHandler(null);
    }
}
