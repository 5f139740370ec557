/*
 * Shows a user agreement dialog with permission tiles, an agreement text and two clause
 * checkboxes. onCreate creates the tile list, its adapter and the next button handler. setText
 * fills that list, sizes the grid, builds the agreement text and styles the terms link and
 * checkboxes, so it must run after onCreate. The next button reaches the registered
 * onClickListener and closes the dialog only when both boxes are checked.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.sdk.adapter.GHPermissionAdapter;
import com.gh.sdk.dto.GHPermissionInfo;
import com.gh.sdk.permission.GHPermissionsGroup;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixHelper;

import java.util.ArrayList;
import java.util.List;

public class UserAgreeTips extends GHBaseDialog {

    private TextView gh_permission_title;
    private TextView gh_permission_msg;
    private GridView gh_gridview;
    private Button gh_permission_next;

    private List<GHPermissionInfo> listPermission;
    private GHPermissionAdapter mGHPermissionAdapter;

    public UserAgreeTips(Activity context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gh_agree_tips"), null);
    }

    /**
     * These are set up in setText rather than onCreate. A dialog shown without calling setText has
     * no terms link handler and no checkbox drawables.
     */
    private TextView gh_agree_desc;
    private CheckBox gh_check_clause;
    private CheckBox gh_check_clause2;
    private TextView gh_check_clause_btn;

    @Override
    public void onCreate() {
        gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置Item点击后为透明色
        listPermission = new ArrayList<>();

        mGHPermissionAdapter = new GHPermissionAdapter(activity, listPermission);
        gh_gridview.setAdapter(mGHPermissionAdapter);
        // If the label lookup fails, name stays empty. The title uses this label with no space
        // before it, while the message uses the app_name string instead.
        String name ="";
        try{
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            name =  activity.getResources().getString(labelRes);
        }catch (Exception e){
            e.printStackTrace();
        }
        gh_permission_title.setText(ResLoader.getString(activity,"gh_permission_tpis_title") +name);
        gh_permission_msg.setText(ResLoader.getString(activity, "gh_permission_tpis_msg1")+ ResLoader.getString(activity, "app_name") + ResLoader.getString(activity, "gh_permission_tpis_msg2"));
        gh_permission_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first unchecked box shows its toast and returns, so the dialog stays open
                // and the listener is not called.
                if (!gh_check_clause.isChecked()) {
                    GHToast.showFastToast(activity, "gh_login_agree_clause_msg");
                    return;
                }

                if (!gh_check_clause2.isChecked()) {
                    GHToast.showFastToast(activity, "gh_user_agree_c_msg");
                    return;
                }

                if (clickListener != null) clickListener.onNext();
                UserAgreeTips.this.cancel();
            }
        });


    }

    public UserAgreeTips setText(List<String> permissionList) {
        listPermission.clear();
        // There is no null check or de-duplication here. permissionList must be non-null, and two
        // permissions of the same check type give two tiles. Types of -1 are skipped.
        for (String p : permissionList) {
            final int checkType = GHPermissionsGroup.getCheckType(p);
            if (checkType != -1) {
                GHPermissionInfo ghPermissionInfo = new GHPermissionInfo();
                ghPermissionInfo.setIcon(ResLoader.getDrawable(activity, "gh_permission_icon" + checkType));
                ghPermissionInfo.setDescription(ResLoader.getString(activity, "gh_permission_text" + checkType));
                // getIdentifier returns 0 when no gh_user_desc string exists for the type. Such
                // tiles keep a null agreement description and add nothing to the text built below.
                if (activity.getResources().getIdentifier("gh_user_desc" + checkType, "string", activity.getPackageName()) != 0){
                    ghPermissionInfo.setUserAgreeDesc(ResLoader.getString(activity, "gh_user_desc" + checkType));
                }
                listPermission.add(ghPermissionInfo);
            }
        }

        int columnCount = listPermission.size();
        int itemWidth = (int) GHFixHelper.getFixWidth(activity, 250);
        int horizontalSpacing = (int) GHFixHelper.getFixWidth(activity, 25);
        int height = (int) GHFixHelper.getFixHeight(activity, 250);
        // Uses the same one-row sizing with larger tiles. At scaled sizes of 250 and 25, two tiles
        // give 250 + 275 = 525, and the grid is 250 high.
        int totalWidth = itemWidth;
        if (listPermission.size() > 1) {
            totalWidth += (itemWidth + horizontalSpacing) * (columnCount - 1);
        }

        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(totalWidth, height);
        gh_gridview.setLayoutParams(viewLayoutParams);
        gh_gridview.setColumnWidth(itemWidth);// 设置列表项宽
        gh_gridview.setHorizontalSpacing(horizontalSpacing);    // 设置列表项水平间距
        gh_gridview.setStretchMode(GridView.NO_STRETCH);

        gh_gridview.setNumColumns(columnCount); // 设置列数量=列表集合数

        mGHPermissionAdapter.notifyDataSetChanged();

        // Starts with the gh_ad_desc text and appends each tile's agreement description after a
        // blank line, in list order.
        String gh_agree_desc1 = ResLoader.getString(activity, "gh_ad_desc");
        for (GHPermissionInfo ghPermissionInfo : listPermission){
            if (ghPermissionInfo.getUserAgreeDesc() != null){
                gh_agree_desc1 +="\n\n"+ghPermissionInfo.getUserAgreeDesc();
            }
        }
        gh_agree_desc.setText(gh_agree_desc1);
        // Underline plus anti-aliasing makes the terms text look like a link.
        gh_check_clause_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gh_check_clause_btn.getPaint().setAntiAlias(true);//抗锯齿
        // Each setText call installs a fresh listener that replaces the previous one.
        gh_check_clause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an app that can handle a view intent, the terms link opens nothing.
                Uri uri = Uri.parse(GHUtil.getServiceterms(activity));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Each checkbox gets its own StateListDrawable, with checked and unchecked images at 60 by
        // 60. A Drawable tracks the state and bounds of one view at a time, so the two boxes
        // cannot share one.
        StateListDrawable sld1 = new StateListDrawable();
        sld1.addState(new int[]{android.R.attr.state_checked},
                ResLoader.getDrawable(activity, "gh_checkbox_on", 60, 60));
        sld1.addState(new int[]{-android.R.attr.state_checked},
                ResLoader.getDrawable(activity, "gh_checkbox_off", 60, 60));
        gh_check_clause.setBackgroundDrawable(sld1);

        StateListDrawable sld2 = new StateListDrawable();
        sld2.addState(new int[]{android.R.attr.state_checked},
                ResLoader.getDrawable(activity, "gh_checkbox_on", 60, 60));
        sld2.addState(new int[]{-android.R.attr.state_checked},
                ResLoader.getDrawable(activity, "gh_checkbox_off", 60, 60));
        gh_check_clause2.setBackgroundDrawable(sld2);

        return this;
    }

    private onClickListener clickListener;

    /**
     * Returns this for chaining. The interface has only onNext, since this dialog has no skip
     * action.
     */
    public UserAgreeTips setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface onClickListener {
        void onNext();

    }
}
