package com.ralvito.jingxuan.services.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs on every global layout pass. While the keyboard is up, it keeps scrollToView's bottom above
 * it; otherwise it restores root.
 */
final class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View root;
    final View scrollToView;

    KeyboardScrollListener(View root, View scrollToView) {
        this.root = root;
        this.scrollToView = scrollToView;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleRect = new Rect();
        root.getWindowVisibleDisplayFrame(visibleRect);

        // more than 100px hidden at the bottom means the keyboard is showing
        if (root.getRootView().getHeight() - visibleRect.bottom > 100) {
            int[] xy = new int[2];
            scrollToView.getLocationInWindow(xy);

            // scroll so that the bottom of scrollToView sits just above the keyboard
            int scrollY = xy[1] + scrollToView.getHeight() - visibleRect.bottom;
            root.scrollTo(0, scrollY);

        } else {
            // reset
            root.scrollTo(0, 0);
        }
    }
}
