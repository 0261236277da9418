/*
 * Keeps the first child of an activity's content frame sized to the part of the window that is
 * left visible, so content stays above an on-screen keyboard. assistActivity builds an instance
 * that hooks a global layout listener on that child. On each layout pass the listener measures the
 * visible display frame and, when its height has changed, sets the child's layout height and
 * requests a new layout. The registered listener holds the instance alive, and
 * usableHeightPrevious is the only state carried between passes.
 */
package net.fenrezo.android.extension.component;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 在某些手机上不兼容adjustResize 导致输入框弹出键盘后被挡住异常的情况
 */

public class AndroidBug5497Workaround {

    private FrameLayout.LayoutParams frameLayoutParams;
    private View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * Must run after setContentView, because it reads the content frame's first child; the params
     * cast to FrameLayout's type holds because that child's parent is the content FrameLayout.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver()
        		.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        			@Override
        			public void onGlobalLayout() {
        				possiblyResizeChildOfContent();
        			}
        		});
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height in pixels of the visible window area; a shown keyboard lowers r.bottom, so the
        // height shrinks.
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always enters this branch.
        if (usableHeight != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeight;
            // A quarter of the root height is the cutoff. With root 2000 and usable 1200, the
            // difference is 800, which is above 500, so the height becomes 1200. With usable 1900
            // the difference is 100, so the height is restored to the full 2000.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = rootViewHeight;
            }

            // 高度变化后 请求重新布局
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
