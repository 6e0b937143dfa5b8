package com.bratevio.gamexddgcsg.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Full-screen activities are not resized for the soft keyboard: the content's first child is
 * sized to the visible frame while the keyboard is up and back to full height when it closes.
 */
public class AndroidBug5497Workaround {
    private final View child;
    private int visibleHeightBefore;

    /**
     * Call after setContentView. The constructor takes the first child of the content view, and
     * with no child that is null and the listener registration throws.
     */
    public static void assistActivity(Activity activity) {
        // Nothing keeps the instance except the layout listener it registers on the child.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom - visible.top;
        // Act only when the visible height changed. Otherwise requestLayout would set off another
        // global layout and resize again on every pass.
        if (visibleHeight != visibleHeightBefore) {
            int fullHeight = child.getRootView().getHeight();
            // The keyboard counts as shown when it covers at least a quarter of the root. For
            // example, a 1920 root with 1200 visible leaves 720, which is at least 480.
            boolean keyboardShown = fullHeight - visibleHeight >= fullHeight / 4;
            child.getLayoutParams().height = keyboardShown ? visibleHeight : fullHeight;
            child.requestLayout();
            visibleHeightBefore = visibleHeight;
        }
    }
}
