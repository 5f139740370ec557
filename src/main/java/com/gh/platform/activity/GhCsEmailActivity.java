/*
 * Support email screen: the open button starts a mail app addressed to the gh_cs_email_address
 * resource, and the back button closes the screen.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.dialog.GHDialogWith1Btn;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.util.ResLoader;

public class GhCsEmailActivity
  extends GHBaseActivity
{
  private Button gh_header_back;
  private TextView gh_header_title;
  private Button gh_open;
  private Activity mActivity;
  
  private String getString(String key)
  {
    return ResLoader.getString(this.mActivity, key);
  }
  
  public void bindListener()
  {
    setOnClick(new View[] { this.gh_header_back, this.gh_open });
  }
  
  public void init()
  {
    this.mActivity = getActivity();
    this.gh_header_title.setText(getString("gh_cs_email"));
  }
  
  public void onClick(View view)
  {
    if (view == this.gh_header_back) {
      finish();
    }
    if (view == this.gh_open) {
      sendEmail(getString("gh_cs_email_address"));
    }
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  public void requestFail(GHData data) {}
  
  public void requestSuccess(GHData data) {}
  
  private void sendEmail(String address)
  {
    // ACTION_SENDTO with a mailto: URI limits the targets to email apps, and resolveActivity
    // confirms one exists before starting it.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:" + address));
    if (intent.resolveActivity(getPackageManager()) != null)
    {
      this.mActivity.startActivity(intent);
      return;
    }
    // With no email app installed, a one-button dialog shows gh_cs_no_email_app, and its button
    // only cancels the dialog.
    final GHDialogWith1Btn dialog = new GHDialogWith1Btn(getActivity());
    dialog.show();
    dialog.setMsg(ResLoader.getString(getActivity(), "gh_cs_no_email_app"));
    dialog.setBtnClickListener(new GHDialogWith1Btn.GHBtnClickListener()
    {
      public void onYesClick()
      {
        dialog.cancel();
      }
    });
  }
}
