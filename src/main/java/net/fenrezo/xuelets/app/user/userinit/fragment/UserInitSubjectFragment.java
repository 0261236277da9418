/*
 * Lists the user's teaching materials during account setup. It lets the user filter them by
 * subject, add new ones through a separate activity, delete one after confirmation and pick the
 * main one. loadData asks the helper to fetch, and the helper reports back through onSuccess or
 * onError. On GET_SUBJECT, updateAdapter rebuilds the list from the helper, filtered by
 * mCurrentSubjectId. Delete and select requests arrive as UserInitOperateEvent on the Rx bus,
 * which is subscribed in onCreate and unregistered in onDestroy. Each one calls the server and
 * changes the helper and list only on success.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.adapter.UserInitSubjectAdapter;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitOperateEvent;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.util.Api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserInitSubjectFragment extends UserInitBaseFragment implements UserInitSubjectHelper.CallBack {
    /**
     * Serves both as the request code passed to the add activity and as the resultCode checked in
     * onActivityResult, so the add activity must return this value as its result code.
     */
    public static final int ADD_SUBJECT = 110;
    /**
     * Intent extra key under which the add activity returns the chosen InitSubjectModel.
     */
    public static final String INIT_SUBJECT_MODEL = "INIT_SUBJECT_MODEL";
    /**
     * Not a bundle key but a value of mType that switches to the "material was deleted" mode,
     * which changes the empty text, the background and the finish button.
     */
    private static final String PARAM_GET_MAJOR_BOOK = "PARAM_GET_MAJOR_BOOK";
    private static final String PARAM_TYPE = "PARAM_TYPE";

    private String mType;
    private UserInitSubjectHelper mUserInitSubjectHelper;
    /**
     * "-1" is the filter id that shows every subject; filter() replaces it with the id of the
     * chosen menu entry.
     */
    private String mCurrentSubjectId = "-1";//全部

    private UserInitSubjectAdapter mUserInitSubjectAdapter;


    /**
     * Results arrive asynchronously through onSuccess or onError, which dismiss the loading state;
     * onErrorReLoadData reuses this method for retries.
     */
    private void loadData() {
        mUserInitSubjectHelper.getMaterialsByUserid();

        mLoadingIndicator.loading();
    }

    /**
     * Only a positive click sends deleteMaterial, with the book id and "0". The local list drops
     * the item only after the server succeeds, so a failed request leaves the list unchanged.
     */
    private void removeSubject(final UserInitOperateEvent event) {
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setTitle("删除教材")
                .setContent("教材删除后，您可以再次添加，该教材版本下的数据即会恢复")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean isPositive) {
                        if (isPositive) {
                            Api.ready.deleteMaterial(event.getInitSubjectModel().getBookId(),
                                    "0").request(new ReqCallBack<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    mUserInitSubjectHelper.removeSubject(event.getInitSubjectModel());
                                    updateAdapter();
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    // Falls back to a generic failure text when the server gives
                                    // no message.
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.shortShow(getActivity(), "更改失败");
                                    } else {
                                        ToastUtil.shortShow(getActivity(), errorMsg);
                                    }
                                }

                            });
                        }
                    }
                }).build().show();

    }

    /**
     * Stores FROM_SET under "PARAM_FROM" together with the mode string; initParams reads the mode
     * back into mType.
     */
    public static UserInitSubjectFragment start(String type) {

        UserInitSubjectFragment userInitClassFragment = new UserInitSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_FROM", FROM_SET);
        bundle.putString(PARAM_TYPE, type);
        userInitClassFragment.setArguments(bundle);

        return userInitClassFragment;
    }

    /**
     * The empty check looks at the full subject list, not the filtered one, so a filter that
     * matches nothing still shows success with an empty adapter. The adapter is created once, and
     * later calls refill it in place and notify it. The head flag reflects whether the helper has
     * a selected subject.
     */
    private void updateAdapter() {
        if (mUserInitSubjectHelper == null || CommonUtil.isEmpty(mUserInitSubjectHelper.getSubjects())) {
            mLoadingIndicator.empty();
            // The longer HTML message applies only in the deleted-material mode; otherwise a short
            // empty text is shown.
            if (PARAM_GET_MAJOR_BOOK.equals(mType)) {
                mLoadingIndicator.setEmptyHtmlText("<big><font>暂无授课教材</font></big><br/>很遗憾，您当前使用的教材已被管理员删除，<br/>请重新设置授课教材");
            } else {
                mLoadingIndicator.setEmptyText("暂无授课教材");
            }
            mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_material);
            return;
        }
        mLoadingIndicator.success();
        if (mUserInitSubjectAdapter == null) {
            mUserInitSubjectAdapter = new UserInitSubjectAdapter(mUserInitSubjectHelper.getSubjectsById(mCurrentSubjectId));
            mUserInitSubjectAdapter.setHeadSelect(mUserInitSubjectHelper.isHaveSelect());
            mRecyclerViewUserInit.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerViewUserInit.setAdapter(mUserInitSubjectAdapter);

        } else {
            mUserInitSubjectAdapter.setHeadSelect(mUserInitSubjectHelper.isHaveSelect());
            mUserInitSubjectAdapter.clear();
            mUserInitSubjectAdapter.addAll(mUserInitSubjectHelper.getSubjectsById(mCurrentSubjectId));
            mUserInitSubjectAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void bindDatas() {
        // Only in the deleted-material mode does the action bar get a finish button, and it
        // refuses to close the activity until a material is selected.
        if (PARAM_GET_MAJOR_BOOK.equals(mType)) {
            mImageViewBg.setBackgroundResource(R.mipmap.blue_book_init);
            mActionBarUserInitClass.setRightText("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mUserInitSubjectHelper.isHaveSelect()) {
                        ToastUtil.shortShow(getActivity(), "您当前使用的教材已被删除，请重新设置授课教材");
                        return;
                    }
                    getActivity().finish();
                }
            });

        }
    }

    /**
     * Returns false only to block moving to the next page while no material exists. A back press
     * shows the quit popup and still returns true.
     */
    @Override
    public boolean doAction(String tag, Object param) {
        boolean result = true;
        if ("DO_ACTION_NEXT_PAGE".equals(tag)) {
            if (CommonUtil.isEmpty(mUserInitSubjectHelper.getSubjects())) {
                ToastUtil.shortShow(getActivity(), "请添加教材");
                result = false;
            }
        } else if ("onBackPressed".equals(tag)) {
            showQuitPopWindow();
        }
        return result;
    }


    /**
     * Menu options come from the helper's subject pairs. Picking one updates the label and the
     * filter id, then redraws the list with the new filter.
     */
    @Override
    protected void filter() {
        new XLMenuPopup.Builder(getContext(), mTvUserInitFilter)
                .setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(mUserInitSubjectHelper.getSubjectPair())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String content) {
                        mTvUserInitFilter.setText(content);
                        mCurrentSubjectId = id;
                        updateAdapter();

                    }
                })
                .build()
                .show();
    }

    /**
     * Null tells the caller nothing changed; otherwise the currently selected subject is returned.
     */
    @Override
    protected InitSubjectModel getChangeResult() {
        if (!mUserInitSubjectHelper.isChange()) {
            return null;
        }
        return mUserInitSubjectHelper.getSelectSubject();
    }

    /**
     * mType stays null when no arguments are given, which means the normal mode.
     */
    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        if (arguments != null) {
            mType = arguments.getString(PARAM_TYPE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionBarUserInitClass.setTitle("添加教材");
        mTvUserInitFilter.setText("所有科目");
        // The callback must be set before loadData so the fetch result reaches onSuccess or
        // onError.
        mUserInitSubjectHelper.setCallBack(this);
        loadData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add activity signals a chosen material by returning ADD_SUBJECT as the result code,
        // with the model in the INIT_SUBJECT_MODEL extra.
        if (resultCode == ADD_SUBJECT) {
            InitSubjectModel initSubjectModel = (InitSubjectModel) data.getSerializableExtra(INIT_SUBJECT_MODEL);
            // A returned model with an empty book name is ignored, so nothing is added.
            if (!TextUtils.isEmpty(initSubjectModel.getBookName())) {
                mUserInitSubjectHelper.addSubject(initSubjectModel);
                updateAdapter();
            }
        }
    }

    /**
     * Kept so onDestroy can unregister the same observable it registered.
     */
    private Observable<UserInitOperateEvent> mObservable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here, before bus events, initViews or callbacks use it.
        mUserInitSubjectHelper = new UserInitSubjectHelper();
        mObservable = RxBusManager.getInstance().register(UserInitOperateEvent.class);
        // Handlers touch views and show popups and toasts, so events are delivered on the main
        // thread.
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInitOperateEvent>() {
                    @Override
                    public void call(final UserInitOperateEvent event) {
                        switch (event.getType()) {
                            case "DELETE":
                                removeSubject(event);
                                break;
                            // Sends modifyMainMaterial with the book id and "1". Only a successful
                            // reply marks the model as selected locally, so a failure keeps the
                            // previous choice and shows a toast.
                            case "SELECT":
                                final InitSubjectModel initSubjectModel = event.getInitSubjectModel();
                                Api.ready.modifyMainMaterial(initSubjectModel.getBookId(), "1").request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        mUserInitSubjectHelper.setSelect(initSubjectModel);
                                        updateAdapter();
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        if (TextUtils.isEmpty(errorMsg)) {
                                            ToastUtil.shortShow(getActivity(), "更改失败");
                                        } else {
                                            ToastUtil.shortShow(getActivity(), errorMsg);
                                        }

                                    }
                                });

                                break;
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching this fragment after it is destroyed.
        RxBusManager.getInstance().unregister(UserInitOperateEvent.class, mObservable);
    }

    @Override
    protected void turnAddActivity() {
        // Passes a new list holding the current subjects so the add screen sees what already
        // exists; its result comes back in onActivityResult.
        UserInitAddSubjectActivity.startActivityForResult(this, new ArrayList<InitSubjectModel>(mUserInitSubjectHelper.getSubjects()), ADD_SUBJECT);
    }

    /**
     * The loading dialog is dismissed for every error, but only an upload failure shows a toast.
     */
    @Override
    public void onError(int errorType) {
        dismissLoadingDlg();
        switch (errorType) {
            case UserInitSubjectHelper.UPLOAD_SUBJECT_DATA:
                ToastUtil.shortShow(getContext(), "上传失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    /**
     * GET_SUBJECT redraws the list. UPLOAD_SUBJECT_DATA posts a page-change event asking the host
     * to move to the next page.
     */
    @Override
    public void onSuccess(int successType) {
        dismissLoadingDlg();
        switch (successType) {
            case UserInitSubjectHelper.GET_SUBJECT:
                updateAdapter();
                break;
            case UserInitSubjectHelper.UPLOAD_SUBJECT_DATA:
                RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
                break;
            default:
                break;
        }
    }

}
