/*
 * Hosts one ad's content and bridges it to the caller. prepare must run first: it creates the
 * AdViewWrapper, loads config entries and params into its variables, builds the content with
 * retries and places the container by translation. The listener forwards named events to the
 * ActionCallBack and turns CLOSE_EVENT into an AdAnimator close transition that reuses this
 * container's folder, scale, mute and play state. A countdown lowers count_down once a second on
 * the main looper until it reaches 0.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wrapper.ZkViewSDK;
import com.zk.adengine.lk_interfaces.AdViewListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The ad view AdViewManager hands out. prepare builds its content from the ad folder through an
 * AdViewWrapper, with config entries and params as initial variables, and places it at (x, y).
 * Events the content sends by name go to the caller's ActionCallBack; CLOSE_EVENT also starts
 * AdAnimator's close transition.
 */
public class AdContainerView extends FrameLayout {
    /**
     * {@code <Event name="close_ad" type="t" param="mode,cx,cy,startRadius,endRadius,durationMs"/>}:
     * mode is AdAnimator.MODE_INLINE or MODE_POPUP, the rest are the reveal's coordinates.
     */
    public static final String CLOSE_EVENT = "close_ad";
    /**
     * The context handed to the wrapper; the view itself is built on the activity when one is
     * given.
     */
    protected Context hostContext;
    /**
     * Together with cachePath, forms getViewId.
     */
    protected int current;
    protected String cachePath;
    protected HashMap<ZkViewSDK.KEY, Object> params;
    protected int retryTimes;
    protected Map config;
    protected ZkViewSDK.ActionCallBack callBack;
    protected AdViewWrapper adViewWrapper;
    /**
     * Seconds left, written to the count_down variable on each change.
     */
    private int countDown;
    /**
     * True between resume and pause; becomes the close animation's autoPlay.
     */
    private boolean playing;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            // Decrements before publishing, so setCountDownTime(3) then startCountDown shows 2, 1
            // and 0 a second apart, with count_down_end sent at 0.
            countDown--;
            adViewWrapper.getSdk().setVariable("count_down", "" + countDown);
            if (countDown > 0) {
                handler.postDelayed(this, 1000);
            } else if (callBack != null) {
                callBack.onAction("count_down_end", 0, null);
            }
        }
    };

    protected AdViewListener listener = new AdViewListener() {
        @Override
        public void sendNamedEvent(String tag, int type, String param) {
            if (callBack != null) {
                callBack.onAction(tag, type, param);
            }
            if (CLOSE_EVENT.equals(tag)) {
                showClose(type, param);
            }
        }

        // The remaining listener events are ignored by this container.
        @Override
        public void sendEvent(String tag, int type, int arg1, int arg2, Map data) {
        }

        @Override
        public void sendLog(String tag, int type, int arg1, Map data) {
        }

        @Override
        public void sendEventAt(String tag, int type, int arg1, int arg2, Map data) {
        }

        @Override
        public void sendEventWithTarget(String tag, int type, int arg1, int arg2, Map data) {
        }

        @Override
        public void onViewAction(View view, Map data) {
        }

        @Override
        public void onText(String param) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onFirstStart() {
        }

        @Override
        public void onTouchDown(MotionEvent event, int touchCount, int viewCount) {
        }

        @Override
        public void onTouchMove(MotionEvent event, int touchCount, int viewCount) {
        }

        @Override
        public void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        }
    };

    public AdContainerView(Activity activity, Context context, int current, String cachePath, HashMap<ZkViewSDK.KEY, Object> params,
                           int retryTimes, Map config, ZkViewSDK.ActionCallBack callBack) {
        // Uses the activity when one is given, else the plain context.
        super(activity != null ? activity : context);
        this.hostContext = context;
        this.current = current;
        this.cachePath = cachePath;
        this.params = params;
        this.retryTimes = retryTimes;
        this.config = config;
        this.callBack = callBack;
    }

    /**
     * A layout that cannot be read is tried again retryTimes more times.
     */
    public void prepare(int x, int y) {
        // A fresh wrapper on each call, with the orientation of the current configuration.
        adViewWrapper = new AdViewWrapper(hostContext, getResources().getConfiguration().orientation, 0, 0);
        // Config entries are set before params, so a param with the same lower-case name
        // overwrites the config value.
        if (config != null) {
            for (Object key : config.keySet()) {
                adViewWrapper.getSdk().setVariable(String.valueOf(key), String.valueOf(config.get(key)));
            }
        }
        // Set before createView, so expressions built while parsing already see these values.
        updateParams(params);
        View content = null;
        // retryTimes 2 means up to three attempts; with no content after all of them the container
        // stays empty but is still positioned.
        for (int i = 0; content == null && i <= retryTimes; i++) {
            content = adViewWrapper.createView(cachePath, listener);
        }
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setPosition(x, y);
    }

    /**
     * e.g. cachePath "dir" and current 3 give "dir_3".
     */
    public String getViewId() {
        return cachePath + "_" + current;
    }

    public void resume() {
        playing = true;
        adViewWrapper.resume();
    }

    public void pause() {
        playing = false;
        adViewWrapper.pause();
    }

    /**
     * Starts the close transition with this container's folder, scale, mute and play state. Without
     * a param it takes AdAnimator's defaults: an inline reveal with the default circle.
     */
    protected void showClose(int type, String param) {
        AdAnimator.AnimParams anim = new AdAnimator.AnimParams();
        if (!TextUtils.isEmpty(param)) {
            // Splits into the mode and the rest: "1,100,200,0,800,300" gives mode 1 and
            // coordinates "100,200,0,800,300"; a mode that is not a number throws
            // NumberFormatException out of the listener.
            String[] values = param.split(",", 2);
            anim.mode = Integer.parseInt(values[0].trim());
            anim.coordinates = values.length > 1 ? values[1] : null;
        }
        anim.type = type;
        anim.basePath = cachePath;
        anim.scale = adViewWrapper.getSdk().getScale();
        anim.muted = adViewWrapper.getSdk().engine.muted;
        anim.autoPlay = playing;
        AdAnimator.getInstance().showAd(this, getContext(), (Activity) getContext(), anim);
    }

    public void release() {
        // The pending tick is removed before the wrapper is destroyed, since the tick writes
        // through it.
        handler.removeCallbacks(countDownTick);
        adViewWrapper.destroy();
        removeAllViews();
    }

    public void destroy() {
        release();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public View findChildView(String id) {
        return adViewWrapper.getSdk().findView(id);
    }

    public void setCountDownTime(int seconds) {
        countDown = seconds;
        adViewWrapper.getSdk().setVariable("count_down", "" + seconds);
    }

    /**
     * Counts count_down down once a second; at 0 the callback gets "count_down_end".
     */
    public void startCountDown() {
        // Removing first keeps one countdown running when this is called again.
        handler.removeCallbacks(countDownTick);
        handler.postDelayed(countDownTick, 1000);
    }

    public void setPosition(int x, int y) {
        // Translation moves the drawn view without a new layout pass.
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Each value becomes the variable named after its key in lower case; WIDTH and HEIGHT also
     * size the view.
     */
    public void updateParams(HashMap<ZkViewSDK.KEY, Object> params) {
        // A null map keeps the previous params and layout size.
        if (params == null) {
            return;
        }
        this.params = params;
        // Existing layout params are kept so only WIDTH and HEIGHT change; e.g. WIDTH 640 sets a
        // width of 640 px and the variable "width".
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        for (Map.Entry<ZkViewSDK.KEY, Object> entry : params.entrySet()) {
            String value = String.valueOf(entry.getValue());
            adViewWrapper.getSdk().setVariable(entry.getKey().name().toLowerCase(Locale.ROOT), value);
            if (entry.getKey() == ZkViewSDK.KEY.WIDTH) {
                // A WIDTH or HEIGHT value that is not an integer throws NumberFormatException.
                lp.width = Integer.parseInt(value);
            } else if (entry.getKey() == ZkViewSDK.KEY.HEIGHT) {
                lp.height = Integer.parseInt(value);
            }
        }
        setLayoutParams(lp);
    }

    public void setVideoMute(boolean mute) {
        adViewWrapper.setMuted(mute);
    }
}
