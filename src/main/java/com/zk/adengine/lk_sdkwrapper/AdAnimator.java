/*
 * Plays the closing transition for an ad. showAd takes the popup or inline path from AnimParams
 * and runs a circular reveal, either on a close view or on the ad container after moving it to the
 * activity's decor view. When the animation ends, the floating ad is shown and, in inline mode,
 * the container is destroyed. revealCircle turns the "cx,cy,startRadius,endRadius,duration" string
 * into scaled animator arguments. Each entry point catches Throwable and only prints it.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AdAnimator {
    /**
     * Compared with AnimParams.mode in showAd: any mode other than MODE_POPUP takes the inline
     * path, but only MODE_INLINE destroys the container in the end callback.
     */
    public static int MODE_INLINE = 0;
    public static int MODE_POPUP = 1;

    public static AdAnimator instance;
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static AdAnimator getInstance(){
        if(instance == null){
            instance = new AdAnimator();
        }
        return instance;
    }

    /**
     * Of these settings, showAd and reveal read mode, basePath (the root of the close and floating
     * content), coordinates and scale.
     */
    public static class AnimParams{
        int mode;
        String basePath;
        String coordinates;
        int type;
        float scale = 1.0f;
        boolean autoPlay = false;
        boolean muted = false;
        boolean loop = false;
        boolean transparent = false;
    }
    /**
     * Below Android 5.0 (API 21) it returns at once, so neither the animation nor the callback
     * runs.
     */
    private  void revealCircle(View view, String coordinates, float scale,Runnable callback) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;

            int cx,cy,startRadius,endRadius,duration;
            startRadius = 2500;
            endRadius = 0;
            duration = 1000;
            cx = 0;
            cy = 0;
            if(TextUtils.isEmpty(coordinates)){
                cx = 0;
                cy = 0;
            }
            else{
                // 格式: cx,cy,startRadius,endRadius,duration；解析失败时保留已解析的值
                try {
                    String[] array = coordinates.split(",");
                    if(array == null || array.length != 5){
                        cx = 0;
                        cy = 0;
                    }
                    else {
                        // Pixel values are multiplied by scale and rounded by adding 0.5 before
                        // truncation, while duration is not scaled. "100,200,1500,0,800" at scale
                        // 2.0 gives cx 200, cy 400, radii 3000 and 0, and 800 ms. If the third
                        // field fails to parse, cx and cy keep their scaled values and the rest
                        // stay 2500, 0 and 1000.
                        cx = (int) (Integer.parseInt(array[0])*scale+0.5f);
                        cy = (int) (Integer.parseInt(array[1])*scale+0.5f);
                        startRadius = (int) (Integer.parseInt(array[2])*scale+0.5f);
                        endRadius = (int) (Integer.parseInt(array[3])*scale+0.5f);
                        duration = Integer.parseInt(array[4]);
                    }
                }
                catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }

            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);

            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(duration);
            anim.setStartDelay(0);
            // The view is made visible for the animation and set INVISIBLE when it ends, just
            // before the callback runs.
            view.setVisibility(View.VISIBLE);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try{
                        view.setVisibility(View.INVISIBLE);
                        if(callback != null){
                            callback.run();
                        }
                    }
                    catch (Throwable e){
                        e.printStackTrace();
                    }

                }
            });
        }
        catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void reveal(View view, AdAnimator.AnimParams params, Runnable callback){
        try{
            revealCircle(view, params.coordinates,params.scale,callback);
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * In popup mode the reveal waits until the close content reports its animation end. In any
     * other mode it starts right away on the container after re-parenting it.
     */
    public void showAd(AdContainerView view, Context context, Activity activity, AdAnimator.AnimParams params){
        try{
            ViewGroup parent = (ViewGroup)activity.getWindow().getDecorView();
            // Created first so the end callback can show it; it stays GONE until then.
            FloatingAdView floatingView = new FloatingAdView(context,parent,params.basePath);
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    if(floatingView != null) {
                        floatingView.show();
                    }
                    if(params.mode == MODE_INLINE){
                        if(view != null){
                            view.destroy();
                        }
                    }
                }
            };
            if(params.mode == MODE_POPUP){
                CloseAdView closeView = new CloseAdView(context,parent,params.basePath);
                closeView.setAnimEndRunnable(new Runnable() {
                    @Override
                    public void run() {
                        reveal(closeView,params, callback);
                    }
                });
                closeView.show();
            }
            else{
                if(view != null){
                    // A view can have only one parent, so it is removed from its current one
                    // before addView, which would otherwise throw.
                    ViewGroup vParent = (ViewGroup) view .getParent();
                    if (vParent != null) {
                        vParent.removeView(view);
                    }
                    parent.addView(view);
                    reveal(view,params,callback);
                }

            }

        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }
}
