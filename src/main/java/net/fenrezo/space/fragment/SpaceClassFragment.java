/*
 * Displays the members of one class: a header showing the teachers and the student count, above a
 * RecyclerView list of students. ClassSpaceDataHelper loads the members and reports each outcome
 * through rollCall, which builds or refills the list. Events from RxBusManager start the edit,
 * reset-password and quit-class actions, and results from started activities trigger reloads. The
 * order of calls matters: initViews reads the arguments and sets up the loading indicator. Only
 * after that can bindDatas or refresh create the helper and request data. The event subscription
 * is made once per fragment and removed in onDestroy.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.activity.SpaceEditMemberActivity;
import net.fenrezo.space.adapter.ClassSpaceAdapter;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.model.re.RE_GroupNum;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.ClassSpaceDataHelper;
import net.fenrezo.space.util.LearnGroupUtil;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ClassSpaceHeaderView;
import net.fenrezo.space.view.ClassSpaceView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SpaceClassFragment extends CircleBaseFragment implements LoadingIndicatorView.IListener, ClassSpaceDataHelper.RollCall {

    /**
     * Argument key for the space type; initViews reads it back and hands it to each helper it
     * creates.
     */
    public static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";
    private String mClassId;
    private String mSpaceType;
    private RecyclerView mRecyclerView;
    /**
     * Non-null once the bus subscription exists. It guards against subscribing twice and is the
     * handle passed to unregister in onDestroy.
     */
    private Observable<ClassSpaceEvent> mDataEventObservable;

    private ClassSpaceAdapter mClassSpaceAdapter;
    private ClassSpaceDataHelper mClassSpaceDataHelper;
    private ClassSpaceHeaderView mClassSpaceHeaderView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private List<SpaceStudent> mSpaceStudents;
    /**
     * Request codes are told apart in onActivityResult. Only the two group codes are public.
     */
    private static final int REQUEST_CODE_EDIT = 1;
    public static final int REQ_ADD_GROUP = 99;
    public static final int REQ_MANAGE_GROUP = 100;

    /**
     * Asks the server for the class's group count and hands it, together with the current
     * students, the class id and this fragment, to the header. On failure only a toast is shown
     * and the header stays unchanged.
     */
    private void getGroupNum() {
        Api.ready.getGroupNum(mClassId).request(new ReqCallBack<RE_GroupNum>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast("获取小组数目失败");
            }

            @Override
            public void onReqSuccess(RE_GroupNum result) {
                mClassSpaceHeaderView.updateAddGroup(result.wrapper.groupNum, mSpaceStudents, mClassId, SpaceClassFragment.this);
            }
        });
    }

    /**
     * The first call creates the adapter and sets up the RecyclerView. Later calls only clear and
     * refill the adapter, so the layout manager, animator and header are never attached twice. The
     * group count is fetched only when the user is a teacher and the class has students.
     */
    private void initAdapter() {
        mSpaceStudents = mClassSpaceDataHelper.getSpaceStudents();
        List<SpaceTeacher> spaceTeachers = mClassSpaceDataHelper.getSpaceTeachers();

        if (mClassSpaceAdapter == null) {
            // The adapter receives a copy of the list, so its own clear and addAll calls do not
            // change mSpaceStudents.
            mClassSpaceAdapter = new ClassSpaceAdapter(new ArrayList<>(mSpaceStudents), ClassSpaceView.ItemType.LIST);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mClassSpaceAdapter);
        } else {
            mClassSpaceAdapter.clear();
            mClassSpaceAdapter.addAll(mSpaceStudents);
        }
        if (mClassSpaceHeaderView == null) {
            mClassSpaceHeaderView = new ClassSpaceHeaderView(getActivity());
            mClassSpaceAdapter.setHeadView(mClassSpaceHeaderView);
        }

        // A null list is shown as a count of zero.
        mClassSpaceHeaderView.bindData(spaceTeachers, mSpaceStudents == null ? 0 : mSpaceStudents.size());
        if (LoginManager.getInstance().isTeacher()
                && !CommonUtil.isEmpty(mSpaceStudents)) {
            getGroupNum();
        }
    }

    /**
     * The given id is converted by SpaceUtils before it is stored under "CLASS_ID", which
     * initViews reads back.
     */
    public static SpaceClassFragment newInstance(String classId, String spaceType) {
        SpaceClassFragment fragment = new SpaceClassFragment();
        String cId = SpaceUtils.getSpaceOriginalIdById(classId);
        Bundle b = new Bundle();
        b.putString("CLASS_ID", cId);
        b.putString(PARAM_SPACE_TYPE, spaceType);
        fragment.setArguments(b);

        fragment.setAutoRefresh(true);
        return fragment;
    }

    /**
     * Events are handled on the main thread because each branch opens an activity or calls the
     * helper, which reports back into UI code. Event types other than 3, 4 and 5 are ignored.
     */
    private void registerEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(ClassSpaceEvent.class);
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClassSpaceEvent>() {
                    @Override
                    public void call(ClassSpaceEvent event) {
                        // 3: edit member, 4: reset password, 5: quit class
                        switch (event.getType()) {
                            case 3:
                                SpaceEditMemberActivity.show(SpaceClassFragment.this, event.getSpaceStudent(), REQUEST_CODE_EDIT);
                                break;
                            case 4:
                                mClassSpaceDataHelper.resetStudentPwd(event.getSpaceStudent());
                                break;
                            case 5:
                                mClassSpaceDataHelper.quitClass(event.getSpaceStudent());
                                break;
                        }
                    }
                });
    }

    /**
     * Always replaces any existing helper with a new one. The result arrives later in rollCall.
     */
    @Override
    public void bindDatas() {
        mClassSpaceDataHelper = new ClassSpaceDataHelper(mClassId, this);
        mClassSpaceDataHelper.spaceType = mSpaceType;
        mClassSpaceDataHelper.obtainClassMember();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        // Requires arguments such as those set by newInstance; getArguments() is dereferenced
        // without a check.
        mClassId = getArguments().getString("CLASS_ID");
        mSpaceType = getArguments().getString(PARAM_SPACE_TYPE);
        mRecyclerView = (RecyclerView) bindView(R.id.rl_class_space);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // The indicator switches between loading, error and the RecyclerView, and calls
        // onErrorReLoadData on this fragment.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
    }

    /**
     * After an edit, members are reloaded only on RESULT_OK. After adding a group, the count is
     * refreshed whatever the result, and RESULT_OK also opens group management with the converted
     * student list. Returning from management refreshes the count only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    mClassSpaceDataHelper.obtainClassMember();
                }
                break;
            case REQ_ADD_GROUP:
                getGroupNum();
                if (resultCode == Activity.RESULT_OK) {
                    // 新建成功，需要立即打开管理页面
                    LearnGroupListActivity.start(this, LearnGroupUtil.convertGroupMember(mSpaceStudents), mClassId, REQ_MANAGE_GROUP);
                }
                break;
            case REQ_MANAGE_GROUP:
                getGroupNum();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(ClassSpaceEvent.class, mDataEventObservable);
    }

    /**
     * Shows the loading state first, then reloads through bindDatas, which builds a new helper.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is re-created while the fragment lives on; subscribe only once.
        if (mDataEventObservable == null) {
            registerEvent();
        }
    }

    /**
     * Unlike bindDatas, this reuses the existing helper and creates one only when none exists yet.
     */
    @Override
    void refresh() {
        mLoadingIndicatorView.loading();

        if (mClassSpaceDataHelper == null) {
            mClassSpaceDataHelper = new ClassSpaceDataHelper(mClassId, this);
            mClassSpaceDataHelper.spaceType = mSpaceType;
        }

        mClassSpaceDataHelper.obtainClassMember();
    }

    /**
     * A failed password reset still follows the success path so that the failure toast can be
     * shown. Any other failure puts the indicator into its error state. Example: RESET_STUDENT_PWD
     * with isOk false leads to indicator success, the dialog being dismissed and the failure
     * toast. QUIT_STUDENT with isOk true reloads the members, and that reload returns here as
     * OBTAIN_CLASS_MEMBER, which rebuilds the list.
     */
    @Override
    public void rollCall(int eventType, boolean isOk) {
        // OBTAIN_CLASS_MEMBER: member list loaded, RESET_STUDENT_PWD: password reset,
        // QUIT_STUDENT: quit class
        if (isOk || ClassSpaceDataHelper.RESET_STUDENT_PWD == eventType) {
            mLoadingIndicatorView.success();

            refreshComplete();

            // The loading state is already ended above, so only the UI work below is skipped when
            // the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            switch (eventType) {
                case ClassSpaceDataHelper.OBTAIN_CLASS_MEMBER:
                    initAdapter();
                    break;
                case ClassSpaceDataHelper.RESET_STUDENT_PWD:
                    dismissLoadingDlg();
                    if (isOk) {
                        ToastUtil.toastBottom(getContext(), "重置密码成功！");
                    } else {
                        ToastUtil.toastBottom(getContext(), "重置密码失败！");
                    }
                    break;
                case ClassSpaceDataHelper.QUIT_STUDENT:
                    mClassSpaceDataHelper.obtainClassMember();
                    ToastUtil.toastBottom(getContext(), "离开班级成功");
                    break;
                default:
                    break;
            }
        } else {
            mLoadingIndicatorView.error("加载数据失败");
        }
    }
}
