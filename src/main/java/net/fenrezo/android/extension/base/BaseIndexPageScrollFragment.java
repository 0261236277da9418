/*
 * Base for home-page fragments that scroll back to the top on request. Each instance is registered
 * on the event bus from onCreate to onDestroy. When an IndexPageScrollEvent matches the position
 * string set through setIndexPosition, it calls the subclass's scrollToTop.
 */
package net.fenrezo.android.extension.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.event.IndexPageScrollEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页滚动到顶部功能封装
 */
public abstract class BaseIndexPageScrollFragment extends BaseMainFragment {
    public static final String ACTION_SCROLL_TOP = "ACTION_SCROLL_TOP";
    private String mIndexPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onIndexPageScrollEvent(IndexPageScrollEvent event) {
        if (event.ruleEquals(mIndexPosition)) {
            // Exceptions from scrollToTop are printed and not rethrown to the event bus.
            try {
                scrollToTop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void scrollToTop();

    /**
     * Stores the decimal string, so position 2 and "2" select the same events.
     */
    public void setIndexPosition(int indexPosition) {
        setIndexPosition(String.valueOf(indexPosition));
    }

    public void setIndexPosition(String indexPosition) {
        this.mIndexPosition = indexPosition;
    }
}
