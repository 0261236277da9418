package net.fenrezo.android.ui.tools.keyboard.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.IPanelHeightTarget;

/**
 * Soft keyboard helpers of the panel switch: show and hide the keyboard, and tell a panel when the
 * keyboard appears, with its height, so the panel can take the keyboard's place.
 */
public class KeyboardUtil {

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /**
     * Watches the activity's content for the keyboard. The target gets the keyboard height and the
     * showing state, then the listener the showing state. Keep the returned listener to detach.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final IPanelHeightTarget target,
                                                                 final OnKeyboardShowingListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect mRect = new Rect();
            private int mMaxHeight;
            private boolean mShowing;

            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(mRect);
                int visibleHeight = mRect.height();
                if (visibleHeight <= 0) {
                    return;
                }
                mMaxHeight = Math.max(mMaxHeight, visibleHeight);
                int keyboardHeight = mMaxHeight - visibleHeight;
                // A gap no larger than the status bar is not a keyboard.
                boolean showing = keyboardHeight > StatusBarUtil.getStatusBarHeight(activity);
                if (showing) {
                    target.refreshHeight(keyboardHeight);
                }
                if (showing != mShowing) {
                    mShowing = showing;
                    target.onKeyboardShowing(showing);
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return globalLayoutListener;
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener l) {
        activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(l);
    }

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    private KeyboardUtil() {
    }
}
