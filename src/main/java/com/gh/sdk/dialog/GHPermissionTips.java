/*
 * Shows a permission notice dialog with next and skip buttons and a one-row grid of icon-and-text
 * tiles, one tile per permission kind. onCreate builds the empty tile list, its adapter and the
 * button handlers. setText then fills that same list and sizes the grid, so setText must come
 * after onCreate. Each button reports to the registered onClickListener, if there is one, and then
 * cancels the dialog.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.sdk.adapter.GHPermissionAdapter;
import com.gh.sdk.dto.GHPermissionInfo;
import com.gh.sdk.permission.GHPermissionsGroup;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHPermissionTips extends GHBaseDialog {

    private TextView gh_permission_title;
    private TextView gh_permission_msg;
    private GridView gh_gridview;
    private Button gh_permission_next;
    private Button gh_permission_skip;

    private List<GHPermissionInfo> listPermission;
    private GHPermissionAdapter mGHPermissionAdapter;

    public GHPermissionTips(Activity context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gh_permission_tips"), null);
    }

    @Override
    public void onCreate() {
        gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置Item点击后为透明色
        listPermission = new ArrayList<>();
        mGHPermissionAdapter = new GHPermissionAdapter(activity, listPermission);
        gh_gridview.setAdapter(mGHPermissionAdapter);
        // If the app label cannot be read, name stays empty and the texts below appear without it.
        // A label that is not a resource gives labelRes 0, and its lookup throws an exception that
        // is caught here.
        String name ="";
        try{
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            name =  activity.getResources().getString(labelRes);
        }catch (Exception e){
            e.printStackTrace();
        }

        gh_permission_title.setText(ResLoader.getString(activity,"gh_permission_tpis_title") + " "+name);
        gh_permission_msg.setText(ResLoader.getString(activity, "gh_permission_tpis_msg1")+" "+ name + ResLoader.getString(activity, "gh_permission_tpis_msg2"));
        gh_permission_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before cancel. With no listener set, the button still closes
                // the dialog.
                if (clickListener != null) clickListener.onNext();
                GHPermissionTips.this.cancel();
            }
        });

        gh_permission_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onSkipPermissions();
                GHPermissionTips.this.cancel();
            }
        });
    }

    /**
     * Holds the permissions kept after de-duplication, at most one per check type; it is cleared
     * on every setText.
     */
    private List<String> listRePermission = new ArrayList<>();

    public GHPermissionTips setText(List<String> permissionList) {
        listPermission.clear();
        listRePermission.clear();
        //校验list是否在group中，有去重过滤，防止多个包含读取设备信息的，只显示一个
        if (permissionList != null && permissionList.size() > 0) {
            Map<Integer, String> cMap = new HashMap<>();
            for (int i = 0; i < permissionList.size(); i++) {
                String p = permissionList.get(i);
                final int checkType = GHPermissionsGroup.getCheckType(p);
                if (checkType != -1) {
                    if (!cMap.containsKey(checkType)) {//如果包含了，则过滤不加
                        cMap.put(checkType, p);
                    }
                }
            }

            if (cMap.size() > 0) {
                // HashMap iteration order decides the tile order, so the tiles need not follow the
                // order of permissionList.
                for (Map.Entry entry : cMap.entrySet()) {
                    listRePermission.add((String) entry.getValue());
                }
            }

        }

        for (String p : listRePermission) {
            // The type number picks the resources; for example, type 3 uses gh_permission_icon3
            // and gh_permission_text3.
            final int checkType = GHPermissionsGroup.getCheckType(p);
            if (checkType != -1) {
                GHPermissionInfo ghPermissionInfo = new GHPermissionInfo();
                ghPermissionInfo.setIcon(ResLoader.getDrawable(activity, "gh_permission_icon" + checkType));
                ghPermissionInfo.setDescription(ResLoader.getString(activity, "gh_permission_text" + checkType));
                listPermission.add(ghPermissionInfo);
            }
        }
        // One column per tile, so every tile sits on a single row.
        int columnCount = listPermission.size();
        int itemWidth = (int) GHFixHelper.getFixWidth(activity, 200);
        int horizontalSpacing = (int) GHFixHelper.getFixWidth(activity, 25);
        int height = (int) GHFixHelper.getFixHeight(activity, 320);
        // The width is one tile, plus one tile and one gap for each extra tile. With scaled sizes
        // of 200 and 25, three tiles give 200 + 225 × 2 = 650. With no tiles, the width stays one
        // tile and the column count is 0.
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

        // The adapter was built on listPermission, so this refresh shows the rebuilt list.
        mGHPermissionAdapter.notifyDataSetChanged();
        return this;
    }

    private onClickListener clickListener;

    /**
     * Returns this so the call can be chained with setText.
     */
    public GHPermissionTips setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface onClickListener {
        void onNext();

        void onSkipPermissions();
    }
}
