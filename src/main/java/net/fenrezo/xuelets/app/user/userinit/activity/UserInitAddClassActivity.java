/*
 * Screen for adding, editing or deleting a class, either a regular class (a grade plus a class
 * picked from a list) or a virtual class (a grade plus a typed name). initParams reads the intent
 * extras and builds UserInitAddHelper. It enters edit mode when a class model is passed, and asks
 * the helper to load grades and subjects. Grade and class picks come from popup menus, and subject
 * picks come from checkbox views that share one CheckBoxHelper. Each change ends in updateUI,
 * which redraws the labels, the subject list and the save button state. Save and delete pass a
 * model built from the checkbox helper to the helper's upload methods, and the onSuccess and
 * onError callbacks close the loading dialog, set the result and finish.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;
import net.fenrezo.xuelets.app.user.userinit.helper.CheckBoxHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitAddHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.view.UserInitAddClassSubjectView;

/**
 * 描述： 添加、编辑、删除班级
 */
public class UserInitAddClassActivity extends XLBaseActivity implements CompoundButton.OnCheckedChangeListener, UserInitSubjectHelper.CallBack {

    /**
     * Popup kinds passed into showPopWindow, so that its single menu listener knows whether the
     * picked text is a grade or a class.
     */
    private static final int POP_WINDOW_TYPE_GRADE = 1;
    private static final int POP_WINDOW_TYPE_CLASS = 2;


    XLActionbarLayout mActionBarUserInitClass;
    TextView mTvUserInitGrade;
    ImageView mIvUserInitGrade;
    TextView mTvUserInitClass;
    ImageView mIvUserInitClass;
    LinearLayout mLlUserInitSubject;
    UserInitAddClassSubjectView mUserInitClassAll;
    TextView mTvUserInitDelete;
    FrameLayout mFlUserInitClassOperate;
    private EditText mEditText;   //输入虚拟班级名称
    private RelativeLayout mRlClassName;

    /**
     * The class being edited, read from the INIT_CLASS_MODE extra; null means add mode, and its
     * class id is sent back after a delete.
     */
    private InitClassModel initClassModel;

    private UserInitAddHelper mUserInitAddHelper;

    /**
     * True while updateUI rebinds the checkbox views, so onCheckedChanged ignores check events
     * fired by binding instead of recursing into updateUI.
     */
    private boolean isUpdateUI;

    /**
     * Checked state of the "all" box and each subject; null until edit mode seeds it or a grade is
     * picked, and while null the subject area stays hidden and checkData skips its subject rule.
     */
    private CheckBoxHelper mCheckBoxHelper;
    private LinearLayout mLlClassContainer;

    private boolean isEdit;

    private boolean mIsAddVirtual;//是否是添加虚拟班级

    /**
     * Int extra compared with UserInitClassFragment.ADD_VIRTUAL_CLASS; a missing extra defaults to
     * ADD_CLASS, which means regular mode.
     */
    public static final String PARAM_ADD_TYPE = "PARAM_ADD_TYPE";

    public static final String INIT_CLASS_MODE = "INIT_CLASS_MODE";

    final public static String VIRTUAL_CLASS_MODE = "VIRTUAL_CLASS_MODE";

    /**
     * Result extra carrying the id of the deleted class back to the caller.
     */
    public static final String PARAM_DELETE_ID = "PARAM_DELETE_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_add_class);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        initClassModel = (InitClassModel) getIntent().getSerializableExtra(INIT_CLASS_MODE);
        mUserInitAddHelper = new UserInitAddHelper(this, this);

        mIsAddVirtual = getIntent().getIntExtra(PARAM_ADD_TYPE, UserInitClassFragment.ADD_CLASS) == UserInitClassFragment.ADD_VIRTUAL_CLASS;

        // Edit mode is decided only by whether a model was passed, regardless of the add type.
        isEdit = initClassModel != null;
        if (isEdit) {
            mCheckBoxHelper = mUserInitAddHelper.setInitClassModel(initClassModel);
        }
        //虚拟班级接口不同
        if (mIsAddVirtual) {
            mUserInitAddHelper.getSubjectAndGradeFromServer();
        } else {
            //添加非编辑态班级
            if (!isEdit) {
                mUserInitAddHelper.getClassSubjectAndGradeFromServer();
            }
        }
    }

    /**
     * Reads isEdit and mIsAddVirtual, so it depends on initParams having set them; the delete area
     * is shown only in edit mode, which is what keeps delete away from add mode.
     */
    @Override
    protected void initViews() {
        mActionBarUserInitClass = bindView(R.id.action_bar_user_init_class);
        setTittle();
        mTvUserInitGrade = bindView(R.id.tv_user_init_grade);
        mIvUserInitGrade = bindView(R.id.iv_user_init_grade);
        mTvUserInitClass = bindView(R.id.tv_user_init_class);
        mIvUserInitClass = bindView(R.id.iv_user_init_class);
        mLlUserInitSubject = bindView(R.id.ll_user_init_subject);
        mUserInitClassAll = bindView(R.id.user_init_class_all);
        mTvUserInitDelete = bindView(R.id.tv_user_init_delete);
        mFlUserInitClassOperate = bindView(R.id.fl_user_init_class_operate);
        mIvUserInitClass.setOnClickListener(this);
        mTvUserInitClass.setOnClickListener(this);
        mTvUserInitGrade.setOnClickListener(this);
        mIvUserInitGrade.setOnClickListener(this);
        mTvUserInitDelete.setOnClickListener(this);
        mActionBarUserInitClass.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        UIUtils.trySetRippleBg(mTvUserInitDelete, R.drawable.transparent_gray_selector);
        if (isEdit) {
            mFlUserInitClassOperate.setVisibility(View.VISIBLE);
        } else {
            mFlUserInitClassOperate.setVisibility(View.GONE);
        }

        //虚拟班级
        mRlClassName = bindView(R.id.rl_virtualClass_name);
        mEditText = bindView(R.id.et_virtualClass_name);
        // Each keystroke re-runs toggleEnable, because in virtual mode a non-empty name is one of
        // the checkData conditions for enabling save.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toggleEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mLlClassContainer = bindView(R.id.ll_classContainer);


        //虚拟班级
        if (mIsAddVirtual) {
            mRlClassName.setVisibility(View.VISIBLE);
            mLlClassContainer.setVisibility(View.GONE);
            TextView tvGradeTittle = bindView(R.id.tv_gradeTittle);
            tvGradeTittle.setText("所属年级");
        } else {
            mRlClassName.setVisibility(View.GONE);
            mLlClassContainer.setVisibility(View.VISIBLE);
        }

        // Draws the first state from whatever the helper already holds, such as the grade and
        // class of an edited model.
        updateUI();
    }

    /**
     * Builds the title from the two flags: add or set, each with a plain and a virtual variant,
     * with the virtual flag checked last so it wins.
     */
    private void setTittle() {
        String title = "添加班级";
        if (isEdit) {
            title = "设置班级";
        }
        if (mIsAddVirtual) {
            title = "添加走班制班级";
            if (isEdit) {
                title = "设置走班制班级";
            }
        }
        mActionBarUserInitClass.setTitle(title);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Tag -1 marks the "all" view, which initSubjectView binds with index -1; any other tag is
        // the subject index it was bound with.
        int tagId = (int) compoundButton.getTag();
        if (isUpdateUI) {
            return;
        }
        if (tagId == -1) {
            if (isChecked) {
                mCheckBoxHelper.checkAll();
            } else {
                mCheckBoxHelper.clear();
            }
        } else {
            if (isChecked) {
                mCheckBoxHelper.check(tagId);
            } else {
                mCheckBoxHelper.unCheck(tagId);
            }
        }
        // Redraws after every user check so the "all" box, the subject boxes and the save button
        // reflect the helper's new state.
        updateUI();
    }


    /**
     * Shows the subject checkboxes only when subjects, a checkbox helper and a grade exist, plus a
     * class in regular mode. Child views are reused: with 3 children and 5 subjects, 2 are added;
     * a later list of 2 subjects shows 2 and hides 3.
     */
    private void initSubjectView() {
        List<M_Subject> subjects = mUserInitAddHelper.getSubjects();
        if (CommonUtil.isEmpty(subjects) || mCheckBoxHelper == null
                || mUserInitAddHelper.getSelectGrade() == null || (!mIsAddVirtual && mUserInitAddHelper.getSelectClass() == null)) {
            mUserInitClassAll.setVisibility(View.GONE);
            mLlUserInitSubject.setVisibility(View.GONE);
            return;
        }
        mUserInitClassAll.bindData(mCheckBoxHelper, null, -1);
        mUserInitClassAll.setVisibility(View.VISIBLE);
        mLlUserInitSubject.setVisibility(View.VISIBLE);
        mUserInitClassAll.setCheckedChangeListener(this);

        int subjectSize = subjects.size();
        int defaultSubjectSize = mLlUserInitSubject.getChildCount();
        for (int i = 0; i < subjectSize - defaultSubjectSize; i++) {
            UserInitAddClassSubjectView subjectView = new UserInitAddClassSubjectView(this);
            mLlUserInitSubject.addView(subjectView);
        }

        for (int i = 0; i < mLlUserInitSubject.getChildCount(); i++) {
            UserInitAddClassSubjectView view = (UserInitAddClassSubjectView) mLlUserInitSubject.getChildAt(i);
            if (subjects.size() > i) {
                view.bindData(mCheckBoxHelper, subjects.get(i), i);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            // The listener is set after bindData, and isUpdateUI is already true at this point, so
            // events fired while binding are ignored.
            view.setCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_user_init_grade || view.getId() == R.id.iv_user_init_grade) {
            showPopWindow(mUserInitAddHelper.getGradePair(), POP_WINDOW_TYPE_GRADE, view);
        } else if (view.getId() == R.id.tv_user_init_class || view.getId() == R.id.iv_user_init_class) {
            showPopWindow(mUserInitAddHelper.getClassPair(), POP_WINDOW_TYPE_CLASS, view);
        } else if (view.getId() == R.id.title_right_text) {
            // checkData(true) shows a toast for the first missing input and stops the upload.
            if (checkData(true)) {
                displayLoadingDlg("更新数据中...");
                //虚拟班级
                if (mIsAddVirtual) {
                    // The false argument marks this as a save rather than a delete; the typed name
                    // and the edit flag go along for virtual classes.
                    mUserInitAddHelper.uploadVirtualClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper),
                            false, mEditText.getText().toString(), isEdit);
                } else {
                    mUserInitAddHelper.uploadClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), false);
                }
            }
        } else if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.tv_user_init_delete) {
            onDeleteCircle();
        }
    }

    /**
     * Asks for confirmation, then sends the same built model with the delete flag set to true; the
     * virtual path passes false as its edit flag.
     */
    private void onDeleteCircle() {
        new XLAlertPopup.Builder(this, getRootView()).setTitle("删除班级")
                .setContent("删除后不可再对该班级进行授课等各类信息化教育，是否确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositiveClick) {
                        if (isPositiveClick) {
                            displayLoadingDlg("更新数据中...");
                            //虚拟班级
                            if (mIsAddVirtual) {
                                mUserInitAddHelper.uploadVirtualClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper),
                                        true, mEditText.getText().toString(), false);
                            } else {
                                mUserInitAddHelper.uploadClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), true);
                            }
                        }
                    }
                }).build().show();
    }

    private void showPopWindow(List<KeyValuePair> pairs, final int type, View v) {
        // No popup for an empty option list, or when editing a regular class, whose grade and
        // class are fixed; a virtual class being edited can still change its grade.
        if (CommonUtil.isEmpty(pairs) || (isEdit && !mIsAddVirtual)) {
            return;
        }
        // Hides the keyboard first, since the virtual name field may still hold focus.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLMenuPopup.Builder(this, v).setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(pairs)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String text, String id) {
                        switch (type) {
                            case POP_WINDOW_TYPE_GRADE:
                                // Only when selectGrade returns true are the subjects reloaded and
                                // the checkbox helper replaced by a new one sized to the new list,
                                // dropping earlier picks; in regular mode the class is cleared so
                                // it must be picked again.
                                if (mUserInitAddHelper.selectGrade(text)) {
                                    //更改科目列表
                                    mUserInitAddHelper.changeSubjectsByGrade();
                                    mCheckBoxHelper = new CheckBoxHelper(mUserInitAddHelper.getSubjects().size());
                                    if (!mIsAddVirtual) {
                                        mUserInitAddHelper.clearClass();
                                    }
                                }
                                break;
                            case POP_WINDOW_TYPE_CLASS:
                                mUserInitAddHelper.selectClass(text);
                                break;
                            default:
                                break;
                        }
                        // Runs for both popup kinds, including a grade pick that selectGrade
                        // rejected.
                        updateUI();
                    }
                }).build()
                .show();
    }

    /**
     * Checks in a fixed order (grade, then class or name by mode, then at least one subject) and
     * returns false at the first failure, toasting only when asked.
     */
    private boolean checkData(boolean toastError) {
        boolean result = false;
        if (mUserInitAddHelper.getSelectGrade() == null) {
            if (toastError) {
                ToastUtil.shortShow(this, "请选择年级");
            }
            return result;
        }
        //虚拟班级
        if (!mIsAddVirtual) {
            if (mUserInitAddHelper.getSelectClass() == null) {
                if (toastError) {
                    ToastUtil.shortShow(this, "请选择班级");
                }
                return result;
            }
        } else {
            if (TextUtils.isEmpty(mEditText.getText().toString())) {
                if (toastError) {
                    ToastUtil.shortShow(this, "请输入班级名称");
                }
                return result;
            }
        }

        if (mCheckBoxHelper != null) {
            if (mCheckBoxHelper.isAllUnCheck()) {
                if (toastError) {
                    ToastUtil.shortShow(this, "请选择科目");
                }
                return result;
            }
        }
        result = true;
        return result;
    }


    /**
     * The flag brackets the whole redraw, so checkbox events raised by initSubjectView do not
     * reach the helper.
     */
    private void updateUI() {
        isUpdateUI = true;
        M_Grade selectedGrade = mUserInitAddHelper.getSelectGrade();
        M_Class selectedClass = mUserInitAddHelper.getSelectClass();
        toggleEnable();
        mTvUserInitGrade.setText(selectedGrade == null ? "请选择年级" : selectedGrade.getGradeName());
        mTvUserInitClass.setText(selectedClass == null ? "请选择班级" : selectedClass.getClassname());
        // Fills an empty name field from the selected class so a virtual class being edited shows
        // its current name without overwriting a name the user has typed.
        if (mUserInitAddHelper.getSelectClass() != null && TextUtils.isEmpty(mEditText.getText())) {
            mEditText.setText(mUserInitAddHelper.getSelectClass().getClassname());
        }

        initSubjectView();
        isUpdateUI = false;
    }

    /**
     * Colours and enables the save text from checkData(false), which is evaluated once for the
     * colour and again for the enabled state.
     */
    private void toggleEnable() {
        if (checkData(false)) {
            mActionBarUserInitClass.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color_blue_light));
        } else {
            mActionBarUserInitClass.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color757575));
        }
        mActionBarUserInitClass.getTitleRightTextView().setEnabled(checkData(false));
    }

    @Override
    public void onSuccess(int type) {
        // A regular class returns the helper's class model under USER_INIT_CLASS_MODE, while a
        // virtual class returns an empty intent, so the caller learns only the result code.
        if (type == UserInitAddHelper.UPLOAD_CLASS_UPDATE) {
            dismissLoadingDlg();
            Intent intent = new Intent();
            if (!mIsAddVirtual) {
                intent.putExtra("USER_INIT_CLASS_MODE", mUserInitAddHelper.getClassModel());
                setResult(UserInitClassFragment.ADD_CLASS, intent);
            } else {
                setResult(UserInitClassFragment.ADD_VIRTUAL_CLASS, intent);
            }
            finish();
        } else if (type == UserInitAddHelper.UPLOAD_CLASS_DELETE) {
            dismissLoadingDlg();
            Intent intent = new Intent();
            // Reads the id from initClassModel; delete is reachable only in edit mode, where that
            // model is set.
            intent.putExtra(PARAM_DELETE_ID, initClassModel.getClassId());
            setResult(UserInitClassFragment.DELETE_CLASS, intent);
            finish();
        }
    }

    @Override
    public void onError(int type) {
        // The loading dialog is closed but the screen stays open, so the user can try saving or
        // deleting again.
        dismissLoadingDlg();
    }

}
