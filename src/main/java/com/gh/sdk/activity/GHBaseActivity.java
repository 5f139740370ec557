/*
 * Base activity that, on creation, sizes views through GHFixView against a 1080 by 1920 design
 * with a 1020 square inner area and initialises ViewFinder. It observes GHBaseAction objects bound
 * through setAction and turns each GHData notification into onHttpSuccess or onHttpError,
 * depending on isSuccess. Permission results go to GHPermissions. Subclasses supply the two HTTP
 * callbacks and onClick.
 */
package com.gh.sdk.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.permission.GHPermissions;
import com.gh.sdk.util.ViewFinder;
import com.gh.sdk.view.GHFixView;
import com.gh.sdk.view.GHViewConfig;

import java.util.Observable;
import java.util.Observer;

public abstract class GHBaseActivity extends Activity implements Observer,ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The design sizes are set after super.onCreate and passed to GHFixView together with this
        // activity, so scaling is ready before a subclass sets its layout.
        GHViewConfig config=new GHViewConfig();
        config.setDesignWidth(1080.0F);
        config.setDesignHeight(1920.0F);
        config.setDesignInnerWidth(1020.0F);
        config.setDesignInnerHeight(1020.0F);
        GHFixView.getInstance().init(this,config);
        ViewFinder.init(this);
    }

    public void setScreenOrientation(int orientation){
        // On API 26 the argument is ignored and the requested orientation is always unspecified.
        if(Build.VERSION.SDK_INT==26){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        // Only these four constants pass through unchanged; any other value, such as
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE, falls to unspecified.
        if(orientation== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(orientation== ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if(orientation== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(orientation== ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    //屏幕方向,默认屏幕方向
    protected boolean onOrientation(){
        // The default answer is true; subclasses override it to change this.
        return true;
    }

    //绑定
    public void setAction(GHBaseAction action){
        // A null action is ignored, and java.util.Observable does not register the same observer
        // twice, so calling this again with the same action adds nothing.
        if(action!=null){
            action.addObserver(this);
        }
    }

    //返回数据
    @Override
    public void update(Observable o, Object arg) {
        // Observers must be notified with a GHData argument: the cast is unchecked, and any other
        // type or null fails here or on isSuccess.
        GHData data= (GHData) arg;
        if(data.isSuccess()){
            onHttpSuccess(data.getRequestType(),data);
        }else{
            onHttpError(data.getRequestType(),data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // GHPermissions receives this activity along with the raw request code and the arrays.
        GHPermissions.handlerPermissionResult(this,requestCode, permissions, grantResults);
    }

    public abstract void onHttpSuccess(int requestType,GHData data);
    public abstract void onHttpError(int requestType,GHData data);

}
