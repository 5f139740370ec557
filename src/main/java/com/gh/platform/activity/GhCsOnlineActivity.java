/*
 * Lists the user's online support questions for one server. The server code comes from the
 * PROXY_INTENT_DATA map. Every onResume requests the list through the action as request type 302,
 * and a successful reply refreshes the adapter. Tapping a row opens its detail page with the
 * question id and status, and the edit button opens the editor for a result, reloading the list on
 * RESULT_OK. isFirstRequestList separates the first reply: an empty list then opens an empty-list
 * dialog, while later it shows an error text in the loading layout.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHCsOnlineAdapter;
import com.gh.platform.dialog.GHCsOnlineEmptyDialog;
import com.gh.platform.dto.GHQuestionInfo;
import com.gh.sdk.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class GhCsOnlineActivity
  extends GHBaseActivity
{
  /**
   * Request code used to recognize the editor's result in onActivityResult.
   */
  public static final int GO_EIDT_REQUEST_CODE = 0;
  private GHCsOnlineAdapter adapter;
  private Button gh_header_back;
  private Button gh_header_edit;
  private TextView gh_header_title;
  private ListView gh_listview;
  private GHLoadingLayout gh_loading;
  private ImageView gh_zz;
  private GHCsOnlineAction mAction;
  private Activity mActivity;
  private ProgressDialog mProgressDialog;
  private ArrayList<GHQuestionInfo> questionList;
  private String serverCode;
  /**
   * Stays true until the first type-302 success reply is handled, whatever its code.
   */
  private boolean isFirstRequestList = true;
  
  private String getString(String key)
  {
    return ResLoader.getString(this.mActivity, key);
  }
  
  private void go2DetailPage(long questionId, int status)
  {
    Intent intent = new Intent(this.mActivity, GhCsOnlineDetailActivity.class);
    intent.putExtra("status", status);
    intent.putExtra("quid", questionId);
    startActivity(intent);
  }
  
  private void showEmptyDialog()
  {
    GHCsOnlineEmptyDialog emptyDialog = new GHCsOnlineEmptyDialog(this.mActivity, this.serverCode);
    emptyDialog.show();
  }
  
  public void bindListener()
  {
    setOnClick(new View[] { this.gh_header_back, this.gh_header_edit });
  }
  
  public boolean getPatams()
  {
    // Requires the PROXY_INTENT_DATA map; a missing serverCode key just leaves serverCode null.
    this.serverCode = ((String)((HashMap)getIntent().getExtras().getSerializable("PROXY_INTENT_DATA")).get("serverCode"));
    return true;
  }
  
  public void init()
  {
    this.mActivity = getActivity();
    getPatams();
    this.gh_header_title.setText(getString("gh_cs_online"));
    this.gh_header_edit.setVisibility(View.VISIBLE);
    // questionList is still null here; the adapter gets its rows only through update() on a
    // successful reply.
    this.adapter = new GHCsOnlineAdapter(this.mActivity, this.questionList);
    this.gh_listview.setAdapter(this.adapter);
    this.gh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Relies on questionList holding the same rows as the adapter; both are set together when
        // a list arrives.
        GHQuestionInfo info = GhCsOnlineActivity.this.questionList.get(position);
        GhCsOnlineActivity.this.go2DetailPage(info.getGqid(), info.getStatus());
      }
    });
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == GO_EIDT_REQUEST_CODE) && (resultCode == Activity.RESULT_OK))
    {
      // The loading layout is switched to state 2, the same state used before the first request,
      // and then the list is fetched again after a question was submitted.
      this.gh_loading.showView(2);
      this.mAction.getQuestionList();
    }
  }
  
  public void onClick(View view)
  {
    if (view == this.gh_header_back) {
      finish();
    }
    if (view == this.gh_header_edit)
    {
      HashMap params = new HashMap();
      params.put("serverCode", this.serverCode);
      Intent intent = new Intent(this.mActivity, GhCsOnlineEditActivity.class);
      intent.putExtra("PROXY_INTENT_DATA", params);
      startActivityForResult(intent, GO_EIDT_REQUEST_CODE);
    }
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  public void onResume()
  {
    super.onResume();
    // Only the first resume shows the loading state and wires the retry button; later resumes
    // refresh the list without it.
    if (this.isFirstRequestList)
    {
      this.gh_loading.showView(2);
      this.gh_loading.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener()
      {
        public void onRetryClick()
        {
          GhCsOnlineActivity.this.mAction.getQuestionList();
        }
      });
    }
    this.mAction.getQuestionList();
  }
  
  public void requestFail(GHData data)
  {
    if (data.getRequestType() != 302) {
      return;
    }
    // State 1 is the layout's error state, from which the retry listener can fetch the list again.
    this.gh_loading.showView(1);
  }
  
  public void requestSuccess(GHData data)
  {
    int requestType = data.getRequestType();
    int code = (Integer) data.getData().get("code");
    if (requestType != 302) {
      return;
    }
    // 1000 shows the list, and 3505 means there are no questions; any other code either closes the
    // screen with a toast or shows the returned message.
    if (code == 1000)
    {
      this.gh_loading.showView(0);
      this.questionList = ((ArrayList)data.getData().get("list"));
      this.adapter.update(this.questionList);
    }
    else if (code == 3505)
    {
      if (this.isFirstRequestList)
      {
        this.gh_loading.showView(0);
        showEmptyDialog();
      }
      else
      {
        this.gh_loading.showView(1);
        this.gh_loading.setErrorMsg(ResLoader.getString(this, "gh_cs_list_empty"));
      }
    }
    else if ((Boolean) data.getData().get("isFinish"))
    {
      this.mActivity.finish();
      GHToast.showToast(this.mActivity, (String)data.getData().get("msg"));
    }
    else if (data.getData().get("msg") != null)
    {
      this.gh_loading.showView(1);
      this.gh_loading.setErrorMsg((String)data.getData().get("msg"));
    }
    // Cleared after every type-302 success reply, so a later 3505 shows the error text instead of
    // the dialog.
    this.isFirstRequestList = false;
  }
}
