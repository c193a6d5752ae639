/*
 * The root ViewGroup that holds every element view flat, sizes itself from its parent's specs and
 * lays each child at the origin so that the children's translations do the placing. Non-view items
 * and touch targets are kept in public lists for the engine. Every touch on the container is
 * forwarded to the engine.
 */
package com.zk.adengine.lk_view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdViewItem;
import com.zk.adengine.lk_sdk.interfaces.CloseableAdView;

import java.util.ArrayList;

/**
 * The root view the engine returns. Element views are its children in layout order, each laid
 * out at the origin and placed by its translation. It also keeps the top-level groups and the
 * touch targets (buttons and sliders), and hands touches to the engine.
 */
public class ElementContainer extends ViewGroup {
    private EngineUtil engine;
    public ArrayList<AdViewItem> items = new ArrayList<>();
    public ArrayList<CloseableAdView> targets = new ArrayList<>();

    public ElementContainer(EngineUtil engine) {
        super(engine.context);
        this.engine = engine;
    }

    /**
     * Element views join the view tree once; other items (groups) are kept as top-level items.
     */
    public void addChild(AdViewItem item) {
        if (item instanceof View) {
            // Views already attached are skipped, since addView throws for a child that has a
            // parent.
            if (((View) item).getParent() == null) {
                addView((View) item);
            }
        } else {
            // No duplicate check is made here: each call for a non-view item adds another entry.
            items.add(item);
        }
    }

    public void add(CloseableAdView target) {
        targets.add(target);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Takes the size its parent offers: the spec size for exact and at-most specs, and 0 when
        // the spec is unspecified.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child sits at 0,0 at its measured size; the translation set in
            // BaseElement.update moves it into place.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The engine's result decides whether the gesture is consumed.
        return engine.onTouch(event);
    }
}
