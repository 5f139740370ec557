/*
 * Lets the user pick local images for the online customer-service feature, then either saves them
 * or hands the selection back. init reads the intent extras, sizes the grid and calls getImages,
 * which scans storage on a worker thread and reports back to mHandler. The handler groups the
 * result into folders, fills the grid through refreshView and builds the folder popup. Choosing a
 * folder in the popup calls refreshView again with that folder's list. On confirm, mode 1 finishes
 * at once; any other mode sends the selection through mAction.save and finishes only when
 * requestSuccess sees a successful reply.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHCsOnlineEditSelectImgAdapter;
import com.gh.platform.dialog.GHDialogWith1Btn;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dto.GHImageFloder;
import com.gh.sdk.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHCsListImageDirPopuWindow;
import com.gh.sdk.util.ResLoader;
import com.gh.view.GHFixHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 在线客服选择本地图片的界面
 */
public class GhCsOnlineEditSelectImgActivity extends GHBaseActivity {

    private static final String TAG = "GhCsEditSelectImgActivity";


    /**
     * Read in init with a default of -1. A value of 1 makes confirm and back finish without
     * saving. A value of 0 clears the earlier selection at start and labels the button as send.
     */
    public static final String EXTRA_WHERE = "where";//1 resources  0 editrole
    public static final String EXTRA_QUID = "quid";

    private GHCsOnlineAction mAction;
    private GridView gh_gridView;
    private Button gh_confirm;
    private Button gh_back;
    private TextView gh_choose_dir;
    private TextView gh_total_count;


    private int mScreenHeight;
    private int mScreenWidth;

    private Activity mActivity;

    private GHCsListImageDirPopuWindow mListImageDirPopupWindow;

    /**
     * Maps each folder name to its image paths, filled from the scan result; refreshView and the
     * popup callback look lists up here by folder name.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    /**
     * Folder summaries built from mGruopMap by subGroupOfImage; its first entry supplies the
     * initial count and it backs the popup list.
     */
    private List<GHImageFloder> mImg;
    private GHCsOnlineEditSelectImgAdapter mAdapter;

    //界面功能扩展
    private int extraWhere = 0;
    private long extraQuid = 0;

    /**
     * Edge length passed to each new adapter, computed in init from screen width, spacing and
     * column count.
     */
    private int imgSize;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there even though
     * scanImgs runs on a worker thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what){
                // SCAN_IMG_FINISH carries the folder-name-to-paths map from scanImgs. An empty or null
                // map shows a dialog that finishes the activity, and the loading tip is left as
                // is.
                case GHCsOnlineAction.SCAN_IMG_FINISH://图片已经扫描完成！
                    mGruopMap = (HashMap<String, List<String>>) msg.obj;

                    if (mGruopMap==null||mGruopMap.size()==0){//没有图片的情况下提示对话框
                        final GHDialogWith1Btn dialog=new GHDialogWith1Btn(getActivity());
                        dialog.show();
                        dialog.setMsg(ResLoader.getString(getActivity(),"gh_cs_online_not_img"));
                        dialog.setBtnClickListener(new GHDialogWith1Btn.GHBtnClickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        });
                        break;
                    }

                    mImg = mAction.subGroupOfImage(mGruopMap);
                    /**
                     * 为View绑定数据
                     */
                    refreshView(mGruopMap.get(ResLoader.getString(mActivity,"gh_cs_all_img")),mGruopMap.get(mImg.get(0).getFolderName()).size(),
                            ResLoader.getString(mActivity,"gh_cs_all_img"));
                    // Fills the confirm label with the new adapter's selected count before any
                    // tap.
                    setConfirmBtn(mAdapter.getSelectedCount());
                    /**
                     * 初始化展示文件夹的popupWindw
                     */
                    initListDirPopupWindow();
                    //取消加载进度提示框
                    GHLoadingTips.cancelLoading();
                    break;
                default:
                    break;
            }
        }
    };


    //扫描本地图片列表
    private void getImages() {
        // Without mounted external storage no scan starts, so the handler never receives SCAN_IMG_FINISH and
        // the folder popup is never created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            GHToast.showFastToast(mActivity,"gh_cs_online_not_sd");
            return;
        }
        GHLoadingTips.showLoading(mActivity);
        // Keeps the scan off the main thread; mAction.scanImgs gets the handler so its result
        // comes back as a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAction.scanImgs(mHandler);
            }
        }).start();
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindow() {
        View inflate = LayoutInflater.from(mActivity).inflate(ResLoader.getLayout(mActivity, "gh_cs_select_img_list_dir"), null);

        // Full width and 70% of the screen height, e.g. a 1920 px high screen gives (int)(1920*.7)
        // = 1344 px.
        mListImageDirPopupWindow = new GHCsListImageDirPopuWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight*.7), mImg,mActivity);

        // 设置popupWindow消失监听方法
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复窗口亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Undoes the 0.3 dimming applied in onClick when the popup is shown.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置点击列表里面文件夹后的响应方法
        mListImageDirPopupWindow.setOnImageDirSelected(new GHCsListImageDirPopuWindow.OnImageDirSelected() {
            @Override
            public void selected(GHImageFloder folder) {
                // Swaps the grid to the chosen folder, looking its paths up in mGruopMap by folder
                // name and taking the count from the folder summary.
                refreshView(mGruopMap.get(folder.getFolderName()),folder.getImageCounts(),folder.getFolderName());
                //选中文件夹之后立即关闭窗口
                mListImageDirPopupWindow.dismiss();
            }
        });
    }

    /**
     * 为View绑定数据
     */
    private void refreshView(List<String> data,int count,String currentDir) {
        // A new adapter is made on every call, so the selection listener below is registered again
        // each time. The saved and returned selection is read through the adapter class's static
        // getmSelectedImage, not through this instance.
        mAdapter = new GHCsOnlineEditSelectImgAdapter(mActivity, data,imgSize);
        gh_gridView.setAdapter(mAdapter);

        gh_total_count.setText(count+ResLoader.getString(mActivity,"gh_cs_select_img_piece"));    //数量显示
        gh_choose_dir.setText(currentDir);  //设置顶部文件夹名称

        //选中的回调
        mAdapter.setOnImgSelectedListener(new GHCsOnlineEditSelectImgAdapter.OnImgSelectedListener() {
            /**
             * 有图片被选中的回调
             * @param selectedCounts 已选中的数量
             */
            @Override
            public void selected(int selectedCounts) {
                setConfirmBtn(selectedCounts);
            }
        });
    }

    /**
     * 设置确认按钮的状态
     * @param selectedCounts 已选中的数量
     */
    private void setConfirmBtn(int selectedCounts) {
        // Only extraWhere 0 uses the send label; 1 and the -1 default both use the affirm label.
        // The text reads label, space, count, suffix, e.g. the label, then " 3", then the suffix
        // for three selected images.
        String c=extraWhere==0?mAction.getString("gh_cs_sned"):mAction.getString("gh_cs_select_img_affirmance");
        gh_confirm.setText(c+" "+selectedCounts+mAction.getString("gh_cs_online_three"));
    }


    /**
     * isAll
     * true 查询全部
     * false 仅仅查询已选择的图片
     * @param isAll
     */
    private void setImgs(boolean isAll) {
        if (isAll){
            mAdapter.getAllCount();//获取所有的。
        }else{
            mAdapter.getSelectedCount();//获取已经选择的。
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gh_choose_dir,gh_confirm,gh_back);
    }

    @Override
    public void init() {
        mActivity=getActivity();
        // Missing extras leave -1, which matches neither the 0 nor the 1 checks, so no reset
        // happens and confirm takes the save path.
        extraWhere=getIntent().getIntExtra(EXTRA_WHERE,-1);
        extraQuid=getIntent().getLongExtra(EXTRA_QUID,-1);

        // Mode 0 starts from an empty selection; other modes keep whatever the static selection
        // already holds.
        if (extraWhere==0){
            GHCsOnlineEditSelectImgAdapter.cleanSelectedImage();
        }
        /**
         * 获得屏幕的宽和高
         */
        mScreenHeight = mAction.getScreenHeight(mActivity);
        mScreenWidth = mAction.getScreenWidth(mActivity);

        // One spacing value, scaled by GHFixHelper from 10, is used both between columns and
        // between rows, and is subtracted when sizing cells.
        int hs=(int)GHFixHelper.getFixWidth(mActivity,10);
        gh_gridView.setHorizontalSpacing(hs);
        gh_gridView.setVerticalSpacing(hs);

        // Taller than wide counts as portrait and gets 3 columns with 2 gaps, e.g. width 1080 and
        // spacing 30 gives (1080-60)/3 = 340 px cells.
        if (mScreenHeight>mScreenWidth){//竖屏
            gh_gridView.setNumColumns(3);
            imgSize=(mScreenWidth-hs*2)/3;
        }else{
            gh_gridView.setNumColumns(4);
            // Landscape gets 4 columns with 3 gaps, e.g. width 1920 and spacing 30 gives
            // (1920-90)/4 = 457 px after integer division.
            imgSize=(mScreenWidth-hs*3)/4;
        }

        // Screen size and imgSize must be set before this call, because the scan result leads to
        // refreshView and initListDirPopupWindow, which use them.
        getImages();
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (extraWhere==1){
            this.setImgs(false);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The popup is built only when SCAN_IMG_FINISH arrives, so before that (or with no storage
        // mounted, when no scan runs) the tap does nothing.
        if (v==gh_choose_dir && mListImageDirPopupWindow != null){
            mListImageDirPopupWindow
                    .setAnimationStyle(ResLoader.getStyle(mActivity,"gh_cs_popup_dir"));
            mListImageDirPopupWindow.showAsDropDown(gh_choose_dir, 0, 0);
            //实现窗口变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the whole window while the popup is open; the dismiss listener set in
            // initListDirPopupWindow restores 1.0.
            lp.alpha = .3f;
            getWindow().setAttributes(lp);
        }

        if (v==gh_confirm){
            // Mode 1 closes without saving and without setting a result.
            if (extraWhere==1){
                this.setImgs(true);
                mActivity.finish();
                return;
            }
            this.setImgs(true);
            // Sends the selected images with the quid from the intent; finishing and the "imgs"
            // result are left to requestSuccess.
            mAction.save(extraQuid,null,GHCsOnlineEditSelectImgAdapter.getmSelectedImage());
        }

        if (v==gh_back){
            if (extraWhere==1){
                this.setImgs(false);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void requestSuccess(GHData data) {
        int requestType = data.getRequestType();
        // The reply's data map must hold an integer under "code"; the cast unboxes it.
        int code = (int)data.getData().get("code");
        switch(requestType){
            // Only type 306 is handled. Code 1000 returns the selected images as the "imgs" extra
            // with RESULT_OK and finishes. Any other code shows the reply's "msg" as a toast and
            // leaves the screen open.
            case 306:
                if (code==1000){
                    Intent intent=new Intent();
                    intent.putExtra("imgs",GHCsOnlineEditSelectImgAdapter.getmSelectedImage());
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    mActivity.finish();
                }else{//保存角色的时候出错
                    String msg=(String)data.getData().get("msg");
                    GHToast.showToast(mActivity,msg);
                }
                break;
            default:

        }
    }
}
