/*
 * Plays a looping twelve-frame login spinner on a given ImageView. show and cancel toggle a flag
 * so that a cancel arriving before the posted start runs keeps the animation stopped.
 */
package com.gh.sdk.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class GHLoginLoading {
    private AnimationDrawable animationDrawable;
    private ImageView gh_loading_view;
    private boolean isShow;

    public GHLoginLoading(Context context,ImageView gh_loading_view) {
        this.gh_loading_view = gh_loading_view;

        animationDrawable = new AnimationDrawable();
        // Frames "gh_login_loading1" to "gh_login_loading12" at 100 ms each give a 1.2-second
        // loop.
        for(int x =1; x < 13; x ++) {
            animationDrawable.addFrame(ResLoader.getDrawable(context, "gh_login_loading"+x), 100);
        }
        animationDrawable.setOneShot(false);
        this.gh_loading_view.setImageDrawable(animationDrawable);
    }

    public void show() {
        if(animationDrawable != null) {
            isShow = true;
            // Started through the view's message queue, and only if still wanted and not already
            // running.
            gh_loading_view.post(new Runnable() {
                @Override
                public void run() {
                    if(isShow && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }
            });
        }
    }

    public void cancel() {
        isShow = false;
        if(animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
