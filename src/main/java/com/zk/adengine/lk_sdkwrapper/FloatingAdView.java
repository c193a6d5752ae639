/*
 * Construction loads the content into this FrameLayout but leaves the view detached and GONE. When
 * the content first starts, the listener reads ad_width, ad_height, ad_x and ad_y from the SDK and
 * posts an add to the anchor view at that size, shifted by translation. show makes the view
 * VISIBLE and resumes the content, so it is seen only once it is both attached and visible.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.AdViewListener;

import java.util.Map;

/**
 * Floating ad container whose content loads from the "floating/" subfolder of the cache path. It
 * starts hidden and attaches itself to the anchor view only when its content first starts.
 */
public class FloatingAdView extends FrameLayout {

    protected AdViewWrapper adViewWrapper;
    protected View adContentView = null;
    protected String cachePath = null;
    protected Context hostContext = null;
    private View anchorView;
    public FloatingAdView(Context context, View view, String cachePath) {
        super(context);
        this.hostContext = context;
        try {
            // Same path rule as the close view: "/cache/ad" and "/cache/ad/" both give
            // "/cache/ad/floating/". A null cachePath throws before init, and the catch leaves the
            // view without content.
            this.cachePath = !cachePath.endsWith("/")?(cachePath + "/floating/"):(cachePath + "floating/");
            this.anchorView = view;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            // Starts GONE so it takes no space and draws nothing until show sets it VISIBLE.
            setVisibility(GONE);
            init();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Of these callbacks only onFirstStart does any work.
     */
    protected AdViewListener listener = new AdViewListener() {

        @Override
        public void sendLog(String tag, int type, int arg1, Map data) {

        }

        @Override
        public void sendNamedEvent(String tag, int type, String param) {

        }

        @Override
        public void sendEvent(String tag, int type, int arg1, int arg2, Map data) {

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
            try {

                // The four SDK values are read on the calling thread and captured for the posted
                // Runnable; if any read throws, including when adViewWrapper is null, the attach
                // is skipped entirely.
                int width = (int) adViewWrapper.getSdk().getValue("ad_width");
                int height = (int) adViewWrapper.getSdk().getValue("ad_height");
                int x = (int) adViewWrapper.getSdk().getValue("ad_x");
                int y = (int) adViewWrapper.getSdk().getValue("ad_y");
                Handler handler = new Handler(Looper.getMainLooper());
                // Posting to the main looper keeps addView and the translation changes on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // This guard keeps repeated starts from adding the view twice,
                            // since adding a view that already has a parent throws.
                            if(getParent() == null) {
                                // Width and height become fixed layout sizes, replacing the
                                // WRAP_CONTENT params set in the constructor. x and y are applied
                                // as translations, so the view is drawn offset by (x, y) from
                                // where the parent lays it out.
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);

                                ((ViewGroup) FloatingAdView.this.anchorView).addView(FloatingAdView.this, layoutParams);
                                setTranslationX(x);
                                setTranslationY(y);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }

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
                // The content and each of its direct children are measured with this view's specs.
                // A content view that is not a ViewGroup makes the cast throw after the content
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

    public synchronized void resume(){
        if(adViewWrapper == null){
            return;
        }
        adViewWrapper.resume();
    }
    /**
     * Unlike the close view, loading does not attach this view to the anchor; attachment waits for
     * onFirstStart.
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
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void init(){
        loadAd();
    }

    /**
     * Called from AdAnimator's end callback: it sets VISIBLE first, then resumes the content.
     */
    public void show(){
        FloatingAdView.this.setVisibility(VISIBLE);
        resume();

    }
}
