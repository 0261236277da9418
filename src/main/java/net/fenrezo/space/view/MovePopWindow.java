/*
 * A full-screen dialog for picking a grade and a subject, used in two modes chosen by show(model):
 * saving a new resource, or moving an existing one. The grade and subject options load
 * asynchronously from the server when the dialog is built. updateUI then fills in defaults and
 * labels from whatever has loaded. On confirm, save mode or an unchanged selection passes the ids
 * to mOnConfirmListener. A changed selection in move mode calls the move API, which updates the
 * model and posts an update event on success.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.util.Api;

public class MovePopWindow extends Dialog implements View.OnClickListener {

    TextView mMoveTitle, mTvMoveGrade, mTvMoveSubject;
    TextView mTvCancel;
    TextView mTvConfirm;
    /**
     * Null until the first successful load, and reassigned on every later load.
     */
    private List<KeyValuePair> mGrades, mSubjects; //所有年级，科目可选择
    private SpaceResourceModel mModel; //model 有值表移动 无值表保存


    private String mCurrentGradeId, mCurrentSubjectId; //当前选中值

    /**
     * Non-null while a load is in flight, so repeated taps do not send duplicate requests; both
     * callbacks clear it.
     */
    private XLCall mCall;


    /**
     * The content view must be set before initView, or the view lookups find nothing.
     */
    public MovePopWindow(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_move_pop_window);
        changeSize();
        initView();
        getSubjectAndGrade();

    }

    /**
     * Grade is checked first, so when both are missing only the grade message is shown.
     */
    private boolean checkCanConfirm() {
        if (TextUtils.isEmpty(mCurrentGradeId)) {
            ToastUtil.toastBottom(getContext(), "请选择年级");
            return false;
        }
        if (TextUtils.isEmpty(mCurrentSubjectId)) {
            ToastUtil.toastBottom(getContext(), "请选择科目");
            return false;
        }
        return true;
    }


    private void getSubjectAndGrade() {
        if (mCall == null) {
            mCall = Api.ready.getAllSubjectAndGrade().request(new ReqCallBack<ReUserSearchList>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    mCall = null;
                }

                @Override
                public void onReqSuccess(ReUserSearchList result) {
                    mCall = null;
                    // With no wrapper the lists and labels stay as they were.
                    if (result.wrapper != null) {
                        initValuePair(result);
                        updateUI();
                    }
                }
            });
        }
    }


    //此处记录了所有年级和科目
    private void initValuePair(ReUserSearchList result) {
        // Empty server lists leave empty option lists, which makes showMenu retry the load.
        mGrades = new ArrayList<>();
        if (!CommonUtil.isEmpty(result.wrapper.grades)) {
            for (M_Grade grade : result.wrapper.grades) {
                mGrades.add(new KeyValuePair(grade.getGradeId(), grade.getGradeName()));
            }
        }
        mSubjects = new ArrayList<>();
        if (!CommonUtil.isEmpty(result.wrapper.subjects)) {
            for (M_Subject subject : result.wrapper.subjects) {
                mSubjects.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
            }
        }
    }

    private void initView() {
        mTvMoveGrade = (TextView) findViewById(R.id.tv_move_grade);
        mTvMoveSubject = (TextView) findViewById(R.id.tv_move_subject);
        mMoveTitle = (TextView) findViewById(R.id.tv_move_title);
        mTvMoveSubject.setOnClickListener(this);
        mTvMoveGrade.setOnClickListener(this);

        mTvCancel = (TextView) findViewById(R.id.tv_move_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_move_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvCancel);
        UIUtils.trySetRippleBg(mTvConfirm);
    }

    /**
     * Only move mode can report a change; for example, a model with grade g1 and subject s1 and a
     * new selection of g2 and s1 gives true.
     */
    private boolean isChange() {
        return mModel != null
                && (!TextUtils.equals(mCurrentGradeId, mModel.getGradeId())
                || !TextUtils.equals(mCurrentSubjectId, mModel.getSubjectId()));
    }

    /**
     * Sends a one-element id list. The dialog is dismissed right after this call, so both
     * callbacks run after it has closed.
     */
    private void moveResource() {
        if (mModel != null) {
            List<String> list = new ArrayList<>(1);
            list.add(mModel.getId());
            Api.ready.resourceMove(mCurrentGradeId, mCurrentSubjectId, list)
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            // An empty error message is replaced by a default text.
                            errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                            ToastUtil.shortShow(XLApp.get().getApplicationContext(), errorMsg);
                        }

                        @Override
                        public void onReqSuccess(RE_Result result) {
                            mModel.setGradeId(mCurrentGradeId);
                            mModel.setSubjectId(mCurrentSubjectId);
                            ToastUtil.toastBottom(getContext(), "资源移动成功");
                            EventBusManager.post(new SpaceResourceUpdateEvent("MOVE", mModel.getId()));
                        }
                    });
        }
    }


    /**
     * An empty or missing list means nothing usable has loaded, so this starts a reload instead of
     * opening a menu, and the user has to tap again. The menu matches the anchor's width and is
     * capped at 200dp tall.
     */
    private void showMenu(View anchor, List<KeyValuePair> optionList, XLMenuPopup.IMenuOptionListener listener) {
        if (CommonUtil.isEmpty(optionList)) {
            getSubjectAndGrade();
        } else {
            new XLMenuPopup.Builder(getContext(), anchor)
                    .setMaxHeight(DisplayUtil.dip2px(200.0F))
                    .setOptionList(optionList)
                    .setWidth(anchor.getWidth())
                    .setMenuOptionListener(listener)
                    .build()
                    .show();
        }

    }

    /**
     * An empty selection defaults to the first option. For example, with subjects s1 and s2 and no
     * current id, s1 is chosen and its name is shown. If the current id is not in the list, the
     * label is left unchanged.
     */
    private void updateUI() {
        if (!CommonUtil.isEmpty(mSubjects)) {
            if (TextUtils.isEmpty(mCurrentSubjectId)) {
                mCurrentSubjectId = mSubjects.get(0).getKey();
            }
            for (KeyValuePair subject : mSubjects) {
                if (TextUtils.equals(subject.getKey(), mCurrentSubjectId)) {
                    mTvMoveSubject.setText(subject.getValue()); //设置科目文字
                }
            }

        } else {
            mTvMoveSubject.setText("");
        }
        if (!CommonUtil.isEmpty(mGrades)) {
            if (TextUtils.isEmpty(mCurrentGradeId)) {
                mCurrentGradeId = mGrades.get(0).getKey();
            }
            for (KeyValuePair grade : mGrades) {
                if (TextUtils.equals(grade.getKey(), mCurrentGradeId)) {
                    mTvMoveGrade.setText(grade.getValue());
                }
            }
        } else {
            mTvMoveGrade.setText("");
        }
    }

    /**
     * Fills the screen, centred, dimming what is behind it by half.
     */
    protected void changeSize() {
        if (this.getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;

            this.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvMoveGrade) { //点击年级列表
            showMenu(v, mGrades, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentGradeId = key;
                    updateUI();
                }

            });
        } else if (v == mTvMoveSubject) { //点击科目列表
            showMenu(v, mSubjects, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentSubjectId = key;
                    updateUI();
                }
            });
        } else if (v == mTvCancel) {
            dismiss();
            return;
        } else if (v == mTvConfirm) {
            if (!checkCanConfirm()) { //年级科目没有设置
                return;
            }

            // Covers save mode and a move with no changes; for example, a model already in g1 and
            // s1 with g1 and s1 still selected only notifies the listener.
            if (mModel == null || !isChange()) { //发布时选择年级科目或未修改
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(mCurrentGradeId, mCurrentSubjectId);
                }
            } else if (mModel != null && isChange()) { //资源的时候才能修改年级或科目
                moveResource();
            }
            // Runs after either branch, but not when validation fails above.
            dismiss();
        }
    }

    private onConfirmListener mOnConfirmListener;

    public interface onConfirmListener {
        void onConfirm(String gradeId, String subjectId);
    }

    public void setOnConfirmListener(onConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * The selection is reset from the model, or to empty strings so that updateUI picks the first
     * options. If the options are still loading, the success callback fills in the labels later.
     */
    public void show(SpaceResourceModel model) {
        this.mModel = model;
        if (model != null) {
            mCurrentGradeId = model.getGradeId();
            mCurrentSubjectId = model.getSubjectId();
        } else {
            mCurrentGradeId = "";
            mCurrentSubjectId = "";
        }

        if (model == null) {
            mMoveTitle.setText("资源保存到");
        } else {
            mMoveTitle.setText("移动到");
        }
        updateUI();
        show();
    }
}
