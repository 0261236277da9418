/*
 * Shared base for the personal space lists: it owns the data helper and the search adapter built
 * on it, and listens on the app event bus for five event types. Subscriptions are made in onCreate
 * and removed in onDestroy, and every event is delivered on the main thread. Item, update and
 * create events go to overridable hooks, a focus change reloads from the server, and a photo
 * change patches one entry and redraws. initViews must create the helper before the adapter, and
 * both before the parent builds its views.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.adapter.PersonalSpaceSearchViewAdapter;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class PersonalSpaceBaseFragment extends SearchBaseFragment<SpaceInfo> {
    /**
     * Static, so the 500 ms tap window is shared by every instance of this class and its
     * subclasses, not kept per fragment.
     */
    private static long lastClickTime = -1;
    /**
     * Null until initViews runs, so the bus handlers, registered earlier in onCreate, test it
     * before use.
     */
    protected PersonalSpaceDataHelper mDataHelper;

    private Observable<PersonalSpaceInfoItemEvent> mDataEventObservable;
    private Observable<UpdateSpaceEvent> mUpdateSpaceEventObservable;
    private Observable<CreateSpaceEvent> mCreateSpaceEventObservable;
    private Observable<FocusChangeEvent> mFocusChangeEventObservable;
    private Observable<ChangeSpacePhotoEvent> mSpacePhotoEventObservable;

    /**
     * Each observable is kept in a field so onDestroy can pass the same instance back to
     * unregister; observeOn moves delivery to the main thread, where the helper and adapter can be
     * touched.
     */
    private void registerEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
            @Override
            public void call(PersonalSpaceInfoItemEvent infoItemEvent) {
                operateEvent(infoItemEvent);
            }
        });

        mUpdateSpaceEventObservable = RxBusManager.getInstance().register(UpdateSpaceEvent.class);
        mUpdateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateSpaceEvent>() {
            @Override
            public void call(UpdateSpaceEvent updateSpaceEvent) {
                operateUpdateSpaceEvent(updateSpaceEvent);
            }
        });
        mCreateSpaceEventObservable = RxBusManager.getInstance().register(CreateSpaceEvent.class);
        mCreateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CreateSpaceEvent>() {
            @Override
            public void call(CreateSpaceEvent createSpaceEvent) {
                operateCreateSpaceEvent(createSpaceEvent);
            }
        });
        mFocusChangeEventObservable = RxBusManager.getInstance().register(FocusChangeEvent.class);
        mFocusChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FocusChangeEvent>() {
            @Override
            public void call(FocusChangeEvent event) {
                if (mDataHelper != null) {
                    mDataHelper.getPersonalSpaceDataFromServer();
                }
            }
        });
        mSpacePhotoEventObservable = RxBusManager.getInstance().register(ChangeSpacePhotoEvent.class);
        mSpacePhotoEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeSpacePhotoEvent>() {
            @Override
            public void call(ChangeSpacePhotoEvent event) {
                // Patches the photo URL of the entry with this space id in the helper's data, then
                // redraws the list so the new image shows.
                if (mDataHelper != null) {
                    mDataHelper.changePhotoById(event.getSpaceId(), event.getUrl());
                }
                if (mSearchViewBaseAdapter != null) {
                    mSearchViewBaseAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Hooks that the bus subscriptions forward to; empty here so a subclass overrides only the
     * events it handles.
     */
    void operateEvent(PersonalSpaceInfoItemEvent infoItemEvent) {
    }

    void operateUpdateSpaceEvent(UpdateSpaceEvent updateSpaceEvent) {
    }

    void operateCreateSpaceEvent(CreateSpaceEvent info) {
    }

    /**
     * Opens the member detail page for a space; entries with no id return before the tap timer is
     * touched, so they do not block a following valid tap.
     */
    protected void turnActivity(SpaceInfo spaceInfo) {
        if (spaceInfo == null || TextUtils.isEmpty(spaceInfo.getId()))
            return;
        // Example: taps at 1000, 1300 and 1700 ms open the page only once. Each tap resets
        // lastClickTime, so the third is just 400 ms after the second.
        if (lastClickTime == -1 || (System.currentTimeMillis() - lastClickTime) > 500) {
            //500ms内的重复点击不再打开详情页
            SpaceMemberDetailActivity.show(getContext(), spaceInfo.getId(), true);
        }
        lastClickTime = System.currentTimeMillis();
    }

    void initSearchViewAdapter() {
        mSearchViewBaseAdapter = new PersonalSpaceSearchViewAdapter(getActivity(), this, mDataHelper);
    }

    /**
     * Order matters: the adapter takes the helper in its constructor and the parent's initViews
     * calls into the adapter, so creating either one later would hand in null.
     */
    @Override
    protected void initViews() {
        mDataHelper = new PersonalSpaceDataHelper();
        initSearchViewAdapter();
        super.initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    public void onDestroy() {
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mDataEventObservable);
        RxBusManager.getInstance().unregister(UpdateSpaceEvent.class, mUpdateSpaceEventObservable);
        RxBusManager.getInstance().unregister(CreateSpaceEvent.class, mCreateSpaceEventObservable);
        RxBusManager.getInstance().unregister(FocusChangeEvent.class, mFocusChangeEventObservable);
        RxBusManager.getInstance().unregister(ChangeSpacePhotoEvent.class, mSpacePhotoEventObservable);
        super.onDestroy();
    }

    /**
     * Scroll-to-top goes through the adapter rather than the parent's list view; the cast assumes
     * the adapter is the one initSearchViewAdapter builds.
     */
    @Override
    public boolean doAction(String action, Object obj) {
        switch (action) {
            case "ACTION_SCROLL_TOP":
                ((PersonalSpaceSearchViewAdapter) mSearchViewBaseAdapter).smoothScrollToTop();
                return false;
        }
        return false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
