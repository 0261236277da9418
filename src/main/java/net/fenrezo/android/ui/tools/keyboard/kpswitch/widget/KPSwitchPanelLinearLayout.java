/*
 * Serves both as the height target for KeyboardUtil.attach and as the panel KPSwitchConflictUtil
 * shows and hides. Each reported keyboard height becomes the layout height. When the keyboard
 * appears while the panel is visible, the panel turns INVISIBLE and keeps its space. It turns GONE
 * from that state when the keyboard leaves. handleShow and handleHide set visibility directly,
 * whatever the keyboard state.
 */
package net.fenrezo.android.ui.tools.keyboard.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.tools.keyboard.kpswitch.IPanelConflictLayout;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.IPanelHeightTarget;

/**
 * The panel that takes the soft keyboard's place. It is given the keyboard's height, and while the
 * keyboard shows it stays as an invisible placeholder so the layout above does not jump.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout implements IPanelHeightTarget, IPanelConflictLayout {

    private boolean mIgnoreRecommendHeight;
    private boolean mKeyboardShowing;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshHeight(int height) {
        // Heights are dropped while setIgnoreRecommendHeight is on, and zero or negative heights
        // never apply.
        if (mIgnoreRecommendHeight || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // A new layout is requested only on an actual change. With no layout params yet, the
        // height is not kept.
        if (params != null && params.height != height) {
            params.height = height;
            requestLayout();
        }
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        mKeyboardShowing = isShowing;
        if (isShowing && getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        } else if (!isShowing && getVisibility() == INVISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void handleShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void handleHide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean isKeyboardShowing() {
        return mKeyboardShowing;
    }

    @Override
    public void setIgnoreRecommendHeight(boolean ignore) {
        mIgnoreRecommendHeight = ignore;
    }
}
