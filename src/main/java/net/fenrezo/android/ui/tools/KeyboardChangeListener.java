/*
 * Reports soft keyboard show and hide events for an activity by watching the height of the visible
 * window area on each global layout of its content view. The first non-zero height seen becomes
 * the baseline, and each later change in height is turned into a keyboard height of baseline minus
 * current height. Listening starts in the constructor, so destroy must be called to unregister.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import net.fenrezo.android.common.tools.StatusBarUtil;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ListenerHandler";

    private Rect mDisplayRect = new Rect();
    private View mContentView;
    private int mPreHeight;
    private KeyBoardListener mKeyBoardListen;
    private int mOriginHeight;

    public KeyboardChangeListener(Activity activity) {
        // With no activity, nothing is registered and the instance stays inert.
        if (activity == null) {
            Log.i(TAG, "contextObj is null");
            return;
        }

        mContentView = findContentView(activity);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public void destroy() {
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
        // stays registered.
        if (mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        boolean resultChanged = false;
        boolean keyboardShow = true;
        mContentView.getWindowVisibleDisplayFrame(mDisplayRect);
        int currHeight = mDisplayRect.height();
        if (currHeight == 0) {
            Log.i(TAG, "currHeight is 0");
            return;
        }
        // The baseline is set once and never updated, so all later heights are measured against
        // whatever the first layout showed, and that first layout reports nothing.
        if (mPreHeight == 0) {
            resultChanged = false;
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        } else {
            if (mPreHeight != currHeight) {
                resultChanged = true;
                mPreHeight = currHeight;
            } else {
                resultChanged = false;
            }
        }
        if (!resultChanged) {
            return;
        }

        int keyboardHeight;
        if (mOriginHeight == currHeight) {
            keyboardShow = false;
            keyboardHeight = 0;
        } else {
            keyboardHeight = mOriginHeight - currHeight;
        }
        // A negative height, or one equal to the status bar height, counts as hidden. For example,
        // with a baseline of 1800, a current height of 1000 reports an 800px keyboard, while a
        // current height of 1875 gives -75 and reports hidden.
        if (keyboardHeight < 0 || keyboardHeight == StatusBarUtil.getStatusBarHeight(mContentView.getContext())) {
            keyboardShow = false;
            keyboardHeight = 0;
        }
        if (mKeyBoardListen != null) {
            mKeyBoardListen.onKeyboardChange(keyboardShow, keyboardHeight);
        }
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        mKeyBoardListen = listener;
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
