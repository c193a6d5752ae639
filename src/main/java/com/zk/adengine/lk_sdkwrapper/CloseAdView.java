/*
 * Full-screen overlay that loads the "close/" content from the cache path and attaches itself to
 * the anchor view while it is constructed. It turns the content's "anim_end" named event into a
 * one-shot callback. AdAnimator uses it in popup mode: it sets the callback with
 * setAnimEndRunnable, then calls show, which resumes the content. Layout places the content view
 * at the top-left at its measured size.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.AdViewListener;

import java.util.Map;

public class CloseAdView extends FrameLayout {
    protected AdViewWrapper adViewWrapper;
    protected View adContentView = null;
    protected String cachePath = null;
    protected Context hostContext = null;
    private View anchorView;
    private Runnable animEndRunnable;

    public CloseAdView(Context context, View view, String cachePath) {
        super(context);
        this.hostContext = context;
        try {
            // The subfolder is appended whether or not the base ends with a slash: "/cache/ad" and
            // "/cache/ad/" both become "/cache/ad/close/". A null cachePath throws here; the catch
            // absorbs it and init never runs, so no content is loaded.
            this.cachePath = !cachePath.endsWith("/")?(cachePath + "/close/"):(cachePath + "close/");
            this.anchorView = view;

            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            init();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only sendNamedEvent acts; all other callbacks are left empty.
     */
    protected AdViewListener listener = new AdViewListener() {

        @Override
        public void sendLog(String tag, int type, int arg1, Map data) {

        }

        @Override
        public void sendEvent(String tag, int type, int arg1, int arg2, Map data) {

        }

        @Override
        public void sendNamedEvent(String event, int value, String name) {
            // The runnable is cleared after its first run, so later anim_end events do nothing; an
            // event that arrives before setAnimEndRunnable is ignored.
            if (event != null && event.equals("anim_end")){
                if(animEndRunnable != null) {
                    animEndRunnable.run();
                    animEndRunnable = null;
                }
            }
        }

        @Override
        public void sendEventWithTarget(String tag, int type, int arg1, int arg2, Map data) {

        }

        @Override
        public void sendEventAt(String tag, int type, int arg1, int arg2, Map data) {

        }

        @Override
        public void onText(String param) {

        }

        @Override
        public void onTouchMove(MotionEvent event, int touchCount, int viewCount) {

        }

        @Override
        public void onTouchDown(MotionEvent event, int touchCount, int viewCount) {

        }

        @Override
        public void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

        }

        @Override
        public void onFirstStart() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onViewAction(View view, Map data) {

        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = adContentView;
        if (child != null) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            View child = adContentView;
            if (child != null) {
                // The content and each of its direct children are measured with this view's own
                // specs. If the content is not a ViewGroup, the cast throws after the content
                // itself is measured, and the catch absorbs it.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                ViewGroup parent = (ViewGroup)child;
                for(int i=0; i< parent.getChildCount();i++){
                    parent.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setAnimEndRunnable(Runnable runnable){
        animEndRunnable = runnable;
    }
    public synchronized void resume(){
        if(adViewWrapper == null){
            return;
        }
        adViewWrapper.resume();
    }
    /**
     * Reuses an existing wrapper and creates the content view from cachePath. The content is added
     * unless it already has a parent. This view is then added to the anchor, whose cast to
     * ViewGroup throws otherwise and is caught.
     */
    public synchronized void loadAd(){
        try {
            if(adViewWrapper == null){
                adViewWrapper = new AdViewWrapper(hostContext,1,0,0);
            }
            adContentView = adViewWrapper.createView(cachePath,listener);
            if(adContentView != null && adContentView.getParent() == null) {
                addView(adContentView);
                invalidate();
            }
            if(anchorView != null) {
                ((ViewGroup) anchorView).addView(CloseAdView.this);
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void init(){
        loadAd();
    }

    /**
     * Only resumes the content; loadAd has already attached the view when the anchor is not null,
     * and it was never hidden.
     */
    public void show(){
        resume();
    }
}
