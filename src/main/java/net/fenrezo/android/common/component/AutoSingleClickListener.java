package net.fenrezo.android.common.component;

import android.view.View;

import net.fenrezo.android.common.tools.ViewUtil;

/**
 * A single-click listener that makes the view clickable again by itself once getDuration() has
 * passed after an accepted click.
 */
public abstract class AutoSingleClickListener extends BaseSingleClickListener {

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (mCanClick) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.setCanClick(v, true);
                }
            }, getDuration());
        }
    }
}
