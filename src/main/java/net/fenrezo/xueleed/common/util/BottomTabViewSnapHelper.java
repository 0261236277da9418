package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import net.fenrezo.android.common.event.ViewScrollChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.xueleed.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Moves the main screen's bottom tab bar with a page's collapsing header: hidden once the header
 * is collapsed, shown once it is expanded, following the scroll in between. Pages tell it through
 * ViewScrollChangeEvent on the RxBus, or through their AppBarLayout's offset.
 */
public class BottomTabViewSnapHelper implements AppBarLayout.OnOffsetChangedListener {

    private final Activity mActivity;
    private Observable<ViewScrollChangeEvent> mObservable;
    private int mOldVerticalOffset;

    public BottomTabViewSnapHelper(Activity activity) {
        mActivity = activity;
    }

    public void registerObservable() {
        mObservable = RxBusManager.getInstance().register(ViewScrollChangeEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ViewScrollChangeEvent>() {
            @Override
            public void call(ViewScrollChangeEvent event) {
                snap(event.dy, event.state);
            }
        });
    }

    public void unRegisterObservable() {
        RxBusManager.getInstance().unregister(ViewScrollChangeEvent.class, mObservable);
        mObservable = null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int state;
        if (Math.abs(verticalOffset) == appBarLayout.getHeight()) {
            state = 2;
        } else if (verticalOffset == 0) {
            state = 1;
        } else {
            state = 3;
        }
        snap(mOldVerticalOffset - verticalOffset, state);
        mOldVerticalOffset = verticalOffset;
    }

    /**
     * state 1: expanded, 2: collapsed, 3: moving by dy (positive moves the bar out of sight).
     */
    private void snap(int dy, int state) {
        View tabView = mActivity.findViewById(R.id.tab_icon_user_main);
        if (tabView == null) {
            return;
        }
        int height = tabView.getHeight();
        float translation;
        if (state == 1) {
            translation = 0;
        } else if (state == 2) {
            translation = height;
        } else {
            translation = Math.max(0, Math.min(height, tabView.getTranslationY() + dy));
        }
        tabView.setTranslationY(translation);
    }
}
