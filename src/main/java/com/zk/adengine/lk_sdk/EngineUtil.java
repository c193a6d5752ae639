/*
 * Drives one ad view from layout to teardown. createView parses the layout into an
 * ElementContainer, records groups, initial variables and sensor requests, then re-applies
 * positions and click bounds once the tree is whole. It must run before start, onTouch and the
 * lookups, which use elements, rootPath and namedElements. start and pause bracket a 16 ms tick
 * loop on the main looper that advances time and every registered Animation. onTouch dispatches to
 * the CloseableAdView targets the container collects and forwards each event to the host. Image
 * loads are tracked per ImageSource so onImageReady can invalidate every view that uses a bitmap.
 */
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zk.adengine.lk_animation.Animation;
import com.zk.adengine.lk_command.ClickRegion;
import com.zk.adengine.lk_interfaces.AdHost;
import com.zk.adengine.lk_interfaces.AdViewListener;
import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.interfaces.AdEventHandler;
import com.zk.adengine.lk_sdk.interfaces.AdViewItem;
import com.zk.adengine.lk_sdk.interfaces.CloseableAdView;
import com.zk.adengine.lk_variable.VariableObserver;
import com.zk.adengine.lk_variable.Variables;
import com.zk.adengine.lk_view.BaseElement;
import com.zk.adengine.lk_view.ElementContainer;
import com.zk.adengine.lk_view.GroupView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * The engine behind one ad view. createView reads LAYOUT from the ad folder into the element tree
 * and returns its root view. The engine owns the variables and the named elements, ticks the
 * animations on the main looper while running, routes touches to buttons and sliders, and calls
 * the host for images, sounds, vibration, sensors and events.
 *
 * Layout: {@code <Ad screenWidth="720" title="...">} holding {@code <Group>} trees,
 * {@code <Var name="n" value="v"/>} initial variables and {@code <Sensor type="accelerometer"
 * keys="ax,ay,az"/>} sensors that write into variables.
 */
public class EngineUtil {
    /**
     * The layout file inside an ad folder.
     */
    public static final String LAYOUT = "layout.xml";
    /**
     * The properties pushed again to every item after parsing, so each is placed with the whole
     * tree present.
     */
    private static final String[] PROPERTIES = {"x", "y", "alpha", "rotation", "rotationX", "rotationY", "visibility"};

    public Context context;
    /**
     * The host: images, sounds, vibration, sensors and events.
     */
    public AdHost host;
    /**
     * Layout units to pixels: the display width over the layout's screenWidth.
     */
    public float scale = 1.0f;
    /**
     * The display height in pixels, read once in the constructor.
     */
    public int height;
    /**
     * The container's child count after createView; it goes to the host with every touch.
     */
    public int viewCount;
    /**
     * The number of top-level groups that parsed successfully.
     */
    public int pageCount;
    public String title;
    public boolean muted;
    public int orientation;
    public int style;
    /**
     * Running time in ms, advanced by the ticks.
     */
    public long time;
    public Variables variables = new Variables();
    public HashMap<String, AdEventHandler> namedElements = new HashMap<>();
    public ElementContainer elements;
    private String rootPath;
    private AdViewListener listener;
    private ArrayList<Animation> animations = new ArrayList<>();
    /**
     * The views to invalidate per image; a source requested several times collects every owner,
     * duplicates included.
     */
    private HashMap<ImageSource, ArrayList<View>> imageOwners = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * running is true between start and pause.
     */
    private boolean running;
    /**
     * Stays true after the first start, so onFirstStart fires once per engine, even across
     * release.
     */
    private boolean started;
    private long lastTick;
    /**
     * The target that took the current gesture's down; moves and the release go to it.
     */
    private CloseableAdView touched;
    /**
     * The last clicked target and its event time, used to detect a double tap.
     */
    private CloseableAdView lastClicked;
    private long lastClickTime;
    /**
     * Each tick runs over a copy of the list, so an animation may add animations while ticking;
     * new ones first tick on the next frame.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after pause does nothing and is not posted again.
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Elapsed uptime is used rather than a fixed 16 ms, so a late tick 40 ms after the
            // last adds 40 to time and passes 40 to each animation.
            time += now - lastTick;
            for (Animation animation : new ArrayList<>(animations)) {
                animation.tick(now - lastTick);
            }
            lastTick = now;
            handler.postDelayed(this, 16);
        }
    };

    public EngineUtil(Context context, AdHost host) {
        this.context = context;
        this.host = host;
        this.height = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns null when the layout is missing or broken.
     */
    public View createView(String rootPath, AdViewListener listener) {
        // resolve and loadImage use rootPath, so it is set before any element parses.
        this.rootPath = rootPath;
        this.listener = listener;
        this.elements = new ElementContainer(this);
        try (InputStream in = new FileInputStream(new File(rootPath, LAYOUT))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Moves to the root element, whose attributes are read next.
            parser.nextTag();
            String designWidth = parser.getAttributeValue(null, "screenWidth");
            if (designWidth != null) {
                // A display 1080 px wide with screenWidth 720 gives scale 1.5; without the
                // attribute scale keeps its previous value, 1.0 on a fresh engine.
                scale = context.getResources().getDisplayMetrics().widthPixels / Float.parseFloat(designWidth);
            }
            title = parser.getAttributeValue(null, "title");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("Group")) {
                    GroupView group = new GroupView(this);
                    // Only groups that parse successfully are added and counted as pages, and a
                    // named one is also reachable through findView.
                    if (group.parse(parser, "Group")) {
                        elements.addChild(group);
                        pageCount++;
                        if (group.getName() != null) {
                            namedElements.put(group.getName(), group);
                        }
                    }
                } else if (tag.equals("Var")) {
                    variables.setString(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                } else if (tag.equals("Sensor")) {
                    // keys is split on commas, one variable name per sensor value.
                    host.startSensor(parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "keys").split(","));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Groups join their parents after their children were placed, so everything is placed
        // again now that the tree is whole.
        for (AdViewItem item : elements.items) {
            for (String property : PROPERTIES) {
                item.propertyChanged(property);
            }
        }
        for (CloseableAdView target : elements.targets) {
            if (target instanceof ClickRegion) {
                ((ClickRegion) target).updateBounds();
            }
        }
        viewCount = elements.getChildCount();
        return elements;
    }

    /**
     * Paths in the layout are relative to the ad folder given to createView.
     */
    public String resolve(String src) {
        return new File(rootPath, src).getPath();
    }

    /**
     * Loads src from the ad folder through the host; owner is redrawn when the bitmap is ready.
     */
    public ImageSource loadImage(String src, BaseElement owner, int policy) {
        // Owners are grouped under the returned ImageSource, so one onImageReady call invalidates
        // every owner of that source.
        ImageSource source = host.loadImage(resolve(src), scale, policy);
        ArrayList<View> owners = imageOwners.get(source);
        if (owners == null) {
            owners = new ArrayList<>();
            imageOwners.put(source, owners);
        }
        owners.add(owner);
        return source;
    }

    /**
     * A bitmap became ready: redraw the elements that use it.
     */
    public void onImageReady(ImageSource source) {
        // A source not loaded here, or loaded before release cleared the map, redraws nothing.
        ArrayList<View> owners = imageOwners.get(source);
        if (owners != null) {
            for (View owner : owners) {
                owner.invalidate();
            }
        }
    }

    public View findView(String name) {
        // A named handler that is not a View gives null.
        Object element = namedElements.get(name);
        return element instanceof View ? (View) element : null;
    }

    public float getNumber(String name) {
        return variables.getNumber(name);
    }

    public void addVariableObserver(String name, VariableObserver observer) {
        variables.addObserver(name, observer);
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    /**
     * Resumes: ticks run again, and the first start tells the listener the content is up.
     */
    public void start() {
        // Repeated starts are ignored, so the tick is never posted twice.
        if (running) {
            return;
        }
        running = true;
        host.onResume();
        // Resetting lastTick keeps the paused span out of time on the first tick.
        lastTick = SystemClock.uptimeMillis();
        handler.post(tick);
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onFirstStart();
            }
        }
    }

    /**
     * Pauses: time and animations stand still.
     */
    public void pause() {
        // Also runs when already paused, and the host is told each time.
        running = false;
        handler.removeCallbacks(tick);
        host.onStop();
    }

    /**
     * Releases the tree; createView builds it anew.
     */
    public void release() {
        // Pauses first so no tick runs over the cleared animations; variables, scale and started
        // are kept.
        pause();
        animations.clear();
        imageOwners.clear();
        namedElements.clear();
        if (elements != null) {
            elements.removeAllViews();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Down goes to the topmost enabled target under the finger, moves and the release to that
     * target; a release inside it is a click, or a double tap when it follows a click on the same
     * target within the double-tap timeout.
     */
    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int count = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // Targets are scanned from the end, so where targets overlap the last added wins;
                // disabled targets are skipped.
                for (int i = elements.targets.size() - 1; i >= 0; i--) {
                    CloseableAdView target = elements.targets.get(i);
                    if (!target.isDisabled() && target.contains(x, y)) {
                        touched = target;
                        target.onDown(x, y);
                        break;
                    }
                }
                // The host sees every down, whether or not a target took it.
                host.onTouchDown(event, count, viewCount);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    touched.moveTo(x, y);
                }
                host.onTouchMove(event, count, viewCount);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null) {
                    CloseableAdView target = touched;
                    touched = null;
                    target.onUp(x, y);
                    // A cancel only ends the gesture; a click needs an UP still inside the target,
                    // so dragging off before lifting gives none.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && target.contains(x, y)) {
                        long now = event.getEventTime();
                        // With a 300 ms timeout, clicks at 1000 and 1250 ms on one target give a
                        // click and then a double tap; clearing lastClicked makes a third tap at
                        // 1400 a plain click again.
                        if (target == lastClicked && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            lastClicked = null;
                            target.onDoubleTap();
                        } else {
                            lastClicked = target;
                            lastClickTime = now;
                            target.onClick();
                        }
                    }
                }
                host.onTouchRelease(event, count, viewCount);
                break;
        }
        // The event is always consumed, even when no target was hit.
        return true;
    }
}
