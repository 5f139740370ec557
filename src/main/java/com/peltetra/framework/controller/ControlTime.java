/*
 * Process-wide singleton holding two timing flags. getCurrentState acts as a one-second debounce.
 * Its first call starts a background thread that clears mTimestamp after 1000 ms and returns
 * false, and any call before that returns true. setCallbackState sets the callback flag, and
 * setCode clears it, either at once or after a second.
 */
package com.peltetra.framework.controller;

public class ControlTime {
    private static ControlTime mControlTime;
    private ControlTime(){

    }
    private boolean mCurrentStatus;
    private boolean mCallbackState;
    private boolean mTimestamp;
    public static synchronized ControlTime getInstance(){
        if (mControlTime==null){
            synchronized (ControlTime.class){
                if (mControlTime==null){
                    mControlTime=new ControlTime();
                }
            }
        }
        return mControlTime;
    }
    /**
     * Example: calls at 0 ms and 400 ms return false, then true. A call at 1200 ms finds
     * mTimestamp cleared, returns false again and starts a new window.
     */
    public boolean getCurrentState(){
        if (mControlTime==null){
            return false;
        }
        if (mTimestamp){
            mCurrentStatus=true;
        }else {
            mTimestamp=true;
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        mTimestamp=false;
                    } catch (Exception e) {

                    }
                }
            }.start();
            mCurrentStatus=false;
        }
        return mCurrentStatus;
    }
    public boolean getCallbackState() {
        return mCallbackState;
    }

    public void setCallbackState(boolean callbackState) {
        this.mCallbackState = callbackState;
    }
    public void setCode(int code){
        // codes 2 and 15 reset the callback state after a one second delay, others at once
        if (code==2||code==15){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        mCallbackState=false;
                    } catch (Exception e) {

                    }
                }
            }.start();
        }else {
            mCallbackState=false;
        }
    }
}
