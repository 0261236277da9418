/*
 * Click listener that passes at most one click per getDuration() window to onSingleClick and shows
 * getNotifyText() as a bottom toast for each click it drops.
 */
package net.fenrezo.android.common.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;

public abstract class BaseSingleClickListener implements View.OnClickListener {
    private long mLastClickTime = 0;
    protected boolean mCanClick;

    private void toast(Context context) {
        if (!TextUtils.isEmpty(getNotifyText()) && context != null) {
            ToastUtil.toastBottom(context, getNotifyText());
        }
    }

    public int getDuration() {
        return 1000;
    }

    public String getNotifyText() {
        return null;
    }

    @Override
    public void onClick(View v) {
        mCanClick = false;
        // Views flagged as not clickable through ViewUtil are refused before the time check, so
        // they do not move the window.
        if (!ViewUtil.canClick(v)) {
            toast(v.getContext());
            return;
        }
        long now = System.currentTimeMillis();
        // With the default 1000 ms, after a click accepted at 0 ms, a click at 500 ms is dropped
        // and one at 1200 ms passes if the view is clickable.
        if (now - mLastClickTime < getDuration()) {
            toast(v.getContext());
        } else {
            mCanClick = true;
            mLastClickTime = now;
            ViewUtil.setCanClick(v, false);
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
