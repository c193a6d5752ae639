/*
 * Keeps the soft keyboard closed on the host's current page while an ad shows: start attaches a
 * global-layout listener to that page's decor view, and stop detaches it. The single instance
 * holds at most one listener, and stop must run to release the view it keeps.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 广告展示期间监视当前页面的软键盘：键盘弹出时将其收起，广告关闭后停止监视。
 */
public class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Removes any earlier listener first, so repeated starts never stack listeners.
        stopCheckKeyboardStatus();
        // Uses the latest non-ad page, so the page under the ad is the one watched; with none
        // known nothing is attached.
        Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
        if (activity == null || activity.getWindow() == null) return;
        final View root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // 可见区域比根视图矮四分之一以上即视为键盘弹出
                if (root.getHeight() - visible.height() > root.getHeight() / 4) {
                    // Example: a root 2000 px tall with 1400 px visible gives 600 > 500, so the
                    // keyboard is hidden.
                    InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView = root;
    }

    public void stopCheckKeyboardStatus() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }
}
