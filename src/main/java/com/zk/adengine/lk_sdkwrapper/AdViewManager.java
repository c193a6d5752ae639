/*
 * Creates ad container views and keeps them in viewMap keyed by view id. It forwards resume,
 * pause, countdown, position, parameter, mute and release calls to a view only when that view is
 * an AdContainerView; null or any other View does nothing. setContext must come first, because
 * both create methods return null without a context. destroyAll destroys the mapped views, empties
 * the map and clears the context, so creation fails until setContext is called again. Exceptions
 * are printed and swallowed.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

public class AdViewManager {
    // 按 viewId 管理已创建的广告视图
    protected HashMap<String,AdContainerView> viewMap = new HashMap<>();

    private Context context;

    /**
     * The container is released first, then its map entry is dropped by view id; a view whose id
     * is not mapped is still released.
     */
    public synchronized void release(View view){
        try{
            if((view != null) && (view instanceof AdContainerView)){
                ((AdContainerView)view).release();
                if(viewMap != null && viewMap.containsKey(((AdContainerView)view).getViewId())){
                    viewMap.remove(((AdContainerView)view).getViewId());
                }
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * The view is prepared at (x, y) and registered before autoPlay resumes it. A second view with
     * the same id replaces the earlier map entry without releasing it.
     */
    public View createView(Activity activity,String cachePath, int x, int y, boolean autoPlay, HashMap<ZkViewSDK.KEY, Object> params,
                           ZkViewSDK.ActionCallBack listener, int retryTimes, Map config,int current){
        if(context == null){
            return null;
        }
        AdContainerView view = new AdContainerView(activity,context, current, cachePath,params,retryTimes,config,listener);
        view.prepare(x, y);

        if(viewMap != null){
            viewMap.put(view.getViewId(), view);
        }
        if(autoPlay){
            view.resume();
        }
        return view;
    }

    /**
     * Delegates the search for id to the container; returns null for other view types, for null,
     * or when the search throws.
     */
    public View findView(View v,String id){
        try{
            if((v != null) && (v instanceof AdContainerView)){
                return ((AdContainerView)v).findChildView(id);
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * All steps share one try block, so an exception from any destroy skips the remaining views,
     * the clear and the context reset.
     */
    public void destroyAll(){
        try{
            if(viewMap != null){
                for(AdContainerView view:viewMap.values()){
                    view.destroy();
                }
                viewMap.clear();
            }
            context = null;
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    public synchronized void setContext(Context context){
        this.context = context;
    }

    public synchronized void resume(View v){
        try{
            if((v != null) && (v instanceof AdContainerView)){
                ((AdContainerView) v).resume();
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the length in seconds before starting, so the countdown runs with the new value.
     */
    public void startCountDown(View v, int seconds){
        try{
            if((v != null) && (v instanceof AdContainerView)){
                ((AdContainerView) v).setCountDownTime(seconds);
                ((AdContainerView) v).startCountDown();
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }
    public void setViewPosition(View v, int x, int y){
        try{
            if((v != null) && (v instanceof AdContainerView)){
                ((AdContainerView) v).setPosition(x, y);
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }

    public void updateParams(View v, HashMap<ZkViewSDK.KEY, Object> params){
        try{
            if((v != null) && (v instanceof AdContainerView)) {
                ((AdContainerView) v).updateParams(params);
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }

    public void setMute(View v, boolean mute){
        try{
            if((v != null) && (v instanceof AdContainerView)){
                ((AdContainerView) v).setVideoMute(mute);
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }

    public synchronized void pause(View v){
        try{
            if((v != null) && (v instanceof AdContainerView)){
                ((AdContainerView) v).pause();
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Returns the container at once but defers prepare, map registration and the autoPlay resume
     * to a posted Runnable. When this method returns, the view is neither prepared nor findable in
     * viewMap. If destroyAll clears the context before the post runs, the deferred work is
     * skipped.
     */
    public View createViewDelayed(Activity activity, String cachePath, int x, int y, boolean autoPlay, HashMap<ZkViewSDK.KEY, Object> params,
                                  ZkViewSDK.ActionCallBack listener, int retryTimes, Map config,int current){
        if(context == null){
            return null;
        }
        AdContainerView view = new DelayedAdContainerView(activity,context, current, cachePath,params,retryTimes,config,listener);


        // A Handler on the main looper runs prepare on the UI thread, whichever thread called this
        // method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view == null || context == null) {
                        return;
                    }
                    view.prepare(x, y);
                    if (viewMap != null) {
                        viewMap.put(view.getViewId(), view);
                    }
                    if (autoPlay) {
                        view.resume();
                    }
                }
                catch(Throwable e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
