/*
 * Implements AdHost around one AdEngineFacade, and forwards the engine's touch, fling, view and
 * event callbacks to the AdViewListener that createView stores. Until createView runs, those
 * callbacks do nothing. The constructor builds the facade and a ResourceBitmapManager, which serve
 * createBitmap and loadImage. The SoundPool and SensorHub are created only when first needed.
 * pause and resume toggle sensorRunning, which decides whether resumeSensor restarts the hub and
 * is passed to it on each start. destroy releases the facade, the bitmaps, the sounds and the
 * sensors.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zk.adengine.bitmap.ResourceBitmapManager;
import com.zk.adengine.lk_interfaces.AdHost;
import com.zk.adengine.lk_interfaces.AdViewListener;
import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.AdEngineFacade;
import com.zk.adengine.lk_sensor.SensorHub;

import java.util.HashMap;
import java.util.Map;

public class AdViewWrapper implements AdHost {
    /**
     * Set only by createView; each forwarding method checks it for null.
     */
    private AdViewListener eventListener;
    private Context context;
    /**
     * Filled only by updateScreenSize, so both stay 0 when the constructor gets a nonzero width
     * and height.
     */
    public int screenWidth;
    public int screenHeight;
    protected ResourceBitmapManager bitmapManager;
    private SoundPool soundPool;
    private HashMap<String, Integer> soundIds;
    private boolean muted = false;
    private AdEngineFacade sdk;
    private SensorHub sensorHub;
    private boolean sensorRunning;
    /**
     * Id of the last stream started by playSound; 0 means no stream is tracked.
     */
    private int streamId;
    private View view;

    private void pauseSensor(){
        if(sensorHub != null) sensorHub.pause();
    }

    /**
     * Starts from getMetrics, then replaces the size with getRawWidth/getRawHeight on API 15–16 or
     * getRealSize on API 17+, both called by reflection; if the call throws, the trace is printed
     * and the earlier values are kept.
     */
    private void updateScreenSize(){
        if (context == null) return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 15 && sdkVersion < 17) {
            try {
                width = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(display, new Object[0])).intValue();
                height = ((Integer) Display.class.getMethod("getRawHeight", new Class[0]).invoke(display, new Object[0])).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point point = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, point);
                width = point.x;
                height = point.y;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // screenWidth always holds the larger dimension
        if (width <= height) {
            // For example, 1080 by 1920 becomes width 1920 and height 1080.
            int temp = width;
            width = height;
            height = temp;
        }
        screenHeight = height;
        screenWidth = width;
    }

    private void resumeSensor(){
        if(sensorRunning && sensorHub != null) sensorHub.resume();
    }

    @Override
    public void onReset() {
        if(eventListener != null) eventListener.onReset();
    }

    public AdEngineFacade getSdk() {
        return sdk;
    }

    @Override
    public void onStop() {
        if(bitmapManager == null) return;
        bitmapManager.wakeLoader();
    }

    @Override
    public void onTouchDown(MotionEvent evt, int touchCount, int viewCount) {
        if(eventListener != null) eventListener.onTouchDown(evt, touchCount, viewCount);
    }

    @Override
    public void reportEvent(String event, int param1, int param2, int param3, Map paramArgs) {
        if(eventListener != null) eventListener.sendEvent(event, param1, param2, param3, paramArgs);
    }

    public void pause() {
        try {
            // Any throw is swallowed and skips the steps after it, so the sound pool or the sensor
            // may stay running.
            sensorRunning = false;
            sdk.pause();
            if(soundPool != null) soundPool.autoPause();
            pauseSensor();
        } catch (Throwable e){}
    }

    public void resume() {
        try {
            sensorRunning = true;
            sdk.start();
            resumeSensor();
        } catch (Throwable e){}
    }

    /**
     * Fields are nulled after release. Later createBitmap and loadImage then return null, and
     * loadSound builds a new pool and map.
     */
    public void destroy(){
        try {
            // sdk.release runs first; if it throws, the other releases are skipped.
            sdk.release();
            if(bitmapManager != null) {
                bitmapManager.destroy();
                bitmapManager = null;
            }
            if(soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if(soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }
            pauseSensor();
            if(sensorHub != null) sensorHub.destroy();
            // Cleared so that a later createView asks sdk for a new view.
            view = null;
        }catch(Throwable e){}
    }

    /**
     * The view is cached: only the first call (or the first after destroy) uses rootPath; later
     * calls just replace the listener and return the same view.
     */
    public synchronized View createView(String rootPath, AdViewListener listener) {
        eventListener = listener;
        if(view == null) view = sdk.createView(rootPath, listener);
        return view;
    }

    @Override
    public void showDialog(String type, String[] commands, String message, String[] buttonTitles, String downloadTitle, String packageName, String[] text, String[] checkboxes) {

    }

    @Override
    public void startActivity(Intent intent) {
        try {
            context.startActivity(intent);
        } catch(Throwable e){}
    }

    @Override
    public ImageSource createBitmap(int width, int height, Bitmap.Config config) {
        // Returns null after destroy, because bitmapManager is nulled there.
        if (bitmapManager != null) return bitmapManager.createBlankBitmap(width, height, config);
        return null;
    }

    public AdViewWrapper(Context context, int screenOrientation, int width, int height) {
        this.context = context;
        this.sdk = new AdEngineFacade(context, this);
        this.sdk.setOrientation(screenOrientation);
        this.bitmapManager = new ResourceBitmapManager();
        // If either size is 0, the measured size is used with the sides crossed, so the manager
        // gets portrait order: measured 1920 by 1080 gives setScreenSize(1080, 1920).
        if (width == 0 || height == 0) {
            updateScreenSize();
            width = screenHeight;
            height = screenWidth;
        }
        this.bitmapManager.setScreenSize(width, height);
        this.bitmapManager.setPreloadCount(0);
        // Links the manager back to this wrapper.
        this.bitmapManager.setSdkWrapper(this);
    }

    @Override
    public ImageSource loadImage(final String imageName, final float loadDelay, final int scaledSize) {
        // Hands the name, delay and scaled size to the manager, which returns a cached resource or
        // creates one.
        if (bitmapManager != null) return bitmapManager.getOrCreateResource(imageName, loadDelay, scaledSize);
        return null;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void vibrate(long millis){
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // If the service is missing or the call fails, the exception is printed, not thrown.
            vibrator.vibrate(millis);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchMove(MotionEvent m, int touchCount, int viewCount) {
        if(eventListener != null) eventListener.onTouchMove(m, touchCount, viewCount);
    }

    @Override
    public void onFlingEvent(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY){
        if(eventListener != null) eventListener.onFling(event1, event2, velocityX, velocityY);
    }

    @Override
    public void onViewEvent(final View view, final Map params){
        if(eventListener != null) eventListener.onViewAction(view, params);
    }

    @Override
    public void onTouchRelease(MotionEvent m, final int touchCount, final int viewCount){

    }

    @Override
    public void loadSound(String soundName) {
        try {
            // The pool and map are created lazily, so this also serves playSound for names not
            // yet loaded. The pool allows up to 10 streams at once. Loading a name again replaces
            // its stored id.
            if(soundIds == null) soundIds = new HashMap<>();
            if(soundPool == null) soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // The name is passed to SoundPool as a file path, with priority 1.
            soundIds.put(soundName, soundPool.load(soundName, 1));
        }catch(Throwable e){}
    }

    @Override
    public void playSound(String soundName, float volume, boolean loop, boolean keepOld) {
        try {
            if(muted) return;
            // SoundPool counts loops this way: 0 plays once, and -1 (set below when loop is true)
            // repeats until stopped.
            int playLoop = 0;
            // Unless keepOld is set, the tracked stream is stopped first. With keepOld, the old
            // stream keeps playing but its id is overwritten, so this method can no longer stop
            // it.
            if(!keepOld && streamId != 0){
                soundPool.stop(streamId);
                streamId = 0;
            }
            if(loop) playLoop = -1;
            Integer soundId = soundIds != null ? soundIds.get(soundName) : null;
            if(soundId == null) {
                loadSound(soundName);
                // If the load throws, the lookup gives null and the unboxing at play throws, which
                // is swallowed.
                soundId = soundIds.get(soundName);
            }
            // Same volume on both channels, priority 0, normal rate 1. SoundPool returns 0 when
            // play fails, which leaves no stream tracked.
            streamId = soundPool.play(soundId, volume, volume, 0, playLoop, 1);
        }catch(Throwable e){}
    }

    @Override
    public void sendTrackedEvent(String name, int param1, int param2, int param3, Map params){
        if(eventListener != null) eventListener.sendEventWithTarget(name, param1, param2, param3, params);
    }

    @Override
    public void sendDelayedEvent(String command, int param1, int param2, int param3, Map arguments){
        if(eventListener != null) eventListener.sendEventAt(command, param1, param2, param3, arguments);
    }

    @Override
    public void sendSimpleEvent(String name, int param1, int param2, Map params){
        if(eventListener != null) eventListener.sendLog(name, param1, param2, params);
    }

    @Override
    public void sendNamedEvent(String name, int param1, String param2){
        try {
            // A null name is dropped before it reaches the listener.
            if (name == null) return;
            if(eventListener != null) eventListener.sendNamedEvent(name, param1, param2);
        } catch (Throwable e){}
    }

    @Override
    public void startSensor(String type, String[] keys) {
        try {
            // The hub is created on first use and reused afterwards. The current sensorRunning flag
            // is passed on each start.
            if(sensorHub == null) sensorHub = new SensorHub(context, sdk);
            sensorHub.start(type, keys, sensorRunning);
        } catch (Throwable e) {
        }
    }

    public void setMuted(boolean audioMuted) {
        try {
            // The muted flag, which makes playSound return at once, is only set while sdk
            // exists.
            if (sdk != null) {
                muted = audioMuted;
                sdk.setMuted(audioMuted);
                // The engine also sees the state as the variable mute_external, set to "1" or "0".
                sdk.setVariable("mute_external", audioMuted ? "1" : "0");
            }
            // Muting pauses active streams even when sdk is null. Unmuting only clears the flag
            // and does not resume them.
            if (audioMuted && soundPool != null) soundPool.autoPause();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onResume() {
        if(bitmapManager == null) return;
        bitmapManager.setLoadDelay(300L);
    }
}
