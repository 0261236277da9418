/*
 * Shows the join requests for one class space and sends the decision on each one back through the
 * helper. A ClassSpaceDataHelper does the network work and reports back through rollCall with a
 * code naming the finished request. rollCall then either rebuilds the list and header or only
 * rebinds the header. Bus events carrying a student's apply id become helper calls; the
 * subscription is made once per fragment and dropped in onDestroy. The class id comes from the
 * arguments set by newInstance.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ClassSpaceAdapter;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.util.ClassSpaceDataHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ClassSpaceApplyHeaderView;
import net.fenrezo.space.view.ClassSpaceView;
import net.fenrezo.space.view.circle.SpaceCoverView;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class SpaceClassApplyFragment extends CircleBaseFragment implements ClassSpaceDataHelper.RollCall {

    private ClassSpaceDataHelper mClassSpaceDataHelper;
    private String classId;
    private RecyclerView mRecyclerView;
    private ClassSpaceAdapter mClassSpaceAdapter;
    private ClassSpaceApplyHeaderView mClassSpaceApplyHeaderView;
    private Observable<ClassSpaceEvent> mDataEventObservable;
    private LoadingIndicatorView mLoadingIndicatorView;
    private SpaceCoverView mSpaceCoverView;

    /**
     * The first call creates the adapter over a copy of the helper's apply list and sets up the
     * RecyclerView; later calls refill that adapter instead, so the view is configured only once.
     * The header is likewise created and attached once, but rebound to the current class code,
     * apply count and check flag every time.
     */
    private void initAdapter() {
        if (mClassSpaceAdapter == null) {
            mClassSpaceAdapter = new ClassSpaceAdapter(new ArrayList<>(mClassSpaceDataHelper.getApplys()),
                    ClassSpaceView.ItemType.APPLY);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mClassSpaceAdapter);
        } else {
            mClassSpaceAdapter.clear();
            mClassSpaceAdapter.addAll(mClassSpaceDataHelper.getApplys());
            mClassSpaceAdapter.notifyDataSetChanged();
        }
        if (mClassSpaceApplyHeaderView == null) {
            mClassSpaceApplyHeaderView = new ClassSpaceApplyHeaderView(getActivity());
            mClassSpaceApplyHeaderView.setClassSpaceDataHelper(mClassSpaceDataHelper);
            mClassSpaceAdapter.setHeadView(mClassSpaceApplyHeaderView);
        }
        mClassSpaceApplyHeaderView.bindData(mClassSpaceDataHelper.getClassCode(), mClassSpaceDataHelper.getApplyCount(),
                mClassSpaceDataHelper.isCheck());
    }

    /**
     * Splits the space id into class id and type and rejects it if either comes back as -1; only
     * the class id is stored in the arguments.
     */
    public static SpaceClassApplyFragment newInstance(String spaceId) {
        SpaceClassApplyFragment fragment = new SpaceClassApplyFragment();
        String classId = SpaceUtils.getSpaceOriginalIdById(spaceId);
        String classType = SpaceUtils.getSpaceTypeById(spaceId);
        if (classId.equals("-1") || classType.equals("-1")) {
            throw new RuntimeException("space id error , error space id is " + spaceId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", classId);
        fragment.setArguments(bundle);
        fragment.setAutoRefresh(true);
        return fragment;
    }


    /**
     * Unlike bindDatas, this keeps an existing helper and only repeats the record request.
     */
    @Override
    void refresh() {
        mLoadingIndicatorView.loading();
        if (mClassSpaceDataHelper == null)
            mClassSpaceDataHelper = new ClassSpaceDataHelper(classId, this);
        mClassSpaceDataHelper.getJoinClassRecord();
    }

    private void registerEvent() {

        mDataEventObservable = RxBusManager.getInstance().register(ClassSpaceEvent.class);
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ClassSpaceEvent>() {
            @Override
            public void call(ClassSpaceEvent classSpaceEvent) {
                // Type 2 passes true and type 1 passes false to checkJoinClass for the event's
                // apply id; other types are ignored. The helper used is whichever one bindDatas or
                // refresh last created.
                if (classSpaceEvent.getType() == 2) {
                    mClassSpaceDataHelper.checkJoinClass(classSpaceEvent.getSpaceStudent().getApplyId(), true);
                } else if (classSpaceEvent.getType() == 1) {
                    mClassSpaceDataHelper.checkJoinClass(classSpaceEvent.getSpaceStudent().getApplyId(), false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(ClassSpaceEvent.class, mDataEventObservable);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is re-created while the fragment lives on; subscribe only once.
        if (mDataEventObservable == null) {
            registerEvent();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        // The arguments exist only when the fragment was built through newInstance; a plain
        // constructor leaves getArguments null.
        classId = getArguments().getString("CLASS_ID");
        mRecyclerView = (RecyclerView) bindView(R.id.rl_class_space);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Retrying after an error runs the full bindDatas path, which replaces the helper.
        mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        }, mRecyclerView);
    }

    @Override
    public void bindDatas() {
        // Each bind builds a new helper, so any state held by an earlier helper is dropped; its
        // result arrives in rollCall.
        mLoadingIndicatorView.loading();
        mClassSpaceDataHelper = new ClassSpaceDataHelper(classId, this);
        mClassSpaceDataHelper.getJoinClassRecord();
    }

    @Override
    public void rollCall(int code, boolean success) {
        // A failure shows the error state whatever the code, and leaves the list and header
        // untouched.
        if (!success) {
            mLoadingIndicatorView.error("加载数据失败");
        } else {
            mLoadingIndicatorView.success();
            refreshComplete();
            // GET_JOIN_CLASS_RECORD and CHECK_JOIN_CLASS rebuild the list and header.
            // MODIFY_CLASS_CODE rebinds only the header, which exists only after initAdapter has
            // run at least once.
            switch (code) {
                case ClassSpaceDataHelper.GET_JOIN_CLASS_RECORD:
                case ClassSpaceDataHelper.CHECK_JOIN_CLASS:
                    initAdapter();
                    break;
                case ClassSpaceDataHelper.MODIFY_CLASS_CODE:
                    mClassSpaceApplyHeaderView.bindData(mClassSpaceDataHelper.getClassCode(), mClassSpaceDataHelper.getApplyCount(),
                            mClassSpaceDataHelper.isCheck());
                    break;

            }
        }
    }

    /**
     * No actions are handled here, so scroll-to-top and any other action return false.
     */
    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }


}
