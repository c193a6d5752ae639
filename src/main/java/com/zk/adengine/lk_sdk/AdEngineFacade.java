/*
 * Gives the host app one entry point to the engine. Every method forwards to a single EngineUtil
 * built from the context and the AdHost, or reads one of its fields. Variable reads return null,
 * and writes do nothing, while the engine has no variable store.
 */
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdHost;
import com.zk.adengine.lk_interfaces.AdViewListener;
import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_view.ImageElement;
import com.zk.adengine.lk_view.TextElement;

public class AdEngineFacade {
    /**
     * Public, so callers can also reach the engine directly.
     */
    public EngineUtil engine;

    public AdEngineFacade(Context context, AdHost host) {
        engine = new EngineUtil(context, host);
    }

    public float getScale() {
        return engine.scale;
    }

    public int getHeight() {
        return engine.height;
    }

    public String getVariable(String expression) {
        if (engine.variables != null) {
            return engine.variables.getString(expression);
        }
        return null;
    }

    public void release() {
        engine.release();
    }

    public int getViewCount() {
        return engine.viewCount;
    }

    public int getPageCount() {
        return engine.pageCount;
    }

    public String getTitle() {
        return engine.title;
    }

    public float getValue(String expression) {
        return engine.getNumber(expression);
    }

    /**
     * The listener given here goes straight to the engine's createView together with the id.
     */
    public View createView(String id, AdViewListener listener) {
        return engine.createView(id, listener);
    }

    public void start() {
        engine.start();
    }

    public void setOrientation(int orientation) {
        engine.setOrientation(orientation);
    }

    /**
     * Null views and views that are not a TextElement are ignored.
     */
    public void setText(View view, String text) {
        if (view == null) {
            return;
        }
        if (view instanceof TextElement) {
            TextElement textElement = (TextElement) view;
            textElement.setTextContent(text);
        }
    }

    /**
     * Same pattern for images: only an ImageElement takes the path and bitmap.
     */
    public void setImage(View view, String path, Bitmap bitmap) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageElement) {
            ImageElement imageElement = (ImageElement) view;
            imageElement.setBitmap(path, bitmap);
        }
    }

    public void onImageReady(ImageSource image) {
        engine.onImageReady(image);
    }

    public void setVariable(String symbol, String value) {
        if (engine.variables != null) {
            engine.variables.setString(symbol, value);
        }
    }

    public void setMuted(boolean muted) {
        engine.setMuted(muted);
    }

    public View findView(String id) {
        return engine.findView(id);
    }

    public void pause() {
        engine.pause();
    }

    public void setStyle(int style) {
        engine.setStyle(style);
    }
}
