/*
 * Class step of the user init flow, built on UserInitBaseFragment. UserInitClassHelper holds the
 * classes, loads them and reports back through onSuccess and onError with a type. GET_CLASS
 * rebuilds the list; UPLOAD dismisses the loading dialog and, on success, posts the next-page
 * event. The add button and item taps both open UserInitAddClassActivity under the ADD_CLASS
 * request, and its result code decides whether the helper adds or deletes before the list is
 * refreshed. The grade popup sets mCurrentGradeId, which is the filter updateAdapter applies, and
 * next-page is refused while no class exists.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.adapter.UserInitClassAdapter;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitClassHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class UserInitClassFragment extends UserInitBaseFragment implements EfficientAdapter.OnItemClickListener<InitClassModel>, UserInitSubjectHelper.CallBack {
    /**
     * ADD_CLASS serves as the request code and as a result code. DELETE_CLASS and
     * ADD_VIRTUAL_CLASS are further result codes. ADD_CLASS and ADD_VIRTUAL_CLASS are also sent as
     * the add type when an item is edited.
     */
    public static final int ADD_CLASS = 112;
    public static final int DELETE_CLASS = 113;
    public static final int ADD_VIRTUAL_CLASS = 114;

    public static final String PARAM_VIRTUAL_CLASS = "PARAM_VIRTUAL_CLASS";
    public static final String USER_INIT_CLASS_MODE = "USER_INIT_CLASS_MODE";


    private UserInitClassHelper mClassHelper;
    private UserInitClassAdapter mInitClassAdapter;
    /**
     * Grade filter. "-1" is the value paired with the all-classes label, and it is the fallback
     * when the chosen grade has no classes.
     */
    private String mCurrentGradeId = "-1";

    public static UserInitClassFragment start() {
        UserInitClassFragment userInitClassFragment = new UserInitClassFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_FROM, FROM_SET);
        userInitClassFragment.setArguments(bundle);
        return userInitClassFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void bindDatas() {

    }


    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mClassHelper = new UserInitClassHelper();
        // Results of the helper's requests come back to onSuccess and onError on this fragment.
        mClassHelper.setCallBack(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionBarUserInitClass.setTitle("添加班级");
        mTvUserInitFilter.setText("所有年级");
        // Runs after super.initViews, so the loading indicator and list are bound before the load
        // starts.
        loadData();
    }


    @Override
    public boolean doAction(String action, Object obj) {
        // Next-page is refused with a toast while the helper holds no classes; every other case,
        // previous-page included, returns true.
        if (action.equals("DO_ACTION_NEXT_PAGE") && CommonUtil.isEmpty(mClassHelper.getClassModels())) {
            ToastUtil.shortShow(getActivity(), "请添加班级");
            return false;
        }
        return true;
    }


    private void loadData() {
        // The indicator stays in the loading state until onSuccess or onError calls updateAdapter.
        mLoadingIndicator.loading();
        mClassHelper.getClassInfoFromClass();
    }


    private void updateAdapter() {
        // Having no classes at all shows the empty state whatever the filter is.
        if (CommonUtil.isEmpty(mClassHelper.getClassModels())) {
            mLoadingIndicator.setEmptyText("暂无班级");
            mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_class);
            mLoadingIndicator.empty();
        } else {
            mLoadingIndicator.success();
            if (mInitClassAdapter == null) {
                // The adapter is created on the first non-empty load, filtered by the current
                // grade and given its own layout manager; later refreshes reuse it.
                mInitClassAdapter = new UserInitClassAdapter(mClassHelper.getClassModelByGradeId(mCurrentGradeId));
                mInitClassAdapter.setOnItemClickListener(this);
                mRecyclerViewUserInit.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerViewUserInit.setAdapter(mInitClassAdapter);
            } else {
                // Later refreshes clear and refill the same adapter. If the chosen grade has no
                // classes, the "-1" list is shown instead and the label is reset; for example,
                // removing a grade's last class shows all classes again.
                mInitClassAdapter.clear();
                // 防止筛选后为空，所有年纪不为空情况
                if (CommonUtil.isEmpty(mClassHelper.getClassModelByGradeId(mCurrentGradeId))) {
                    mTvUserInitFilter.setText("所有班级");
                    List<InitClassModel> classModelByGradeId = mClassHelper.getClassModelByGradeId("-1");
                    if (CommonUtil.isEmpty(classModelByGradeId)) {
                        mLoadingIndicator.setEmptyText("暂无班级");
                        mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_class);
                        mLoadingIndicator.empty();
                    } else {
                        mInitClassAdapter.addAll(classModelByGradeId);
                    }
                } else {
                    mInitClassAdapter.addAll(mClassHelper.getClassModelByGradeId(mCurrentGradeId));
                }
                // Notified once after the refill, which covers both the cleared and the added
                // items.
                mInitClassAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void filter() {
        // Options come from the helper's grade pairs; the chosen code becomes the filter and the
        // label shows its name.
        new XLMenuPopup.Builder(getContext(), mTvUserInitFilter)
                .setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(mClassHelper.getGradePair())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String code, String name) {
                        mTvUserInitFilter.setText(name);
                        mCurrentGradeId = code;
                        updateAdapter();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void turnAddActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInitAddClassActivity.class);
        startActivityForResult(intent, ADD_CLASS);
        // clearClass runs after the add screen is launched and before its result reaches
        // onActivityResult.
        mClassHelper.clearClass();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CLASS) {
            // The add screen answers with ADD_CLASS, DELETE_CLASS or ADD_VIRTUAL_CLASS as its
            // result code; any other result changes nothing. On ADD_CLASS, data must carry the
            // model.
            if (resultCode == ADD_CLASS) {
                // The returned model is added and the filter is reset to all, so the new class is
                // visible whatever its grade.
                InitClassModel classModel = (InitClassModel) data.getSerializableExtra(USER_INIT_CLASS_MODE);
                mClassHelper.addClass(classModel);
                mCurrentGradeId = "-1";
                mTvUserInitFilter.setText("所有班级");
                updateAdapter();
            } else if (resultCode == DELETE_CLASS || resultCode == ADD_VIRTUAL_CLASS) {
                // deleteClass takes no model, so the helper decides which class is removed;
                // DELETE_CLASS and ADD_VIRTUAL_CLASS both lead here.
                mClassHelper.deleteClass();
                updateAdapter();
            }
        }
    }


    @Override
    public void onError(int type) {
        // A failed class load still refreshes the list, so with no classes the empty state
        // replaces the loading indicator.
        if (type == UserInitClassHelper.GET_CLASS) {
            updateAdapter();
        } else if (type == UserInitClassHelper.UPLOAD) {
            // A failed upload only dismisses the dialog and shows a toast; the page stays.
            dismissLoadingDlg();
            ToastUtil.shortShow(getContext(), "上传失败");
        }
    }

    @Override
    public void onSuccess(int type) {
        if (type == UserInitClassHelper.GET_CLASS) {
            updateAdapter();
        } else if (type == UserInitClassHelper.UPLOAD) {
            dismissLoadingDlg();
            // Only a successful upload moves the flow on to the next page.
            RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
        }
    }

    @Override
    public void onItemClick(EfficientAdapter<InitClassModel> adapter, View view, InitClassModel item, int position) {
        // The helper is told which item is being edited before the add screen opens. The item goes
        // out under INIT_CLASS_MODE, while a returned model is read under USER_INIT_CLASS_MODE.
        mClassHelper.editClass(item);
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInitAddClassActivity.class);
        intent.putExtra("INIT_CLASS_MODE", item);
        // A walking class is edited through the walking-class requests.
        intent.putExtra(UserInitAddClassActivity.PARAM_ADD_TYPE, item.isWalk() ? ADD_VIRTUAL_CLASS : ADD_CLASS);
        // This uses the same request code as the add button, so onActivityResult handles edits and
        // additions alike.
        startActivityForResult(intent, ADD_CLASS);
    }

}
